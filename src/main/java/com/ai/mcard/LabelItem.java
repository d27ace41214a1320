/*
 * Mutable holder of a label string, its count and a selected flag.
 */
package com.ai.mcard;

public class LabelItem {
    public String label;
    public int count;

    public boolean selected;

    public LabelItem(String label, int count, boolean selected) {
        this.label = label;
        this.count = count;
        this.selected = selected;
    }
}
