/*
 * Shows an information screen that closes on the first touch and reports RESULT_OK.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.talnolix.mcard.R;

public class XecureSmartInfo extends Activity {
	public static final int mXecureSmartInfoID = 70400;
	
	// Activity Life Cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_info);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		// Any touch-down ends the screen with RESULT_OK and no data. Other actions pass through to
		// the default handling.
		case MotionEvent.ACTION_DOWN:
			setResult(RESULT_OK, null);
			finish();
			break;
		}
		return super.onTouchEvent(event);
	}
}
