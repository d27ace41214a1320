// Stand-in for the secure keypad controller of the mTransKey SDK (proprietary, not available).
// It lays a numeric pad (the digits in random order, delete, done) into the caller's keypad
// container and keeps only cipher text: each digit becomes one SEED block under the session key
// holding (numeric keypad type + 1, the digit's key index + 1), the format TransKeyCipher decrypts.
// done() hands back 40 hex digits of MessageDecoder.computeHmac over the blocks' hex, then that hex,
// and the input length (extras named in TransKeyActivity). Other keypad types get the same pad.
package com.quarira.transkey;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransKeyCtrl {
	private static final int KEYPAD_TYPE_NUMBER = 4; // KeypadView.KEYPAD_TYPE_NUMBER
	private final Context context;
	private final SeedCipher seed = new SeedCipher();
	private final StringBuilder blocks = new StringBuilder();
	private ITransKeyActionListener listener;
	private ITransKeyActionListenerEx listenerEx;
	private FrameLayout container;
	private EditText editText;
	private LinearLayout pad;
	private byte[] secureKey;
	private int inputLength;
	private boolean reArrange;
	private boolean shown;

	public TransKeyCtrl(Context context) {
		this.context = context;
	}

	public void init(Intent intent, FrameLayout keypadContainer, EditText editText, HorizontalScrollView scrollView,
			LinearLayout keyLayout, View specialKey, RelativeLayout balloon, ImageView balloonImage) {
		this.container = keypadContainer;
		this.editText = editText;
		secureKey = intent.getByteArrayExtra(TransKeyActivity.EXTRA_SECURE_KEY);
		if (secureKey == null) {
			secureKey = new byte[16];
			new SecureRandom().nextBytes(secureKey);
		}
		seed.setKey(secureKey);
	}

	public void setSecureKey(byte[] key) {
		secureKey = key;
		seed.setKey(key);
	}

	public void setReArrangeKeapad(boolean reArrange) {
		this.reArrange = reArrange;
	}

	public void setTransKeyListener(ITransKeyActionListener listener) {
		this.listener = listener;
	}

	public void setTransKeyListenerEx(ITransKeyActionListenerEx listenerEx) {
		this.listenerEx = listenerEx;
	}

	public void showKeypad(int keypadType) {
		if (pad == null || reArrange) {
			if (pad != null) container.removeView(pad);
			pad = buildPad();
			container.addView(pad);
		}
		pad.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		shown = true;
	}

	private LinearLayout buildPad() {
		List<Integer> keys = new ArrayList<>();
		for (int d = 0; d < 10; d++) keys.add(d);
		Collections.shuffle(keys, new SecureRandom());
		keys.add(9, -1); // delete
		keys.add(-2); // done
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < keys.size(); i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				rows.addView(row);
			}
			final int key = keys.get(i);
			Button b = new Button(context);
			b.setText(key >= 0 ? String.valueOf(key) : key == -1 ? "<" : "OK");
			b.setOnClickListener(v -> onKey(key));
			row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return rows;
	}

	private void onKey(int key) {
		if (key == -2) {
			finishTransKey(true);
			return;
		}
		if (key == -1) {
			if (inputLength == 0) return;
			blocks.setLength(blocks.length() - 32);
			inputLength--;
		} else {
			byte[] block = new byte[16];
			block[0] = (byte) (KEYPAD_TYPE_NUMBER + 1);
			block[1] = (byte) (key + 1);
			byte[] out = new byte[16];
			seed.encrypt(null, block, 16, out);
			blocks.append(hex(out));
			inputLength++;
		}
		showMask();
		if (listenerEx != null) listenerEx.input(inputLength);
	}

	private void showMask() {
		if (editText != null) editText.setText("*".repeat(inputLength));
	}

	public int getInputLength() {
		return inputLength;
	}

	public boolean isShown() {
		return shown;
	}

	// closes the pad; true hands the input to done(), false to cancel()
	public void finishTransKey(boolean complete) {
		if (pad != null) pad.setVisibility(View.GONE);
		shown = false;
		if (listener == null) return;
		Intent data = new Intent();
		if (complete) {
			String cipher = blocks.toString();
			data.putExtra(TransKeyActivity.EXTRA_CIPHER_DATA,
					hex(MessageDecoder.computeHmac(cipher, secureKey, secureKey.length)) + cipher);
			data.putExtra(TransKeyActivity.EXTRA_DATA_LENGTH, inputLength);
			data.putExtra(TransKeyActivity.EXTRA_SECURE_KEY, secureKey);
			listener.done(data);
		} else {
			listener.cancel(data);
		}
	}

	public void cancel() {
		finishTransKey(false);
	}

	public void ClearAllData() {
		blocks.setLength(0);
		inputLength = 0;
		showMask();
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x & 0xFF));
		return s.toString();
	}
}
