/*
 * Abstract view holder that marks its item selected by setting the selected state on the held
 * view.
 */
package com.ai.mcard;

import android.view.View;

public abstract class SelectableViewHolder extends ClickableViewHolder {

	public SelectableViewHolder(View v, int position) {
		super(v, position);
	}
	
	public void setSelectedState(boolean flag) {
		view.setSelected(flag);
	}
}
