/*
 * Click handler that closes the given fragment's host activity and reports RESULT_CANCELED to its
 * caller before finishing.
 */
package com.ai.mcard;

import android.app.Activity;
import android.view.View;

public class CloseActivityListener implements View.OnClickListener {

	public final AllMenuFragment activity;
	
	public CloseActivityListener(AllMenuFragment activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.getActivity().setResult(Activity.RESULT_CANCELED);
		activity.getActivity().finish();
	}
}
