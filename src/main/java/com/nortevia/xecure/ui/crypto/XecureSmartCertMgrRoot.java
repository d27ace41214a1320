/*
 * Lists the root certificates from CertMgr in the same way as the public tab. The CertMgr instance
 * is kept from onCreate, and the summary and detail lists are built locally on each call instead
 * of being stored. A click fetches full detail, takes the entry at the clicked position and loads
 * the operation menu into the slide panel, so it relies on both lists having the same order.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.talnolix.mcard.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.menu.XSlideMenuPanel;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XDetailDataRowAdapter;

import java.util.ArrayList;

public class XecureSmartCertMgrRoot extends ListActivity {
	public static final int mXecureSmartCertMgrRootID = 72400;
	private int mSelectedPostion = -1;
	private XSlideMenuPanel mXSlideMenuPanel;
	private CertMgr mCertMgr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_root);
		
		mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
		mCertMgr = CertMgr.getInstance();
		showCertList();
	}

	private void showCertList() {
		// The second argument is 0 here and 1 in the public list. The fourth argument, 5, selects
		// the summary content level.
		String ar = mCertMgr.getCertTree(1, 0, 30, 5, "", null);

		ArrayList<XDetailData> list = XDetailDataParser.parse(ar, 3);
		setListAdapter(new XDetailDataRowAdapter(this, list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The full-detail fetch is repeated on every click, so the menu always works on what
		// CertMgr returns now.
		String ar = mCertMgr.getCertTree(1, 0, 30, 0, "", null);
		ArrayList<XDetailData> list = XDetailDataParser.parse(ar, 0);
		
		XDetailData clickedCertData = list.get(position);
		
		XecureSmartCertMgrMenu mXSCM = XecureSmartCertMgrMenu.getInstance(this);
		// The third argument is 2 here and 1 in the public list.
		mXSCM.setCertOperationMenu(1, clickedCertData, 2, mXSlideMenuPanel);
		// Switching rows hides the panel first so that the toggle opens it with the new menu.
		// Clicking the same row again closes it.
		if ( mSelectedPostion != position ) {
			mXSlideMenuPanel.hide();
		}
		mXSlideMenuPanel.toggle();
		mSelectedPostion = position;
	}

	public void refreshCertList() {
		showCertList();
	}
	
	public void onPause() {
		mXSlideMenuPanel.hide();
		super.onPause();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		XSlideMenuPanel mSlidePanel;
		switch (keyCode) {
		// Back closes an open panel and is consumed. Otherwise it falls through to the framework's
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			mSlidePanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
			if ( mSlidePanel.isHide() == false ) {
				mSlidePanel.untoggle();
				return true;				
			}
		case KeyEvent.KEYCODE_SEARCH:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
