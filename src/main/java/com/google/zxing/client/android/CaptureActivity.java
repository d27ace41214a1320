package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The QR scan screen that QrCardFragment embeds. Only the class is referenced by the code; no
 * camera scanning is built into this project, so it shows an empty scan area.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare FrameLayout is the whole content, so no layout resource is required.
        setContentView(new FrameLayout(this));
    }
}
