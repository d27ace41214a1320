/*
 * RecyclerView row holder that looks up the four text views of a point history cell once, at
 * creation, so binding only sets their text and color.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;

/**
 * HPoint 적립/사용 내역 ViewHolder
 */
public class PointViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private, so the adapter in this package writes to them directly.
     */
    TextView titleView;
    TextView dateTimeView;
    TextView typeView;
    TextView pointView;

    public PointViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tvTitle);
        pointView = itemView.findViewById(R.id.tvPoint);
        dateTimeView = itemView.findViewById(R.id.tvDateTime);
        typeView = itemView.findViewById(R.id.tvTypeNm);
    }
}
