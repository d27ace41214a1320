package com.ai.mcard;

import android.view.View;

public class CouponTransferClickListener implements View.OnClickListener {
        public final GuideFragment owner;

        public CouponTransferClickListener(GuideFragment owner){
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
        }
    }
