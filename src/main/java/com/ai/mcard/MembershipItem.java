/*
 * Mutable holder pairing a label and a value with a count.
 */
package com.ai.mcard;

public class MembershipItem {
    public String label;
    public String value;
    public int count;

    public MembershipItem() {
    }
}
