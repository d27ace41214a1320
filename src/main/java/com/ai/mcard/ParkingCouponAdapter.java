/*
 * Lists the parking coupons in list_item_parking_coupon rows, each with its name and available
 * time. A row's use button stores that coupon in owner.selectedCoupon. It then sends an MC27
 * request through the owner with the coupon number, the values of owner.getCouponCode() and
 * owner.getCarId(), and agreeYn and forceYn both set to "N".
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.ParkingCouponDetailVO;
import com.talnolix.mcard.network.protocol.MC27;

import java.util.ArrayList;
import java.util.HashMap;

/** The parking coupons; "use" sends MC27 for the chosen car (the fragment then asks to confirm). */
public class ParkingCouponAdapter extends BaseAdapter {
    public final ParkingCouponFragment owner;
    private final ArrayList<ParkingCouponDetailVO> items;

    public ParkingCouponAdapter(ParkingCouponFragment owner, ArrayList<ParkingCouponDetailVO> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given and inflates against parent without attaching, so the list
        // keeps control of the rows.
        View v = convertView != null ? convertView : LayoutInflater.from(owner.context).inflate(R.layout.list_item_parking_coupon, parent, false);
        // Final so the anonymous listener can capture it. A new listener is set on every bind,
        // replacing the one left from the row the view showed before.
        final ParkingCouponDetailVO item = items.get(position);
        ((TextView) v.findViewById(R.id.tvCouponName)).setText(item.getName());
        ((TextView) v.findViewById(R.id.tvCouponTime)).setText(item.getAvailableTime());
        v.findViewById(R.id.btnCouponUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the request is sent, so selectedCoupon already names this coupon when
                // the MC27 response comes back.
                owner.selectedCoupon = item;
                HashMap<String, String> param = new HashMap<>();
                param.put("couponNumber", item.getNumber());
                param.put("carNumber", owner.getCouponCode());
                param.put("branchCd", owner.getCarId());
                // Both flags start as "N" on every tap of the button.
                param.put("agreeYn", "N");
                param.put("forceYn", "N");
                owner.request(new MC27(ParkingCouponFragment.getNetworkProcessor(owner), param));
            }
        });
        return v;
    }
}
