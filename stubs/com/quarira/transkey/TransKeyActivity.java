// Stand-in for the full-screen keypad Activity of the mTransKey SDK (proprietary, not available).
// It runs the stand-in TransKeyCtrl over the whole screen and returns the extras of done() as its
// result (RESULT_OK), or RESULT_CANCELED. The extras' names are the stand-in's own.
package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TransKeyActivity extends Activity implements ITransKeyActionListener {
	// in: the 16-byte session key; out: the cipher text (String) and the input length (int)
	public static final String EXTRA_SECURE_KEY = "secureKey";
	public static final String EXTRA_CIPHER_DATA = "cipherData";
	public static final String EXTRA_DATA_LENGTH = "dataLength";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText input = new EditText(this);
		FrameLayout keypad = new FrameLayout(this);
		root.addView(input);
		root.addView(keypad);
		setContentView(root);
		TransKeyCtrl ctrl = new TransKeyCtrl(this);
		ctrl.init(getIntent(), keypad, input, null, null, null, null, null);
		ctrl.setTransKeyListener(this);
		ctrl.showKeypad(4);
	}

	@Override
	public void done(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void cancel(Intent data) {
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
