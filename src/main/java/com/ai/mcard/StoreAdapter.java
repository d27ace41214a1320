/*
 * Binds SharedViewModel items to store rows and uses each item's loading flag as its selected
 * state. A tap on a row goes to an ItemToggleClickListener that gets the adapter, the position and
 * the label. The helper methods below read or clear that flag across all items.
 */
package com.ai.mcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreViewHolder> {
    private Context context;
    ArrayList<SharedViewModel> items;
    final ItemSelectionListener listener;

    public StoreAdapter(Context context, ArrayList<SharedViewModel> items, ItemSelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = parent.getContext().getSystemService(LayoutInflater.class)
                .inflate(R.layout.list_item_store, parent, false);

        // 리스트 아이템뷰 생성
        return new StoreViewHolder(listItem);

    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {

        String label = items.get(position).getTitle();
        holder.storeNameView.setText(label);
        // The row's selected look mirrors the item's loading flag.
        holder.storeNameView.setSelected(items.get(position).isLoading());

        // 아이템 클릭 리스너 연결
        holder.storeNameView.setOnClickListener(
                new ItemToggleClickListener(this, position, label)
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void deselectAll() {
        for (SharedViewModel item : items) {
            item.setLoading(false);
        }
        // Redraws every row so that all rows lose their selected look.
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        boolean res = false;
        for (SharedViewModel item : items) {
            // Keeps scanning after a match; the result is true if any item is flagged.
            if (item.isLoading()) res = true;
        }
        return res;
    }

    /**
     * Joins the subtitles of flagged items, adding a separator after each one. When none are
     * flagged, it returns an empty string.
     */
    public String getSelectedNames() {
        String res = "";
        for (SharedViewModel item : items) {
            if (item.isLoading()) {
                res += item.getSubtitle() + SeparatorDecoder.decode("");
            }
        }
        if (!"".equalsIgnoreCase(res)) {
            // Cuts the last character off the joined text, which removes the trailing separator.
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }
}
