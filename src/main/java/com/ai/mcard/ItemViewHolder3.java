/*
 * Holds the views of one CouponFragment list row: an image, three text views, a button, a
 * container layout and the row's root view, all set from outside.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemViewHolder3 {

    public final CouponFragment owner;
    ItemViewHolder3(CouponFragment fragment) {
        owner = fragment;
    }

    public ImageView image;
    public TextView titleText;
    public TextView subText;
    public TextView countText;
    public Button button;
    public LinearLayout container;

    public View itemView;
}
