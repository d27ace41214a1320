package com.talnolix.mcard.ui;

import androidx.fragment.app.Fragment;

import com.talnolix.mcard.ui.dialog.HLoadingDialog;

/**
 * Base of the app's screens hosted by HFragmentActivity: the title image shown in the navigation
 * bar, the back key (return false to keep the screen) and a loading dialog.
 */
public class BaseFragment extends Fragment {
	private HLoadingDialog progressDialog;
	private boolean isCancelable;

	/** @return true to let the activity go back, false when the screen handled the key itself */
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * 0 is never a valid resource id. Screens with a title image override this.
	 */
	public int getTitleImageResId() {
		return 0;
	}

	public void setProgressCancelable(boolean isCancelable) {
		// Kept so that a dialog created later by showProgressDialog gets the same setting.
		this.isCancelable = isCancelable;
		if (progressDialog != null) {
			progressDialog.setCancelable(isCancelable);
		}
	}

	public synchronized void showProgressDialog() {
		// Showing a dialog on a detached or finishing activity can throw, so this does nothing
		// then.
		if (getActivity() == null || getActivity().isFinishing()) return;
		if (progressDialog == null) {
			progressDialog = new HLoadingDialog(getActivity());
		}
		progressDialog.setCancelable(isCancelable);
		progressDialog.show();
	}

	public synchronized void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that the next show builds a dialog on the current activity.
			progressDialog = null;
		}
	}
}
