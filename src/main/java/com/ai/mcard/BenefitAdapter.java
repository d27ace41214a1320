/*
 * Binds each entry of the owning fragment's benefitItems list to a reused list row. Every call
 * reads the fragment's lists directly, so the adapter keeps no copy of its own.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolix.mcard.R;

/**
 * BenefitAdapter - adapter for benefit list items displayed in a ListView.
 * Each item shows a title and benefit text, along with the first coupon's name.
 */
public class BenefitAdapter extends BaseAdapter {
    public final OfflinePaymentFragment owner;

    public BenefitAdapter(OfflinePaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.benefitItems.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.benefitItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Rows are reused when the ListView supplies convertView; a new row is inflated only when
        // there is nothing to reuse.
        if (view == null) {
            view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.list_item_benefit, null);
        }

        TextView benefit01TextView = (TextView) view.findViewById(R.id.tv_benefit_01);
        TextView titleTextView = (TextView) view.findViewById(R.id.tvTitle);
        TextView benefitTextView = (TextView) view.findViewById(R.id.tvBenefit);

        Item item = owner.benefitItems.get(position);

        // With no coupons the coupon text is left untouched, so a reused row keeps what it last
        // showed. Otherwise every row shows the first coupon's name, not a coupon per item.
        if (owner.coupons.size() > 0) {
            String couponName = owner.coupons.get(0).getName();
            benefit01TextView.setText(couponName);
        }

        titleTextView.setText(item.position);
        benefitTextView.setText(item.label);

        return view;
    }
}
