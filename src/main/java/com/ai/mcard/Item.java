package com.ai.mcard;

public class Item {
    public final Activity2 f;
    public String label;
    public int position;

    public Item(Activity2 f) {
        this.f = f;
        this.label = "";
    }
}
