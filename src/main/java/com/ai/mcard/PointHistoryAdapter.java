/*
 * RecyclerView adapter that binds point history items to PointViewHolder rows, copying title,
 * date, type and point text and coloring the point by its status. The list can be replaced with
 * setItems, and a null list yields zero rows.
 */
package com.ai.mcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;

import java.util.ArrayList;

/**
 * HPoint 적립/사용 내역 RecyclerView Adapter
 */
public class PointHistoryAdapter extends RecyclerView.Adapter<PointViewHolder> {

    private ArrayList<PointHistoryItem> items;
    private Context context;

    public PointHistoryAdapter(Context context, ArrayList<PointHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cell_my_hpoint_item, parent, false);
        // Context is refreshed from the parent, so the color lookups during binding use the
        // RecyclerView's context.
        context = parent.getContext();
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {
        PointHistoryItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.dateTimeView.setText(item.getDateTime());
        holder.typeView.setText(item.getType());
        holder.pointView.setText(item.getPoint());

        // Comparing from the constant side means a null status does not throw; it falls to the red
        // branch along with every other non-matching value.
        if (ReflectionUtils.xorDecode("").equals(item.getPointStatus())) {
            holder.pointView.setTextColor(context.getResources().getColor(R.color.point));
        } else {
            holder.pointView.setTextColor(context.getResources().getColor(R.color.point_red_color));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(ArrayList<PointHistoryItem> items) {
        this.items = items;
    }
}
