/*
 * Runs when an offline payment times out and shows a notice on the fragment's activity;
 * fragment.hasGift chooses both the message and the dismiss listener, each listener receiving this
 * runnable.
 */
package com.ai.mcard;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.dialog.HDialog;

public class PaymentTimeoutRunnable implements Runnable {
	public final OfflinePaymentFragment fragment;
	
	public PaymentTimeoutRunnable(OfflinePaymentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.hasGift) {
			HDialog.showNotice(fragment.getActivity(), 
					R.string.dialog_desc_payment_timeout_gift,
					new FinishOnClickListener(this));
		} else {
			HDialog.showNotice(fragment.getActivity(), 
					R.string.dialog_desc_payment_timeout,
					new CloseDialogListener(this));
		}
	}
}
