/*
 * Plain holder for one list row's views: the row itself, three text views, two icons and a title
 * view, plus the NotificationListFragment passed at construction.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PaymentCodeViewHolder {
	public View itemView;
	public TextView secondText, firstText, thirdText;
	public ImageView firstIcon, secondIcon;
	public View titleView;
	public final NotificationListFragment fragment;

	PaymentCodeViewHolder(NotificationListFragment fragment) {
		this.fragment = fragment;
	}
}
