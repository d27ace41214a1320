/*
 * Shows the saved signature bitmap in a window that can open over the lock screen, and closes when
 * the OK button is tapped. The inner phone-state listener closes the screen once a call goes
 * off-hook.
 */
package com.talnolix.mcard.hce;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.DrawSignView;

public class CardSignatureActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate and setContentView, so that the window shows
        // over the keyguard, turns the screen on and keeps it on while the signature is displayed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fragment_hce_signature);
        
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        // If loadImage returns null, setImageBitmap clears the view and the screen shows no
        // signature.
        Bitmap bmp = DrawSignView.loadImage(this);
        ((ImageView) findViewById(R.id.ivSign)).setImageBitmap(bmp);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    class StateListener extends PhoneStateListener {
		public StateListener() {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {

			case TelephonyManager.CALL_STATE_IDLE:
				// 대기상태
				break;

			// The idle and ringing states are ignored. Only an answered or outgoing call closes
			// the signature screen.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 통화시도, 통화연결 됨
				CardSignatureActivity.this.finish();
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				// 전화벨이 울리는 상태
				break;
			}
		}
    }
}
