/*
 * Keeps a reference to the coupon list adapter that created it; its click handler takes no action.
 */
package com.ai.mcard;

import android.view.View;

public class CouponTransferClickListener implements View.OnClickListener {
        public final CouponListAdapter owner;

        public CouponTransferClickListener(CouponListAdapter owner){
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
        }
    }
