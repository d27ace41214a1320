/*
 * Click handler bound to one adapter position that reports that index and its PinSetupViewModel to
 * the CouponAdapter's item click listener.
 */
package com.ai.mcard;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
	public final CouponAdapter adapter;
	public final int index;
	public final PinSetupViewModel viewModel;

	public ItemClickListener(CouponAdapter owner, int position, PinSetupViewModel item) {
		adapter = owner;
		index = position;
		viewModel = item;
	}

	@Override
	public void onClick(View view) {
		adapter.clickListener.onItemClick(index, viewModel);
	}
}
