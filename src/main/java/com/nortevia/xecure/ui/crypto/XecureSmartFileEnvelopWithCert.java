/*
 * Encrypts one file for a list of recipients while showing a progress dialog, then returns the
 * numeric result through the blocker result. onCreate reads the session, paths, media ID list and
 * subject DN list from the intent, binds an XSFileEnvelope to the session and starts a worker
 * thread. The worker posts start, which launches a polling thread that ticks every 200 ms. On each
 * tick the handler reads the file name and percent from the same envelope object. The worker's
 * return code posts done or canceled, which stops polling and finishes.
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

import com.ai.mcard.StoreUtils;
import com.ai.mcard.ReflectionUtils;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.crypto.XSFileEnvelope;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.XSLog;

public class XecureSmartFileEnvelopWithCert extends Activity {

	public static final String mSessionIDKey	= ReflectionUtils.xorDecode("");
	public static final String mInFilePathKey	= Intents.decodeString("");
	public static final String mOutFilePathKey	= ReflectionUtils.xorDecode("");
	public static final String mMediaIDListKey	= Intents.decodeString("");
	public static final String mSubjectDNListKey = ReflectionUtils.xorDecode("");
	public static final String mResultKey	= Intents.decodeString("");
	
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
	 * Set by the handler on done or canceled, and read by the polling thread as its loop
	 * condition.
	 */
	private boolean mIsCanceled = false;
	
	private long mSessionID;
	private String mInFilePath;
	private String mOutFilePath;
	private String mMediaIDList;
	private String mSubjectDNList;
	
	private BlockerActivityResult mBlockerParam;
	/**
	 * Remains -1 until the worker returns, so an earlier finish reports RESULT_CANCELED.
	 */
	private int mResult = -1;
	
	private XSFileEnvelope mXSFileEnvelope;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_progress_dialog);
		
		Intent intent = getIntent();
		mBlockerParam =  BlockerActivityUtil.getParam(this, intent);
		// Missing extras give a session ID of -1 and null strings.
		mSessionID = intent.getLongExtra(ReflectionUtils.xorDecode(""), -1);
		mInFilePath = intent.getStringExtra(Intents.decodeString(""));
		mOutFilePath = intent.getStringExtra(ReflectionUtils.xorDecode(""));
		mMediaIDList = intent.getStringExtra(Intents.decodeString(""));
		mSubjectDNList = intent.getStringExtra(ReflectionUtils.xorDecode(""));
		
		mXSFileEnvelope = new XSFileEnvelope(mSessionID);
		
		mTextViewMsg = (TextView) findViewById(R.id.file_progress_msg);
		mTextViewMsg.setText(R.string.file_envelope_progress);
		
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
		
		// Work starts immediately off the UI thread.
		runFileEnvelope();
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent(this, XecureSmartFileEnvelopWithCert.class);
		intent.putExtra(Intents.decodeString(""), mResult);
		if(mResult == 0) {
			mBlockerParam.setBlockerResult(Activity.RESULT_OK, intent);
		} else {
			mBlockerParam.setBlockerResult(Activity.RESULT_CANCELED, intent);
		}
		
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
	private void runFileEnvelope() {
		new Thread(new FileEnvelopeRunnable()).start();
	}
	
	private class FileEnvelopeRunnable implements Runnable {
		@Override
		public void run() {
			// Posting start before the blocking call keeps the progress view live during
			// encryption.
			mHandler.sendEmptyMessage(mStatusStartProgress);
			
			mResult = mXSFileEnvelope.envelopeFileWithCert(mInFilePath, mOutFilePath, mMediaIDList, mSubjectDNList);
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
			// Interrupts are only logged, so the loop exits only once mIsCanceled is true.
			while(!mIsCanceled) {
				mHandler.sendEmptyMessage(mStatusOnProgress);
				try {
					Thread.sleep(200);
				} catch(InterruptedException e) {
					XSLog.e(StoreUtils.decodeXor(""));					
				}
			}
		}
	};
	
	/**
	 * The default constructor ties this handler to the main thread, so it can update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case mStatusOnProgress:
				// Progress comes from the envelope object while the worker is still inside
				// envelopeFileWithCert. A percent of 37, for example, sets the bar to 37 out of
				// 100.
				mTextViewFileName.setText(mXSFileEnvelope.getFileName());
				int curPergress = mXSFileEnvelope.getPercent();
				mProgressBar.setProgress(curPergress);
				mTextViewPercent.setText(curPergress + TextUtil.xorDecode(""));
				break;
			case mStatusStartProgress:
				new Thread(new setProgressRunnable()).start();				
				break;
			case mStatusDone:
			case mStatusCanceled:
				// The flag is raised first so that the polling thread stops posting ticks.
				mIsCanceled = true;
				finish();
				break;
			}
		}
	};
	
	private void onCancelButtonClick(View v) {
		// This only requests a stop; the activity closes when the worker's call returns its code.
		mXSFileEnvelope.cancel();
	}
}
