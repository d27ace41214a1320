/*
 * Row holder for the full-menu list, caching an icon, a banner and the row's root view alongside
 * the fragment that owns the list.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;

/**
 * 전체 메뉴 항목 ViewHolder
 */
public class ItemViewHolder {
    public final AllMenuFragment owner;
    public ImageView iconView;
    public ImageView bannerView;
    public View itemView;

    public ItemViewHolder(AllMenuFragment fragment) {
        this.owner = fragment;
    }
}
