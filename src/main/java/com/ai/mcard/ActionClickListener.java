/*
 * Forwards a view click to the wrapped holder's doAction, passing the context of that holder's own
 * view.
 */
package com.ai.mcard;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ClickableViewHolder action;

    public ActionClickListener(ClickableViewHolder viewHolder) {
        this.action = viewHolder;
    }

    @Override
    public void onClick(View v) {
        ClickableViewHolder holder = action;
        holder.doAction(holder.view.getContext());
    }
}
