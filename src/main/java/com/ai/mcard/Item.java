package com.ai.mcard;

public class Item {
    public final PaymentOfflineFragment f;
    public String label;
    public int position;

    public Item(PaymentOfflineFragment f) {
        this.f = f;
        this.label = "";
    }
}
