/*
 * Holds one popup item's views together with the owning MembershipFragment. The view fields are
 * null until assigned.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PopupItemHolder {
    public View container;
    public ImageView iconView;
    public TextView labelText;
    public TextView detailText;
    public final MembershipFragment owner;
    
    PopupItemHolder(MembershipFragment owner) {
    	this.owner = owner;
    }
}
