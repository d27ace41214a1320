package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PopupItemHolder {
    public View container;
    public ImageView iconView;
    public TextView labelText;
    public TextView detailText;
    public final EventListFragment owner;
    
    PopupItemHolder(EventListFragment owner) {
    	this.owner = owner;
    }
}
