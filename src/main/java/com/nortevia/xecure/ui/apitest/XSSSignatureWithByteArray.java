/*
 * Signs a typed message as a test screen, using a certificate and private key held as Base64 text
 * in the activity. On a button press, saveCertificate decodes both, writes them to temporary files
 * under the app's files directory and imports them through CertMgr, which yields the subject RDN.
 * The RDN selects the certificate tree passed to a password window. When that window returns,
 * onActivityResult signs the message with SignEnvelopMgr, shows the result and deletes the
 * imported certificate. mSubjectRDN carries the identity from import to signing and then to
 * removal.
 */
package com.nortevia.xecure.ui.apitest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.ReflectionUtils;
import com.talnolix.mcard.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.SignEnvelopMgr;
import com.nortevia.xecure.keypad.SignCertPasswordWindowWithXK;
import com.nortevia.xecure.ui.crypto.SignCertPasswordWindow;
import com.nortevia.xecure.util.Base64;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XDetailData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XSSSignatureWithByteArray extends Activity {
	
	/**
	 * Decoded with Base64 in saveCertificate; if decoding gives null, saveCertificate returns -1
	 * before any file is created.
	 */
	private final String mCertificateString = ReflectionUtils.xorDecode("");	//Please set here a certificate string encoded BASE64 for testing source.
	private final String mKeyString = ActivityKeyboardHelper.decode("");	//Please set here a key string encoded base-64 for testing source.
	
	/**
	 * Replaced by the activity's hashCode in onCreate and passed to signDataCMS as the session.
	 */
	private long mSessionID = 0;
	/**
	 * The same media ID is used for import, lookup, the password window extra, signing and
	 * deletion, so every step works on one certificate store.
	 */
	private int mMediaID = 101;
	private int mSearchCondition = 14;
	private int mOption = 512;
	/**
	 * Stays null until importCertSubjectDN succeeds, and then keys the lookup, the signing and the
	 * deletion.
	 */
	private String mSubjectRDN = null;
	private String mXaddr = ReflectionUtils.xorDecode("");
	
	private EditText mSignatureResult = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xss_signature_with_byte_array);
		mSessionID = hashCode();
		
		mSignatureResult = (EditText)findViewById(R.id.signature_result_edittext);
		
		Button button = (Button)findViewById(R.id.top_right_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSignatureButton();
			}
		});
	}
	
	private void onSignatureButton() {		
		// A nonzero result means decoding, writing or import failed; saveCertificate has already
		// set the matching message.
		if (saveCertificate() != 0) return;
		
		String certificateString = CertMgr.getInstance().getCertTree(mMediaID, 2, 14, 5, mSubjectRDN, null);
		
		// The returned tree is wrapped in XDetailData and its value array is handed to the
		// password window.
		if (certificateString != null && certificateString != "")
		{
			XDetailData xdData = new XDetailData(certificateString, 0);
			
			Intent intent = null;		
			// When both EnvironmentConfig.mBasicKeyUsage and a keypad flag are set, mBasicKeyUsage
			// wins.
			if (EnvironmentConfig.mBasicKeyUsage)
				intent = new Intent(this, SignCertPasswordWindow.class);
			else if (EnvironmentConfig.mXecureKeypadFullViewUsage || EnvironmentConfig.mXecureKeypadNormalViewUsage)
				intent = new Intent(this, SignCertPasswordWindowWithXK.class);
			
			intent.putExtra(ActivityKeyboardHelper.decode(""), ReflectionUtils.xorDecode(""));
			intent.putExtra(ActivityKeyboardHelper.decode(""), mMediaID);
			intent.putExtra(ReflectionUtils.xorDecode(""), xdData.getValueArray());
			
			// onActivityResult matches this same request code.
			startActivityForResult(intent, 0x1136e);
		}
		else
		{
			mSignatureResult.setText(ActivityKeyboardHelper.decode("") + mSubjectRDN + ReflectionUtils.xorDecode(""));
		}
	}
	
	/**
	 * Returns 0 when the key and certificate were written and imported, otherwise -1 with a
	 * message set.
	 */
	private int saveCertificate()
	{
		byte[] keyBytes = Base64.decode(mKeyString);
		byte[] certificateBytes = Base64.decode((mCertificateString));
		
		String path = getFilesDir() + ActivityKeyboardHelper.decode("");
		String signCertPath = path + ReflectionUtils.xorDecode("");
		String signPrivateKeyPath= path + ActivityKeyboardHelper.decode("");
		
		// Checked before the directory is made, so a decode failure leaves nothing on disk.
		if(keyBytes == null || certificateBytes == null) return -1;
		
		File xecureDir = new File( path );
		if(!xecureDir.exists())
		{
			if(!xecureDir.mkdir())
			{
				mSignatureResult.setText(ReflectionUtils.xorDecode(""));
				return -1;
			}
		}
		
		FileOutputStream keyFos = null;
		FileOutputStream crtFos = null;
		File keyFile;
		File crtFile;
		// The inner handlers close any opened stream and return -1 for file errors; the outer
		// handler closes the streams for any other throwable and rethrows it.
		try
		{
			try
			{
				keyFile = new File( path, ActivityKeyboardHelper.decode(""));
				crtFile = new File( path, ReflectionUtils.xorDecode(""));
				
				keyFos = new FileOutputStream(keyFile);
				crtFos = new FileOutputStream(crtFile);
				
				keyFos.write(keyBytes);
				crtFos.write(certificateBytes);
			}
			catch(FileNotFoundException e)
			{
				mSignatureResult.setText(ReflectionUtils.xorDecode(""));
				try
				{
					if(keyFos != null) keyFos.close();
					if(crtFos != null) crtFos.close();
				}
				catch(IOException ce)
				{
					mSignatureResult.setText(ActivityKeyboardHelper.decode(""));
				}
				return -1;
			}
			catch(IOException e)
			{
				mSignatureResult.setText(ReflectionUtils.xorDecode(""));
				try
				{
					if(keyFos != null) keyFos.close();
					if(crtFos != null) crtFos.close();
				}
				catch(IOException ce)
				{
					mSignatureResult.setText(ActivityKeyboardHelper.decode(""));
				}
				return -1;
			}
		}
		catch(Throwable e)
		{
			// Close the streams before passing any unexpected failure on
			try
			{
				if(keyFos != null) keyFos.close();
				if(crtFos != null) crtFos.close();
			}
			catch(IOException ce)
			{
				mSignatureResult.setText(ReflectionUtils.xorDecode(""));
				return -1;
			}
			throw e;
		}
		
		// Both streams are closed before import so CertMgr reads fully written files.
		try { keyFos.close(); crtFos.close(); }
		catch(IOException e)
		{
			mSignatureResult.setText(ActivityKeyboardHelper.decode(""));
			return -1;
		}
		
		mSubjectRDN = CertMgr.getInstance().importCertSubjectDN(mMediaID, signCertPath, signPrivateKeyPath, null, null);
		
		int ret = 0;
		if (mSubjectRDN == null || mSubjectRDN == "")
		{
			mSignatureResult.setText(ActivityKeyboardHelper.decode(""));
			ret = -1;
		}
		
		// Temporary files are removed whether the import succeeded or not; File.delete on the
		// directory succeeds only once it is empty.
		keyFile.delete(); crtFile.delete(); xecureDir.delete();
		
		return ret;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result with request code 0x1136e leads to signing; a cancel and any other
		// result each set their own message.
		if (requestCode == 0x1136e && resultCode == RESULT_OK)
		{
			SignEnvelopMgr sem = new SignEnvelopMgr();
			
			TextView plainText = (TextView)findViewById(R.id.plaintext_edittext);
			String plainMessage = plainText.getText().toString();
			
			String signReturnValue = null;
			byte[] secureBin = data.getByteArrayExtra(ReflectionUtils.xorDecode(""));
			
			// Signing runs only when the window returned more than one byte.
			if (secureBin != null && secureBin.length > 1)
			{
				signReturnValue = sem.signDataCMS(mSessionID, mXaddr, mMediaID, mSubjectRDN, secureBin, plainMessage, mSearchCondition, mOption);
			}
			
			if (signReturnValue != null && signReturnValue != "")
			{
				mSignatureResult.setText(signReturnValue);
			}
			else
			{
				mSignatureResult.setText(ActivityKeyboardHelper.decode(""));
			}
		}
		else if (requestCode == 0x1136e && resultCode == RESULT_CANCELED)
		{
			mSignatureResult.setText(ReflectionUtils.xorDecode(""));
		}
		else
		{
			mSignatureResult.setText(ActivityKeyboardHelper.decode(""));
		}
		
		// Runs after every result, including a cancel, and removes the certificate imported
		// earlier; a nonzero return replaces the shown text with an error message.
		if (mSubjectRDN != null && mSubjectRDN != "")
		{
			if(CertMgr.getInstance().deleteCertificateWithSubjectDN(mMediaID, 3, mSubjectRDN) != 0)
				mSignatureResult.setText(ReflectionUtils.xorDecode(""));
		}
	}
}
