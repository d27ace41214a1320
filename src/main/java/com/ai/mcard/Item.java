package com.ai.mcard;

/**
 * Holds a label and a position for the offline payment fragment. The label starts empty.
 */
public class Item {
    public final OfflinePaymentFragment f;
    public String label;
    public int position;

    public Item(OfflinePaymentFragment f) {
        this.f = f;
        this.label = "";
    }
}
