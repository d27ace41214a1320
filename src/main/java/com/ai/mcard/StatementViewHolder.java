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
    public ImageView iconView;
    public TextView dateView;
    public TextView labelView;
    public TextView valueView;
    public LinearLayout rowLayout;
    public TextView titleView;
    public TextView countView;
    public LinearLayout layout;
    public ImageView arrowView;

/***************************************************************************/
/*                             constructors                                */
/***************************************************************************/
    public StatementViewHolder (final StatementAdapter owner) {
          this.owner = owner;
    }

    public final StatementAdapter owner;
}
