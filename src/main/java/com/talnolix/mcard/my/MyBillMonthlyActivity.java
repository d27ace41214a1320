/*
 * Sets the monthly bill screen's title image from an int bill type passed in the intent.
 * onContentViewSet runs after createContentView has set up the close and navigation controls. It
 * reads the type, keeping TYPE_DEFAULT when the extra is missing, and switches on it to choose one
 * of three title images.
 */
package com.talnolix.mcard.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ai.mcard.MapKeyStrings;
import com.ai.mcard.StringDecryptor;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.NetworkBaseActivity;

public class MyBillMonthlyActivity extends NetworkBaseActivity {
	public static final int TYPE_DEFAULT = 0;		// 디폴트
	public static final int TYPE_MONTHLY = 1; 		// 이달의청구
	public static final int TYPE_PREVIOUS = 2; 		// 지난청구

	/**
	 * Stays TYPE_DEFAULT unless the intent carries the type extra.
	 */
	public int billType = TYPE_DEFAULT;
	
	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		View v = getLayoutInflater().inflate(R.layout.activity_my_bill_monthly, null);

		// Navigation.
		setShowClose(false);
		setShowNavigation(true, true, true);
		
		return v;
	}

	@Override
	public void onContentViewSet() {
		if (getIntent().hasExtra(StringDecryptor.decrypt(""))) {
			// Bundle.getInt returns 0 for a missing key, which selects TYPE_DEFAULT.
			billType = getIntent().getExtras().getInt(MapKeyStrings.decode(""));
		}
		
		// A value outside 0 to 2 matches no case, so no title image is set.
		switch (billType) {
		case TYPE_DEFAULT:
			// 이달의 청구 / 지난 청구 Display.
			setImageTitle(R.drawable.mycard_titlebar_monthlybill02);
			break;
			
		case TYPE_MONTHLY:
			// 이달의 청구 Display.
			setImageTitle(R.drawable.mycard_titlebar_monthlybill);
			break;

		case TYPE_PREVIOUS:
			// 지난 청구 Display.
			setImageTitle(R.drawable.mycard_titlebar_prebill);
			break;
		}
	}
}
