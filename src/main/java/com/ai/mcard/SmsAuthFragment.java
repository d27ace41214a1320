/*
 * SMS verification step that turns its outcome into an activity result. complete maps success to
 * RESULT_OK and failure to RESULT_CANCELED. handleCustomer finishes with RESULT_OK unless a stored
 * member's customer number differs from the verified customer's.
 */
package com.ai.mcard;

import android.app.Activity;
import android.os.Bundle;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.ui.dialog.HDialog;

public class SmsAuthFragment extends CertSmsFragment {
	@Override
	public void complete(boolean success, Bundle data) {
		super.complete(success, data);

		if (success) {
			getActivity().setResult(Activity.RESULT_OK);
		} else {
			getActivity().setResult(Activity.RESULT_CANCELED);
		}
	}
	@Override
	public boolean onBackPressed() {
		String title = getResources().getString(R.string.dialog_title_notice);
		String content = getResources().getString(R.string.dialog_desc_sms_cancel);
		// Back shows a two-button confirmation with FinishActivityListener as its listener, and
		// the method returns false in every case.
		HDialog.show(getActivity(), title, content, 2
				, new String[] {getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_ok)}
				, new FinishActivityListener(SmsAuthFragment.this), null);
		return false;
	}

	@Override
	public void handleCustomer(Customer customer, boolean onlyCalledApi) {
		if(Preference.isMember(getActivity())) {
			// A logged-in member must match the verified customer. A mismatch shows a notice and
			// leaves the activity open without setting a result.
			if(Preference.getCustNo(getActivity()).equals(customer.getCustNo())) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
				HDialog.showNotice(getActivity(), R.string.dialog_desc_sms_auth_not_match_cust_no, null);	
			}	
		} else {
			// A non-member is accepted without any customer-number check.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}

	}

	@Override
	public int getTitleImageResId() {
		return R.drawable.payment_titlebar_online02;
	}
}
