/*
 * RecyclerView holder for a coupon row. It keeps the owning CouponListAdapter2 and looks up the
 * coupon image and limit text views once in the constructor, so binding can reuse them.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    public final CouponListAdapter2 adapter;
    public ImageView couponImage;
    public TextView limitText;

    public CouponViewHolder(CouponListAdapter2 couponListAdapter2, View itemView) {
        super(itemView);
        adapter = couponListAdapter2;

        couponImage = (ImageView) itemView.findViewById(R.id.ivCoupon);
        limitText = (TextView) itemView.findViewById(R.id.tvCouponLimit);
    }
}
