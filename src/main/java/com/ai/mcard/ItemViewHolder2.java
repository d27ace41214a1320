/*
 * Holds the icon, type spinner and three text inputs of one list row.
 */
package com.ai.mcard;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

public class ItemViewHolder2 {
    public ImageView iconView;
    public Spinner typeSpinner;
    public EditText numberInput;
    public EditText inputField;
    public EditText memoInput;
}
