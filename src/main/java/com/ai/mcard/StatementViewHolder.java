/*
 * Holds the row views of a StatementAdapter row together with a final back reference to the
 * adapter that made it. The view fields are public and start null, so whoever inflates the row
 * assigns them, and the holder itself has no behavior.
 */
package com.ai.mcard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class StatementViewHolder
 * Solution: holds the row views of StatementAdapter
 */
public class StatementViewHolder {
/***************************************************************************/
/*                               members                                   */
/***************************************************************************/
    public ImageView icon1;
    public TextView date;
    public TextView shop;
    public TextView name;
    public LinearLayout rowLayout;
    public TextView amount;
    public TextView payType;
    public LinearLayout nextLayout;
    public ImageView icon2;

/***************************************************************************/
/*                             constructors                                */
/***************************************************************************/
    public StatementViewHolder (final StatementAdapter owner) {
          // owner is declared after the constructor, which Java allows; being final, it must be
          // assigned exactly once here.
          this.owner = owner;
    }

    public final StatementAdapter owner;
}
