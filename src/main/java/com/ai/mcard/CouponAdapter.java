/*
 * Binds a list of PinSetupViewModel items to coupon-box rows in a RecyclerView. Each item's
 * getters fill the row's text views, an optional second title, a colored label and a remote icon.
 * Row clicks go to an ItemClickListener built from this adapter, the position and the item.
 */
package com.ai.mcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnolix.mcard.R;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder2> {

    private ArrayList<PinSetupViewModel> items;
    final ItemClickListener2 clickListener;

    private Context context;

    public CouponAdapter(Context context, ArrayList<PinSetupViewModel> items, ItemClickListener2 listener) {
        this.context = context;
        this.items = items;
        this.clickListener = listener;
    }

    @Override
    public CouponViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_couponbox_new, parent, false);
        // Replaces the constructor's context with the parent's, so the color lookups and Glide
        // loads in onBindViewHolder use the hosting view's context.
        this.context = parent.getContext();
        return new CouponViewHolder2(v);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder2 holder, int position) {
        PinSetupViewModel item = items.get(position);

        holder.storeNameText.setText(item.getCurrentPassword());
        holder.titleText1.setText(item.getNewPassword());

        // Only the empty string hides the second title; a null value passes this check, because
        // "".equals(null) is false.
        if (!"".equals(item.getConfirmPassword())) {
            holder.titleText2.setText(item.getConfirmPassword());
            holder.titleText2.setVisibility(View.VISIBLE);
        } else {
            holder.titleText2.setVisibility(View.GONE);
        }

        holder.validDateText.setText(item.getCardNumber());

        String newLabel = item.getPhoneNumber();

        if (!"".equals(newLabel)) {
            holder.newLabelText.setText(newLabel);
            holder.newLabelText.setVisibility(View.VISIBLE);

            // The label text picks the background: text equal to StringDecoderA.decode("") gets
            // purple, and any other non-empty label gets the red point color.
            if (StringDecoderA.decode("").equals(newLabel)) {
                holder.newLabelText.setBackgroundColor(context.getResources().getColor(R.color.purple));
            } else {
                holder.newLabelText.setBackgroundColor(context.getResources().getColor(R.color.point_red_color));
            }
        } else {
            holder.newLabelText.setVisibility(View.GONE);
        }

        holder.couponLayout.setOnClickListener(new ItemClickListener(this, position, item));

        // Without an image source, the whole icon container is hidden rather than left blank.
        if (TextUtil.isNonEmpty(item.getEmail())) {
            Glide.with(context).load(item.getEmail()).into(holder.iconImage);
            holder.iconLayout.setVisibility(View.VISIBLE);
        } else {
            holder.iconLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList<PinSetupViewModel> couponList) {
        this.items = couponList;
    }

}
