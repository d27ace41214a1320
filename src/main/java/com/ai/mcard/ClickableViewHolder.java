/*
 * Abstract clickable list item: the constructor passes the resource id to BaseItem, also uses it
 * as the view's background, and sends the view's clicks through an ActionClickListener that wraps
 * this holder.
 */
package com.ai.mcard;

import android.view.View;

/**
 * 클릭 핸들러를 가지고 있는 뷰 홀더
 *
 */
public abstract class ClickableViewHolder extends BaseItem {
	
	public View view;
	
	public ClickableViewHolder(View view, int resId) {
		super(resId);
		this.view = view;
		this.view.setBackgroundResource(resId);
		this.view.setOnClickListener(new ActionClickListener(this));
	}
}
