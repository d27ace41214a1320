package com.ai.mcard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;

/**
 * RecyclerView holder for a store row. It looks up the store-name view once, when the holder is
 * created.
 */
public class StoreViewHolder extends RecyclerView.ViewHolder {
    public TextView storeNameView;


    public StoreViewHolder(View itemView) {
        super(itemView);

        // Caching this lookup avoids a findViewById call on every bind.
        storeNameView = (TextView) itemView.findViewById(R.id.tvStoreName);
    }
}
