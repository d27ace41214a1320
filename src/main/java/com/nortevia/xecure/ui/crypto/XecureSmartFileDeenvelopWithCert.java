/*
 * Decrypts one file with a certificate while a progress dialog is shown, then returns the numeric
 * result through the blocker result. onCreate reads the session, paths, media ID, subject DN and
 * password bytes from the intent and starts a worker thread. The worker posts a start message,
 * which launches a polling thread that ticks every 200 ms until mIsCanceled is set. The worker's
 * return code then posts done or canceled, and the handler finishes the activity.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.mcard.BroadcastActions;
import com.ai.mcard.ExtraKeyStrings;
import com.ai.mcard.NfcStrings;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.Contents;
import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.crypto.XSFileDeEnvelope;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.XSLog;

public class XecureSmartFileDeenvelopWithCert extends Activity {

	public static final String mSessionIDKey	= NfcStrings.xorDecode("");
	public static final String mInFilePathKey	= Intents.decodeString("");
	public static final String mOutFilePathKey	= NfcStrings.xorDecode("");	
	public static final String mMediaIDKey	= Intents.decodeString("");
	public static final String mSubjectDNKey = NfcStrings.xorDecode("");
	public static final String m_P_assW_ordKey	= Intents.decodeString("");
	public static final String mResultKey	= NfcStrings.xorDecode("");
	
	/**
	 * Message codes for mHandler: start launches the polling thread, on-progress updates the
	 * views, and done and canceled both end the activity.
	 */
	private static final int mStatusStartProgress = 1;
	private static final int mStatusOnProgress = 2;
	private static final int mStatusDone = 3;
	private static final int mStatusCanceled = 4;
	
	private ProgressBar mProgressBar;
	private TextView mTextViewMsg;
	private TextView mTextViewFileName;
	private TextView mTextViewPercent;
	private Button mCancelButton;
	/**
	 * Written only on the main thread by the handler, and read by the polling thread as its stop
	 * flag.
	 */
	private boolean mIsCanceled = false;
	
	private long mSessionID;
	private String mInFilePath;
	private String mOutFilePath;
	private int mMediaID;
	private String mSubjectDN;
	private byte[] m_P_assW_ord;
	
	private BlockerActivityResult mBlockerParam;
	/**
	 * Stays -1 until the worker returns, so finishing earlier reports RESULT_CANCELED.
	 */
	private int mResult = -1;
	
	private XSFileDeEnvelope mXSFileDeEnvelope;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_progress_dialog);
		
		Intent intent = getIntent();
		mBlockerParam =  BlockerActivityUtil.getParam(this, intent);
		// Missing extras leave the IDs at -1 and the strings and password null.
		mSessionID = intent.getLongExtra(Intents.decodeString(""), -1);
		mInFilePath = intent.getStringExtra(NfcStrings.xorDecode(""));
		mOutFilePath = intent.getStringExtra(Intents.decodeString(""));
		mMediaID = intent.getIntExtra(NfcStrings.xorDecode(""), -1);
		mSubjectDN = intent.getStringExtra(Intents.decodeString(""));
		m_P_assW_ord = intent.getByteArrayExtra(NfcStrings.xorDecode(""));
		
		mXSFileDeEnvelope = new XSFileDeEnvelope(mSessionID);
		
		mTextViewMsg = (TextView) findViewById(R.id.file_progress_msg);
		mTextViewMsg.setText(R.string.file_deenvelope_progress);
		
		mProgressBar = (ProgressBar) findViewById(R.id.file_progress_bar);		
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		
		mTextViewFileName = (TextView) findViewById(R.id.file_progress_name);
		mTextViewPercent = (TextView) findViewById(R.id.file_progress_percent);
		
		mCancelButton = (Button) findViewById(R.id.file_progress_cancel_btn);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelButtonClick(v);
			}
		});
		
		// Processing runs off the UI thread, so onCreate returns at once.
		runFileDeenvelope();
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent(this, XecureSmartFileDeenvelopWithCert.class);
		intent.putExtra(Intents.decodeString(""), mResult);
		if(mResult == 0) {
			mBlockerParam.setBlockerResult(Activity.RESULT_OK, intent);
		} else {
			mBlockerParam.setBlockerResult(Activity.RESULT_CANCELED, intent);
		}
		
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
	private void runFileDeenvelope() {
		new Thread(new FileDeenvelopeRunnable()).start();
	}
	
	private class FileDeenvelopeRunnable implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(mStatusStartProgress);
			
			mResult = mXSFileDeEnvelope.deenvelopeFileWithCert(mInFilePath, mOutFilePath, mMediaID, mSubjectDN, m_P_assW_ord);
			if(mResult == 0) {
				mHandler.sendEmptyMessage(mStatusDone);
			} else {
				mHandler.sendEmptyMessage(mStatusCanceled);
			}
		}
	};
	
	private class setProgressRunnable implements Runnable {
		@Override
		public void run() {
			// An interrupt is only logged, so the loop ends only when mIsCanceled becomes true.
			while(!mIsCanceled) {
				mHandler.sendEmptyMessage(mStatusOnProgress);
				try {
					Thread.sleep(200);
				} catch(InterruptedException e) {
					XSLog.e(ExtraKeyStrings.decodeString(""));					
				}
			}
		}
	};
	
	/**
	 * Built during activity construction with the default constructor, so messages run on the main
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case mStatusOnProgress:
				String obj = (String)msg.obj;
				
				// A non-empty string is split into a file name and a percent. For example, the
				// fields name and 45 set the bar to 45.
				if(obj != null) {
					if( obj.length() < 1)
						return;

					String[] splited = obj.split( Contents.decodeString(""));
					mProgressBar.setProgress(Integer.parseInt(splited[1]));
					
				    mTextViewFileName.setText(splited[0]);
				    mTextViewPercent.setText(splited[1] + BroadcastActions.decodeString(""));
					
				}
				break;
			case mStatusStartProgress:
				new Thread(new setProgressRunnable()).start();				
				break;
			case mStatusDone:
			case mStatusCanceled:
				mIsCanceled = true;
				finish();
				break;
			}
		}
	};
	
	private void onCancelButtonClick(View v) {
		// This only asks the decryption to stop; the activity closes once the worker's call
		// returns.
		mXSFileDeEnvelope.cancel();
	}
}
