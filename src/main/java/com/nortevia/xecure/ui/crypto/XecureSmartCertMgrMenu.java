package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.widget.TextView;

import com.nortevia.xecure.ui.menu.XSlideMenuPanel;
import com.nortevia.xecure.util.XDetailData;

/** Fills the certificate manager's slide panel for the certificate picked in a list. */
public class XecureSmartCertMgrMenu {
	private final Activity mActivity;

	private XecureSmartCertMgrMenu(Activity activity) {
		mActivity = activity;
	}

	public static XecureSmartCertMgrMenu getInstance(Activity activity) {
		// Returns a new instance on each call; nothing is shared between them.
		return new XecureSmartCertMgrMenu(activity);
	}

	public static String decodeString(String s) {
		return s;
	}

	// shows the certificate's details in the panel
	public void setCertOperationMenu(int mediaType, XDetailData certData, int certType, XSlideMenuPanel panel) {
		// Cleared first so that picking another certificate replaces the rows instead of adding to
		// them.
		panel.removeAllViews();
		for (int i = 0; i < certData.getLength(); i++) {
			TextView row = new TextView(mActivity);
			row.setText(certData.getKeyText(i) + " " + certData.getValue(i));
			panel.addView(row);
		}
	}
}
