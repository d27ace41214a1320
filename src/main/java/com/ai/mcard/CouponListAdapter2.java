/*
 * RecyclerView adapter that shows the fragment's coupons list directly, without a copy of its own.
 * Row count and every bind read that list at the time they run, so changes to the list must be
 * reported to the adapter. Each bind picks an image by coupon kind, shows the expiry date and
 * attaches a click listener holding the row position. It also opens the barcode screen for the
 * coupon whose number matches the stored selected coupon, then clears that stored value.
 */
package com.ai.mcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.MobileSCoupon;

public class CouponListAdapter2 extends RecyclerView.Adapter<CouponViewHolder> {
    /**
     * Source of the coupon list and of the activity used for preferences and launching.
     */
    public final OfflinePaymentFragment fragment;
    private LayoutInflater inflater;

    public CouponListAdapter2(OfflinePaymentFragment fragment, Context context) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View itemView = inflater
                .inflate(R.layout.list_item_scoupon, parent, false);
        return new CouponViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        // 쿠폰종류 이미지
        if (fragment.coupons.get(position).getKind().equals(WebAppInterface.decodeString(""))) {
            // Kinds are tested in order. A kind matching none of the three leaves whatever image
            // the reused holder already had.
            holder.couponImage.setImageResource(R.drawable.special_coupon_100);
        } else if (fragment.coupons.get(position).getKind().equals(TextDecoder.decode(""))) {
            holder.couponImage.setImageResource(R.drawable.special_coupon_10);
        } else if (fragment.coupons.get(position).getKind().equals(WebAppInterface.decodeString(""))) {
            holder.couponImage.setImageResource(R.drawable.special_coupon_5);
        }

        // 만료일
        holder.limitText.setText(DateUtil.formatDateCompact(fragment.coupons.get(position).getExpDt()));

        // 쿠폰 버튼 이벤트
        holder.couponImage.setOnClickListener(new CouponClickListener(this, position));

        // 선택해 둔 쿠폰이면 바로 표시하고 선택 해제
        if (Preference.getSelectedCoupon(fragment.getActivity()).equalsIgnoreCase(fragment.coupons.get(position).getNumber())) {
            // The comparison ignores case, and the launch happens during binding, so it runs
            // whenever this row is bound while the stored number still matches.
            CouponBarcodeFragment.launch(fragment.getActivity(), fragment.coupons.get(position));
            // Clearing the stored number right after launching keeps a later bind of the same row
            // from opening the barcode screen again.
            Preference.setSelectedCoupon(fragment.getActivity(), "");
        }
    }

    @Override
    public int getItemCount() {
        return fragment.coupons.size();
    }

    /**
     * 해당 위치에 있는 쿠폰 정보
     * @param position 쿠폰 위치
     * @return 쿠폰 정보
     */
    public MobileSCoupon getCoupon(int position) {
        // Reads the fragment's list at call time; a position outside it throws
        // IndexOutOfBoundsException.
        return fragment.coupons.get(position);
    }
}
