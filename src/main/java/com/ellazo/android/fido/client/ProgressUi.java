package com.ellazo.android.fido.client;

import android.app.ProgressDialog;
import android.content.Context;

/** The one progress dialog of the running operation. */
final class ProgressUi {
	private static ProgressDialog dialog;

	/** Shows the dialog on the operation's activity unless the operation was stopped. */
	static void show(Context context, boolean active) {
		// A second show while one dialog is up keeps the first, so there is never more than one
		// dialog.
		if (!active || (dialog != null && dialog.isShowing()))
			return;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.show();
	}

	static void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}
}
