/*
 * Lists the public certificates from CertMgr as summary rows. On a click it fetches the full
 * detail list again, takes the entry at the clicked position and loads the operation menu into the
 * slide panel. That lookup assumes the summary list and the full list come back in the same order.
 * refreshCertList rebuilds the rows, for example after a menu action has changed the store.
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

public class XecureSmartCertMgrPublic extends ListActivity {
	public static final int mXecureSmartCertMgrPublicID = 72300;
	private ArrayList<XDetailData> mPublicCertList;	
	/**
	 * -1 means no row has been picked yet, so the first click always counts as a different row.
	 */
	private int mSelectedPostion = -1;
	private XSlideMenuPanel mXSlideMenuPanel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_public);
		
		mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
		getPublicCertList();
	}

	private void getPublicCertList() {
		CertMgr mCertMgr = CertMgr.getInstance();		
		
		// The fourth argument is 5 here and 0 on click, matching mCERT_CONTENT_LEVEL_SIMPLE_LIST
		// and mCERT_CONTENT_LEVEL_FULL.
		String ar = mCertMgr.getCertTree(1, 1, 30, 5, "", null);
		mPublicCertList = XDetailDataParser.parse(ar, 3);
		
		setListAdapter(new XDetailDataRowAdapter(this, mPublicCertList));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		CertMgr mCertMgr = CertMgr.getInstance();		
		// 각 List Item에 대한 Full 정보를 얻어옴
		mPublicCertList = XDetailDataParser.parse(
				mCertMgr.getCertTree(1, 1, 30, 0, "", null), 0);
		
		XDetailData clickedCertData = mPublicCertList.get(position);
		
		XecureSmartCertMgrMenu mXSCM = XecureSmartCertMgrMenu.getInstance(this);
		// The third argument is 1 here and 2 in the root list.
		mXSCM.setCertOperationMenu(1, clickedCertData, 1, mXSlideMenuPanel);
		// Picking a new row hides the panel so that the toggle below opens it with the new menu.
		// Clicking the same row again only toggles, which closes an open panel.
		if ( mSelectedPostion != position ) {
			mXSlideMenuPanel.hide();
		}
		mXSlideMenuPanel.toggle();
		mSelectedPostion = position;
	}

	public void refreshCertList() {
		getPublicCertList();
	}
	
	public void onPause() {
		// The panel is hidden on pause so that it is not still open when the user comes back.
		mXSlideMenuPanel.hide();
		super.onPause();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		XSlideMenuPanel mSlidePanel;
		switch (keyCode) {
		// An open panel is closed and the key is consumed. When the panel is hidden, control falls
		// through to the search case's break, and the framework then handles back as usual.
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
