/*
 * Screen where staff confirm that a coupon is used at a branch. The coupon number and branch code
 * come from the intent. A non-empty coupon number switches on a four-box PIN entry, where the
 * typed value must match the coupon number before the request is sent; an empty one sends the
 * request straight away. requestCouponUse posts the customer number and branch code through
 * HttpPostTask with this activity as the callback. onResult parses the reply as JSON, shows its
 * message, and finishes with RESULT_OK only when the reply's used flag matches.
 */
package com.talnolix.mcard.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.CouponMapper2;
import com.ai.mcard.HttpPostTask;
import com.ai.mcard.NetworkHelper;
import com.ai.mcard.ProgressDialogHelper;
import com.ai.mcard.StringPairListener;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponUseActivity extends Activity implements View.OnClickListener, StringPairListener {

	public Context context;

	/**
	 * Decides whether the staff button checks the PIN before sending the request.
	 */
	public boolean hasPassword = false;

	public EditText etPass;
	public ImageView ivClose;

	public NetworkProcessor networkProcessor;

	public TextView tvPass01, tvPass02, tvPass03, tvPass04;
	public TextView tvBtnStaff, tvBtnCancel;

	public LinearLayout llBefore, llAfter;

	// 본인의 쿠폰번호
	public String couponNo = "";

	// 지정된 가맹점 번호
	public String branchCode = "";

	/**
	 * A new task is created for each request, and its callback is onResult.
	 */
	public HttpPostTask useTask = null;

	public HLoadingDialog loadingDialog;

	public boolean isFirstAttempt = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_use);

		// 본인의 쿠폰번호
		couponNo = getIntent().getStringExtra(NetworkHelper.decodeString(""));
		// 지정된 가맹점 번호
		branchCode = getIntent().getStringExtra(CouponMapper2.decode(""));

		context = this;

		ViewGroup contentView = (ViewGroup) findViewById(R.id.llContent);

		etPass = (EditText) findViewById(R.id.etPass);
		ivClose = (ImageView) findViewById(R.id.ivClose);

		tvPass01 = (TextView) findViewById(R.id.tvPass01);
		tvPass02 = (TextView) findViewById(R.id.tvPass02);
		tvPass03 = (TextView) findViewById(R.id.tvPass03);
		tvPass04 = (TextView) findViewById(R.id.tvPass04);

		tvBtnStaff = (TextView) findViewById(R.id.tvBtnStaff); // 직원확인버튼
		tvBtnCancel = (TextView) findViewById(R.id.tvBtnCancel);

		llBefore = (LinearLayout) findViewById(R.id.llBefore);
		llAfter = (LinearLayout) findViewById(R.id.llAfter);

		// 쿠폰번호가 있으면 비밀번호 입력을 받는다.
		if (!couponNo.equalsIgnoreCase("")) {
			// couponNo also serves as the expected PIN that verifyPassword compares against.
			hasPassword = true;

			llBefore.setVisibility(View.GONE);
			llAfter.setVisibility(View.VISIBLE);

			// 자동으로 키보드 활성화.
			etPass.requestFocus();
			ActivityKeyboardHelper.showKeyboard(this);

		} else {
			hasPassword = false;

			llBefore.setVisibility(View.VISIBLE);
			llAfter.setVisibility(View.GONE);
		}

		// Fills the mask box that matches the index where the text changed, so typing the third
		// character (start 2) fills tvPass03; only clearPassword empties the boxes again.
		etPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					if (start == 0) {
						tvPass01.setText(NetworkHelper.decodeString(""));

					} else if (start == 1) {
						tvPass02.setText(CouponMapper2.decode(""));

					} else if (start == 2) {
						tvPass03.setText(NetworkHelper.decodeString(""));

					} else if (start == 3) {
						tvPass04.setText(CouponMapper2.decode(""));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// At four characters the keyboard hides, but the request still waits for the staff
				// button.
				if (etPass.getText().length() == 4) {
					// 키보드 비활성화
					ActivityKeyboardHelper.hideKeyboard(CouponUseActivity.this);
				}
			}
		});

		ivClose.setOnClickListener(this);
		tvBtnStaff.setOnClickListener(this);
		llAfter.setOnClickListener(this);
		tvBtnCancel.setOnClickListener(this);

		tvPass01.setOnClickListener(this);
		tvPass02.setOnClickListener(this);
		tvPass03.setOnClickListener(this);
		tvPass04.setOnClickListener(this);
	}

	/**
	 * 쿠폰사용비밀번호를 확인한다.
	 *
	 * @param pwd
	 */
	public void verifyPassword(String pwd) {
		// Compares without regard to case; on a mismatch the notice's button resets the input
		// through clearPassword.
		if (pwd.equalsIgnoreCase(couponNo)) {
			requestCouponUse();

		} else {
			HDialog.showNotice(this, NetworkHelper.decodeString(""),
					new HDialog.OnHDialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							clearPassword();

						}
					});
		}
	}

	public void requestCouponUse() {
		// 고객번호와 지점번호를 보낸다.
		String params =
				new StringBuilder()
						.insert(0, CouponMapper2.decode(""))
						.append(Preference.getCustNo(context))
						.append(NetworkHelper.decodeString(""))
						.append(branchCode)
						.append(CouponMapper2.decode(""))
						.toString();

		useTask = new HttpPostTask(context);
		useTask.callback = this;
		// Runs on the thread pool instead of the serial default; the arguments are the URL
		// followed by the body.
		useTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Environment.COUPON_USE_URL, params});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ivClose:
				ActivityKeyboardHelper.hideKeyboard(this);
				setResult(RESULT_CANCELED);
				finish();
				break;

			// Same as the close icon, plus an analytics event.
			case R.id.tvBtnCancel:
				sendGaEvent(NetworkHelper.decodeString(""), CouponMapper2.decode(""));
				ActivityKeyboardHelper.hideKeyboard(this);
				setResult(RESULT_CANCELED);
				finish();
				break;

			case R.id.tvBtnStaff:
				sendGaEvent(NetworkHelper.decodeString(""), CouponMapper2.decode(""));
				if (hasPassword) {
					verifyPassword(etPass.getText().toString());

				} else {
					requestCouponUse();
				}
				break;

			case R.id.llAfter:
				// The input field stays hidden behind the boxes, so tapping the layout gives it
				// focus again and reopens the keyboard.
				etPass.requestFocus();
				ActivityKeyboardHelper.showKeyboard(this);

				break;

			case R.id.tvPass01:
			case R.id.tvPass02:
			case R.id.tvPass03:
			case R.id.tvPass04:
				// Tapping any box restarts entry from scratch.
				clearPassword();
				break;

		} // end of switch
	}

	/**
	 * Clears both the mask boxes and the hidden field, so the next typed characters start again at
	 * index 0 and fill the boxes in order.
	 */
	public void clearPassword() {
		tvPass01.setText("");
		tvPass02.setText("");
		tvPass03.setText("");
		tvPass04.setText("");

		etPass.setText("");
		etPass.requestFocus();

		ActivityKeyboardHelper.showKeyboard(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResult(String status, String msg) {

		System.out.println(new StringBuilder().insert(0, NetworkHelper.decodeString("")).append(status).toString());
		System.out.println(new StringBuilder().insert(0, CouponMapper2.decode("")).append(msg).toString());

		// When msg equals the marker value, nothing is shown. Otherwise status is parsed as JSON,
		// and a parse failure is only printed, with no dialog.
		if (!msg.equalsIgnoreCase(NetworkHelper.decodeString(""))) {

			JSONObject obj = null;
			try {
				obj = new JSONObject(status);
				final String isUsed = obj.get(CouponMapper2.decode("")).toString();

				HDialog.showNotice(this, obj.get(NetworkHelper.decodeString("")).toString(),
						new HDialog.OnHDialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendGaEvent(SimpleItem.decodeString(""), ProgressDialogHelper.decode(""));
								dialog.dismiss();
								// The activity stays open for another try unless the used flag
								// matches.
								if (isUsed.equalsIgnoreCase(SimpleItem.decodeString(""))) {
									setResult(RESULT_OK);
									finish();
								}
							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Send Google Analytics event
	 */
	private void sendGaEvent(String actionName, String label) {
		GAManager gaManager = GAManager.getInstance(getApplicationContext());
		// The category comes from a string resource, and branchCode is passed as the last
		// argument.
		gaManager.sendEventDataLogin(
				getResources().getString(R.string.coupons_detail),
				CouponMapper2.decode(""),
				actionName,
				label,
				"",
				"",
				branchCode
		);
	}
}
