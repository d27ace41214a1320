/*
 * Holds the views of one coupon row so an adapter can bind coupon data without looking views up
 * again on every bind. The constructor resolves all eight views once by layout id, and each field
 * stays null if the row layout lacks that id.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;

/**
 * 쿠폰 정보 ViewHoloder 클래스
 *
 */
public class CouponViewHolder2 extends RecyclerView.ViewHolder {
    public LinearLayout couponLayout;
    public TextView storeNameText;
    public TextView titleText1;
    public TextView titleText2;
    public TextView validDateText;
    public TextView newLabelText;
    public ImageView iconImage;
    public LinearLayout iconLayout;


    /**
     * Each cast assumes the id names the declared widget type, so a layout that uses a different
     * view class for one of these ids throws ClassCastException here.
     */
    public CouponViewHolder2(View view) {
        super(view);
        couponLayout = (LinearLayout) view.findViewById(R.id.llCoupon);
        storeNameText = (TextView) view.findViewById(R.id.tvCouponStoreName);
        titleText1 = (TextView) view.findViewById(R.id.tvCouponTitle1);
        titleText2 = (TextView) view.findViewById(R.id.tvCouponTitle2);
        validDateText = (TextView) view.findViewById(R.id.tvCouponValidDate);
        newLabelText = (TextView) view.findViewById(R.id.tvLabelNew);
        iconImage = (ImageView) view.findViewById(R.id.ivIcon);
        iconLayout = (LinearLayout) view.findViewById(R.id.llIvIcon);
    }
}
