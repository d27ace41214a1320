/*
 * Shows a dialog-style activity over a dimmed background. It has a fixed title, a message taken
 * from a string extra of the launching intent, and one button whose listener receives this
 * activity. FingerPrintRegActivity starts it for a result, passing its request code.
 */
package com.talnolix.mcard.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.ai.mcard.ConfirmClickListener;
import com.ai.mcard.TransKeyIntents;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.Intents;

public class AlertDlg extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // A fresh LayoutParams replaces the window attributes. FLAG_DIM_BEHIND is what makes
        // dimAmount take effect, and 0.7 darkens the content behind the window by 70%.
        LayoutParams params = new LayoutParams();

        params.flags = LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
      
        getWindow().setAttributes(params);

        setContentView(R.layout.alert_dialog);
        
        TextView title = (TextView) findViewById(R.id.popup_title);
        title.setText(Intents.decodeString(""));
        
        TextView msg = (TextView) findViewById(R.id.popup_msg);
        msg.setText(getIntent().getStringExtra(TransKeyIntents.decodeXorString("")));
        
        Button ok =  (Button) findViewById(R.id.alert_ok);
        ok.setOnClickListener(new ConfirmClickListener(this));
        
    }
}
