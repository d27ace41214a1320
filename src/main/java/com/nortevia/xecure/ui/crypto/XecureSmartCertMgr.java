/*
 * Hosts the certificate manager as three tabs, user, public and root, each backed by its own list
 * activity. It also holds the constants that the other certificate screens share: certificate type
 * codes, storage location codes, content levels, search type flags and result codes. Tabs are
 * added in a fixed order, and their tags come from mTABS by index.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ai.mcard.CouponMapper2;
import com.ai.mcard.ProgressDialogHelper;
import com.talnolix.mcard.R;

/**
 * 인증서를 관리합니다.<br>
 * 사용자, 공인, 루트 인증서 화면을 각각 Tab으로 보여줍니다.
 */
public class XecureSmartCertMgr extends TabActivity {
	public static final int mXecureSmartCertMgrID = 72000;

	// 00:Root, 01:CA, 02:Personal
	public static final int mCERT_TYPE_ROOT = 0;
	public static final int mCERT_TYPE_CA = 1;
	public static final int mCERT_TYPE_USER = 2;
	public static final int mCERT_TYPE_ALL = 3;
		
	/**
	 * Storage location codes. They are not sequential, so use these names and do not compute the
	 * values.
	 */
	public static final int mCERT_LOCATION_SDCARD		= 101;
	public static final int mCERT_LOCATION_HDD			= 1;
	public static final int mCERT_LOCATION_PKCS11 		= 401;
	public static final int mCERT_LOCATION_APPDATA 		= 1401;
		
	// 검색 기준
	public static final int mCERT_CONTENT_LEVEL_FULL = 0;
	/**
	 * The public and root lists fetch level 5 for the summary rows and level 0 when a row is
	 * clicked, which matches these two values.
	 */
	public static final int mCERT_CONTENT_LEVEL_SIMPLE_LIST = 5;
	
	// 인증서 목록 검색기준
	public static final int mCERT_SEARCH_TYPE_ANY 						= 0x0;
	/**
	 * Search type flags are given in hex. For example, 0x19 is 25 and 0x1E is 30.
	 */
	public static final int mCERT_SEARCH_TYPE_ANY_EXCLUDE_EXPIRE 		= 0x19;
	public static final int mCERT_SEARCH_TYPE_ISSUERRDN_CN 				= 0x14;
	public static final int mCERT_SEARCH_TYPE_OFFICAIL_ANY 				= 0x1E;
	public static final int mCERT_SEARCH_TYPE_SUBJECTRDN_FULL			= 0x0E;
	public static final int mCERT_SEARCH_TYPE_PRIVATE_ANY				= 0x32;
	
	// ActivityResult를 받기 위해 특정 값을 리턴해야 한다. 
	public static final int mResultForVerifyOwner = 0;
	public static final int mResultForChangePassword = 1;
	public static final int mResultForInputVID = 2;
	public static final int mResultForMoveCertificateAppData = 3;
	public static final int mResultPwPinLock = 4;
	public static final int mResultPwPinInitState = 5;
	public static final int mResultCopyCertToUsim = 6;
	public static final int mResultCopyCertToUsimFail = 7;
	public static final int mResultDeleteUsimCertSuccess = 8;
	public static final int mResultDeleteUsimCertFail = 9;
	public static final int mResultVerifyCertOwnerSuccess = 10;
	public static final int mResultVerifyCertOwnerFail = 11;
	
	/**
	 * There is one tag per tab. Index 0 goes with the user tab, 1 with public and 2 with root, so
	 * this array must stay in the same order as the addTab calls below.
	 */
	private static final String[] mTABS = {
				ProgressDialogHelper.decode(""),
				CouponMapper2.decode(""),
				ProgressDialogHelper.decode("")};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr);
		
		// The default is set before any tab exists. Index 0 then resolves to the first tab added,
		// which is the user tab.
		setDefaultTab(0);
		Resources res = getResources();
		TabHost tabHost = getTabHost();
		Intent intent = null;
		TabHost.TabSpec spec = null;
		
		// Each tab's content is a separate activity started through its own intent, so the tabs do
		// not share any state.
		intent = new Intent().setClass(this, XecureSmartCertMgrUser.class);
		spec = 
				tabHost.newTabSpec(mTABS[0])
				.setIndicator(CouponMapper2.decode(""), res.getDrawable(R.drawable.tabbar_user_on))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, XecureSmartCertMgrPublic.class);
		spec = 
				tabHost.newTabSpec(mTABS[1])
				.setIndicator(ProgressDialogHelper.decode(""), res.getDrawable(R.drawable.tabbar_public_on))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, XecureSmartCertMgrRoot.class);
		spec = 
				tabHost.newTabSpec(mTABS[2])
				.setIndicator(CouponMapper2.decode(""), res.getDrawable(R.drawable.tabbar_root_on))
				.setContent(intent);
		tabHost.addTab(spec);
	}
}
