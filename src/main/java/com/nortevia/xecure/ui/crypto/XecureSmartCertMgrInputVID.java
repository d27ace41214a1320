/*
 * Asks the user for a VID and hands it back to the calling screen as a result extra under
 * mXecureSmartCertMgrInputVIDKey. Input shorter than 13 characters is refused with a message.
 * Pressing back returns RESULT_CANCELED with no VID.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.ui.browser.TBrowser;

public class XecureSmartCertMgrInputVID extends Activity {
	public static final int mXecureSmartCertMgrInputVidID = 72600;
	public static final String mXecureSmartCertMgrInputVIDKey = WebAppInterface.decodeString("");
	private String mVid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_input_vid);
		
		Button okBtn = (Button) findViewById(R.id.top_right_button);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
	}

	private void onOKButtonClick(View v) {
		XTopView topView = (XTopView) findViewById(R.id.top_view);
		TextView vidTv = (TextView) findViewById(R.id.vid_edittext);
		mVid = vidTv.getText().toString();
		// An empty entry and a short entry get the same message. For example, a 12-character entry
		// is refused and a 13-character one is accepted. There is no upper length limit and no
		// check on which characters are used.
		if ( mVid.length() == 0 ) {
			topView.setDescription( getString( R.string.xecure_smart_cert_mgr_copy_wrong_vid ) );
		} else if ( mVid.length() < 13 ) {
			topView.setDescription( getString( R.string.xecure_smart_cert_mgr_copy_wrong_vid ) );
		} else {
			// The intent only carries the VID extra back to the caller in onActivityResult.
			setResult(Activity.RESULT_OK, new Intent(this, TBrowser.class).putExtra(mXecureSmartCertMgrInputVIDKey, mVid));
			finish();
		}
	}
	
	/**
	 * The cancel result carries an intent with no VID extra, so the caller must check the result
	 * code before reading the key.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED, new Intent(this, TBrowser.class));
	}	
}
