/*
 * Shows one selected certificate, then on OK checks its current private-key password and exports
 * it under a new password. onCreate must run first because it fills mMediaID and mSelectedData,
 * which onOKButtonClick reads. The screen reports back through setResult: RESULT_OK when the
 * export succeeds and 2 when it fails. Any input check that fails only shows a message in the top
 * view and leaves the screen open for another try.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.mcard.DimensionUtils;
import com.ai.mcard.StringDecoder;
import com.talnolix.mcard.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

/**
 * 인증서를 내보냅니다.<br>
 * App이 입력 정보를 가지고 인증서를 내보냅니다.
 *
 */
public class XecureSmartCertExport extends Activity {
	public static final int mXecureSmartCertExportID = 76000;
	public static final String mMediaIDKey = DimensionUtils.unscramble("");
	public static final String mSelectedCertDataKey = StringDecoder.decode("");
	private XCoreUtil mCoreUtil = new XCoreUtil();
	private String mPKCS8Password, mPKCS12Password, mPKCS12Confirm_P_assW_ord;
	private int mMediaID;
	private XDetailData mSelectedData;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_export);
		
		// If the extra is absent the media ID falls back to -1, and that value is passed unchanged
		// to CertMgr.
		mMediaID = getIntent().getIntExtra(StringDecoder.decode(""), -1);
		// The string array becomes the certificate's detail record. Index 0 picks the state icon,
		// indexes 4 and 6 feed the two sub lines, and index 7 is the subject DN used for display,
		// verification and export.
		mSelectedData = new XDetailData(getIntent().getStringArrayExtra(DimensionUtils.unscramble("")), 0);
		
		ImageView iv = (ImageView) findViewById(R.id.icon);
		TextView mainTv = (TextView) findViewById(R.id.main_msg);
		TextView subTv1 = (TextView) findViewById(R.id.sub_msg1);
		TextView subTv2 = (TextView) findViewById(R.id.sub_msg2);
		
		// The state icon is chosen by comparing entry 0 against three constants in order. If none
		// match, the icon set by the layout stays.
		if ( StringDecoder.decode("").equals( mSelectedData.getValue( 0 ) ) ) {
			iv.setImageResource( R.drawable.cert_state_normal );
		} else if ( DimensionUtils.unscramble("").equals( mSelectedData.getValue( 0 ) ) ) {
			iv.setImageResource( R.drawable.cert_state_update );
		} else if ( StringDecoder.decode("").equals( mSelectedData.getValue( 0 ) ) ) {
			iv.setImageResource( R.drawable.cert_state_revoke );
		}
		
		// Only the common name taken out of the DN is shown, not the whole DN.
		mainTv.setText( XUtil.getCNFromRDN(mSelectedData.getValue( 7 )) );
		subTv1.setText( mSelectedData.getKeyText( 4 ) + DimensionUtils.unscramble("") +  XUtil.getCNFromRDN(mSelectedData.getValue( 4 )) );
		subTv2.setText( mSelectedData.getKeyText( 6 ) + StringDecoder.decode("") +  mSelectedData.getValue( 6 ) );
		
		Button okBtn = (Button)findViewById(R.id.top_right_button);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
	}

	private void onOKButtonClick(View v) {
		CertMgr mCertMgr = CertMgr.getInstance();
		String subjectDN = mSelectedData.getValue( 7 );
		// The export name wraps the subject's common name between two fixed strings.
		String certName = DimensionUtils.unscramble("") + XUtil.getCNFromRDN(mSelectedData.getValue( 7 )) + StringDecoder.decode("");
		
		XTopView topView = (XTopView) findViewById(R.id.top_view);
		TextView pkcs8Tv = (TextView) findViewById(R.id.password_edittext);
		mPKCS8Password = pkcs8Tv.getText().toString();
		
		// The error state is cleared before verifying so that lastErrMsg reports this call's
		// failure and not an earlier one.
		mCoreUtil.resetError();
		if ( null != mPKCS8Password && mPKCS8Password.length() > 0 ) {
			// A nonzero return means the password was rejected.
			int ret = mCertMgr.verifyPassword( mMediaID, 14, mSelectedData.getValue(7), mPKCS8Password );
			
			if ( ret != 0 ) {
				topView.setDescription( mCoreUtil.lastErrMsg() );
				// Both the field and the stored copy are cleared, so the next try starts from an
				// empty field.
				pkcs8Tv.setText("");
				mPKCS8Password = "";
				return ;
			}
		} else {
			// With no current password the screen stops here, before CertMgr is called.
			topView.setDescription( getString( R.string.plugin_input_nothing ) );
			return ;
		}
		
		TextView pkcs12Tv = (TextView) findViewById(R.id.new_password_edittext);
		TextView pkcs12ConfirmTv = (TextView) findViewById(R.id.new_password_confirm_edittext);
		mPKCS12Password = pkcs12Tv.getText().toString();
		mPKCS12Confirm_P_assW_ord = pkcs12ConfirmTv.getText().toString();
		
		// An empty new password is rejected before the match check. Otherwise an empty password
		// and an empty confirmation would count as equal.
		if ( mPKCS12Password.length() == 0 ) {
			topView.setDescription( getString( R.string.plugin_input_nothing ) );
			return ;
		}
		
		if ( !mPKCS12Password.equals( mPKCS12Confirm_P_assW_ord )  ) {
			topView.setDescription( getString( R.string.incorrect_confirm_password ) );
			return ;
		}
		
		// exportCert returns 0 on success. It receives the current password, to unlock the key,
		// and the new password.
		if ( mCertMgr.exportCert( mMediaID, subjectDN, mPKCS8Password, mPKCS12Password, certName ) == 0 ) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			// Result code 2 tells the caller that the export failed. The finish below still closes
			// the screen in this case.
			setResult(2);
		}
		
		finish();
	}
}
