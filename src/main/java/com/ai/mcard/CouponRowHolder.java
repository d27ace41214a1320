package com.ai.mcard;

import android.widget.RadioButton;
import android.widget.TextView;

/** View holder for a single list row. */
public class CouponRowHolder {

    public RadioButton radioButton;
    public TextView    titleText;
    public TextView    subtitleText;
}
