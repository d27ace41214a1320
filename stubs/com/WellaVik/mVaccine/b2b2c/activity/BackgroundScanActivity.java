// Stand-in for the mVaccine b2b2c SDK's background scan screen (proprietary SDK whose licence is
// checked against the vendor). It runs the root check it can (CommonUtil) and returns the SDK's
// result code: 1200 on a rooted device; otherwise 1100, because the site id and licence key
// (Constants) cannot be validated here and an unvalidated licence is refused. It never reports
// 1000 (scan passed).
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

public class BackgroundScanActivity extends Activity {
	public static final int RESULT_LICENSE_REFUSED = 1100;
	public static final int RESULT_ROOTED = 1200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(CommonUtil.isRooted() ? RESULT_ROOTED : RESULT_LICENSE_REFUSED);
		finish();
	}
}
