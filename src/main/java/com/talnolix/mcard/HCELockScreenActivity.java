package com.talnolix.mcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/** Shown over the lock screen when the phone joins a Wi-Fi network, so the card can be tapped on a reader (HCE). */
public class HCELockScreenActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let this window appear above the keyguard and switch the screen on when
        // started.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_hce_lock_screen);
    }
}
