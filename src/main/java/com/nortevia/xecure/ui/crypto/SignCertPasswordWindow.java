/*
 * Collects the password for one selected certificate, checks it with CertMgr, and then either
 * returns the password bytes as a RESULT_OK extra or hands off to ExportCertWithCertShare.
 * onCreate reads the media id, the call mode and the certificate detail array from the intent, and
 * shows a state icon, the CN and two detail lines. EnvironmentConfig.mVerifyPasswordOrigin picks
 * between verifyPassword and verifyPasswordOrigin. After three failed checks the screen closes
 * with RESULT_PASSWD_FAIL, and onActivityResult turns a child's result into this activity's own.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.certshare.ExportCertWithCertShare;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

public class SignCertPasswordWindow extends Activity {

	public final static int				mSignCertPasswordWindowID		= 70510;

	/**
	 * Set after the third failed verification, whichever verification path produced the failures.
	 */
	public final static int				RESULT_PASSWD_FAIL				= 2;
	public final static int				RESULT_VERIFY_PASSWORD_OK		= 3;
	/**
	 * The child result that onActivityResult turns into RESULT_OK for this activity's caller.
	 */
	public final static int				RESULT_EXPORT_CERTIFICATE_OK	= 4;

	public final static String			mMediaIDKey						= GAManager.decodeString("");
	public final static String			mSelectedCertDataKey			= Intents.decodeString("");
	public final static String			m_P_assW_ordKey					= GAManager.decodeString("");
	public final static String			mOldP_assw_ordKey				= Intents.decodeString("");
	public final static String			mRandomValueKey					= GAManager.decodeString("");
	public final static String			mE_ncryptedDataKey				= Intents.decodeString("");
	public final static String			mNewE_ncryptedDataKey			= GAManager.decodeString("");
	public final static String			mCallModeKey					= Intents.decodeString("");
	public final static String			mCallModeSign					= GAManager.decodeString("");
	public final static String			mCallModeExportCertificate		= Intents.decodeString("");
	public final static String			mCallModeExportCertificateEX	= GAManager.decodeString("");
	public final static String			mCallModeExportCertificateByCertShare	= Intents.decodeString("");

	/**
	 * -1 when the launching intent carries no media id extra.
	 */
	private int							mMediaID;
	
	private XDetailData					mSelectedData;

	/**
	 * Holds the typed password between verification and handoff; every failure path sets it to the
	 * empty string.
	 */
	private String						password						= null;
	private int							passwordTryCount;

	private String						mCallMode						= null;
	/**
	 * A separate XCoreUtil instance; resetError clears its error state before each attempt, and
	 * lastErrCode and lastErrMsg are read from it after a failed CertMgr check.
	 */
	private XCoreUtil					mCoreUtil						= new XCoreUtil();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.crypto_sign_cert_password_window);

		passwordTryCount = 0;

		mMediaID			= getIntent().getIntExtra(Intents.decodeString(""), -1);
		mCallMode			= getIntent().getStringExtra(GAManager.decodeString(""));
		// Value 0 selects the state icon, value 2 is an RDN used both for the CN display and for
		// verification, and values 3 and 4 become the two detail lines.
		mSelectedData		= new XDetailData(getIntent().getStringArrayExtra(Intents.decodeString("")), 3);

		ImageView iconView = (ImageView)findViewById(R.id.icon);

		TextView mainMsgView = (TextView)findViewById(R.id.main_msg);
		TextView subMsgView1 = (TextView)findViewById(R.id.sub_msg1);
		TextView subMsgView2 = (TextView)findViewById(R.id.sub_msg2);

		// If value 0 matches none of the three strings, the icon keeps whatever the layout
		// defines.
		if(GAManager.decodeString("").equals(mSelectedData.getValue(0)))
		{
			iconView.setImageResource(R.drawable.cert_state_normal);
		}
		else if(Intents.decodeString("").equals(mSelectedData.getValue(0)))
		{
			iconView.setImageResource(R.drawable.cert_state_update);
		}
		else if(GAManager.decodeString("").equals(mSelectedData.getValue(0)))
		{
			iconView.setImageResource(R.drawable.cert_state_revoke);
		}

		mainMsgView.setText(XUtil.getCNFromRDN(mSelectedData.getValue(2)));
		subMsgView1.setText(mSelectedData.getKeyText(3) + Intents.decodeString("")  + mSelectedData.getValue(3));
		subMsgView2.setText(mSelectedData.getKeyText(4) + GAManager.decodeString("")  + mSelectedData.getValue(4));

		Button okButton = (Button)findViewById(R.id.top_right_button);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
	
				onOKButtonClick(v);
			}
		});
	}

	private void onOKButtonClick(View view) {

		EditText passwordEditText	= (EditText)findViewById(R.id.password_edittext);
		XTopView topView			= (XTopView)findViewById(R.id.top_view);

		mCoreUtil.resetError();

		password = passwordEditText.getText().toString();

		// A length of 0 only shows a message; any other length goes on to verification.
		switch (password.length()) {
			case 0:
				topView.setDescription(getString(R.string.plugin_input_nothing));

				return;
				
			default:
				CertMgr certMgr = CertMgr.getInstance();

				// This check runs only when the origin mode is off; any nonzero return counts as a
				// failed try.
				if (!EnvironmentConfig.mVerifyPasswordOrigin && certMgr.verifyPassword(mMediaID, 14, mSelectedData.getValue(2), password) != 0) {
					
					topView.setDescription(mCoreUtil.lastErrMsg());
					password = "";
					passwordEditText.setText("");

					// With >= rather than ==, every failure from the third onward closes the
					// screen.
					if ((++passwordTryCount) >= 3)
					{
						setResult(RESULT_PASSWD_FAIL);
						finish();
					}

					return;
				}

				// In origin mode the error code decides the outcome: 22000017 clears the field
				// without counting a try, while 22000015 and every other code count toward the
				// three-try limit.
				if (EnvironmentConfig.mVerifyPasswordOrigin) {

					if (certMgr.verifyPasswordOrigin(mMediaID, 14, mSelectedData.getValue(2), password) != 0) {
						
						int errCode = mCoreUtil.lastErrCode();
						if (errCode == 22000017) {

							password = "";
							passwordEditText.setText ("");
							topView.setDescription(Intents.decodeString(""));
							
							return;
						}
						else if (errCode == 22000015) {
							
							topView.setDescription(GAManager.decodeString(""));
							password = "";
							passwordEditText.setText ("");
							
							if ((++passwordTryCount) >= 3)
							{
								setResult(RESULT_PASSWD_FAIL);
								finish();
							}
							
							return;
						} else {
							
							topView.setDescription(mCoreUtil.lastErrMsg());
							password = "";
							passwordEditText.setText("");

							if ((++passwordTryCount) >= 3) {
								setResult(RESULT_PASSWD_FAIL);
								finish();
							}

							return;
						}
					}
				}

				// FLAG_ACTIVITY_FORWARD_RESULT makes the export activity's result go straight to
				// this activity's caller, so this screen can finish at once without waiting for
				// it.
				if (mCallMode.equals(Intents.decodeString(""))) {
					
					Intent intent = new Intent(SignCertPasswordWindow.this, ExportCertWithCertShare.class);
					
					intent.putExtra(GAManager.decodeString(""),		mMediaID);
					intent.putExtra(Intents.decodeString(""), mSelectedData.getValueArray());
					intent.putExtra(GAManager.decodeString(""),	password.getBytes());
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					
					startActivity(intent);
					
					finish();

					password = null;
					
				} else {

					// Every other call mode returns the password bytes, encoded with the platform
					// default charset, in the result intent.
					Intent intent = new Intent();

					intent.putExtra(Intents.decodeString(""), password.getBytes());
					setResult(RESULT_OK, intent);
					finish();
				}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_EXPORT_CERTIFICATE_OK and RESULT_CANCELED are mapped, and both attach this
		// activity's own launching intent; any other code leaves the earlier result in place, and
		// the activity closes in every case.
		Intent intent = getIntent();
		
		if (resultCode == RESULT_EXPORT_CERTIFICATE_OK)
			setResult(RESULT_OK, intent);
		else if (resultCode == RESULT_CANCELED)
			setResult(RESULT_CANCELED, intent);
		
		finish();
	}
}
