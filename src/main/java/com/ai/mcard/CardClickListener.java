/*
 * On click, shows the fragment's card number through BarcodeFragment.showCode, with false as the
 * third argument.
 */
package com.ai.mcard;

import android.view.View;

public class CardClickListener implements View.OnClickListener {
	public final CouponBarcodeFragment fragment;

	public CardClickListener(CouponBarcodeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		BarcodeFragment.showCode(this.fragment.getActivity(), this.fragment.cardNumber, false);
	}
}
