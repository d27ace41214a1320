package com.talnolix.mcard.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talnolix.mcard.ui.SimpleListAdapter;

/** A one-choice list dialog over a string-array resource. */
public class HSelectorDialog {

	/**
	 * @param titleResId title string, or 0 for none
	 * @param arrayResId the choices
	 */
	public static AlertDialog show(Context context, int titleResId, int arrayResId,
			final SimpleListAdapter.OnSimpleItemClickListener<String> listener) {
		final String[] items = context.getResources().getStringArray(arrayResId);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleResId != 0) builder.setTitle(titleResId);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes before the listener runs. which indexes items, the same array
				// the rows were built from.
				dialog.dismiss();
				if (listener != null) listener.onSimpleItemClick(which, items[which]);
			}
		});
		// The dialog is returned already showing, so the caller can dismiss it.
		return builder.show();
	}
}
