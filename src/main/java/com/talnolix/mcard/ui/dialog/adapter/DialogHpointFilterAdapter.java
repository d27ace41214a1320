/*
 * Feeds a RecyclerView with H.Point history items, one row per item using the platform
 * simple_list_item_1 layout. The row text is the item's tramNm, and a tap passes the item's tramCd
 * to the listener. The list is kept by reference, so after changing it the caller must call the
 * adapter's notify methods.
 */
package com.talnolix.mcard.ui.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.network.data.HpointListItem;

import java.util.ArrayList;

/**
 * H.Point 내역 필터 목록: 항목 이름을 보여주고, 누르면 그 항목의 코드를 돌려준다.
 */
public class DialogHpointFilterAdapter extends RecyclerView.Adapter<DialogHpointFilterAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    private final Context context;
    private final ArrayList<HpointListItem> list;
    private final OnItemClickListener listener;

    public DialogHpointFilterAdapter(Context context, ArrayList<HpointListItem> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured at bind time, so a recycled row reports the item it was last bound
        // to.
        final HpointListItem item = list.get(position);
        holder.name.setText(item.getTramNm());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must be given
                // one.
                listener.onItemClick(item.getTramCd());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list, so onBindViewHolder is never reached with it.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView in simple_list_item_1.
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
