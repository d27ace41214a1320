/*
 * Click handler that passes the owning card fragment's position and card data to its result
 * listener, and does nothing when no listener is set.
 */
package com.ai.mcard;

import android.view.View;

public class ButtonClickListener2 implements View.OnClickListener {
    public final CardFragment owner;

    public ButtonClickListener2(CardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onCardResult(owner.position, owner.cardData);
        }
    }
}
