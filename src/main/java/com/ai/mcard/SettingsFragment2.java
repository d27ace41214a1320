/*
 * Collects a six-digit payment password on a secure keypad (TransKeyCtrl), sends it to the server
 * for checking, and on success opens an optional target screen and returns the password as the
 * host activity's result. Callers use startWithBundle, which, while the static sRequirePassword
 * flag is set, hosts this fragment in TranskeyFragmentActivity with the target class and bundle as
 * arguments, and otherwise opens the target directly. onCreateView reads those arguments, wires
 * the keypad and shows it at once. Keypad callbacks mirror the entered length in six fields and
 * six bars; done or the confirm button sends the request, and onSuccess or onError then finishes
 * the screen or re-opens the keypad.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA13;
import com.talnolix.mcard.network.protocol.MA21;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.newjoin.SmsActivity;
import com.talnolix.mcard.paysetting.PaySettingActivity;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCtrl;

public class SettingsFragment2 extends NetworkFragment implements ITransKeyActionListener, ITransKeyActionListenerEx, View.OnClickListener{

	public final static String EXTRA_ACTIVITY_CLASS = StringResources.decodeXor("");
	public final static String EXTRA_FRAGMENT_CLASS = ExtraKeyStrings.formatDate("");
	public final static String EXTRA_BUNDLE = StringResources.decodeXor("");
	// true while the password has to be entered before moving on
	private static boolean sRequirePassword = true;

	/**
	 * Its error LiveData is forwarded to the base onError(String), not to this class's
	 * onError(IProtocol, MCardException), so it does not reset or re-show the keypad.
	 */
	private Ms12RequestViewModel viewModel;
	/**
	 * Passed on to the target when it is opened; it can be null.
	 */
	private Bundle targetBundle;
	/**
	 * True means the target is opened through HFragmentActivity by class name instead of by an
	 * Activity Intent.
	 */
	private boolean isFragmentTarget;

	public TransKeyCtrl transKeyCtrl;
	public LinearLayout llPaymentSettingBtn;
	public String password;
	/**
	 * Stays null when the arguments carry no class; finishWithResult then only returns the result.
	 */
	private Class targetClass;
	public View keypadNaviBar;
	public LinearLayout llDesc, paymentSettingLayout;

	/**
	 * Both arrays hold six entries indexed 0..5 in step; progressViews.length is the loop bound
	 * for both and the digit count that closes the keypad in input.
	 */
	public View[] progressViews = new View[6];
	public EditText[] passwordFields = new EditText[6];
	public boolean isKeypadShown = false;

	/**
	 * Boxed flags: showTitleImage is false when there are no arguments, and true when the
	 * arguments lack its key.
	 */
	private Boolean showTitleImage = false, optionFlag = false;

	boolean flagPending = false;

	/**
	 * One listener instance is shared by the password fields, their container and the keypad
	 * widgets.
	 */
	public View.OnTouchListener passwordTouchListener = new TouchUpListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment_password, null);
		
		// Enqueues a Retrofit payment-auth call for the customer number; its reply is handled by
		// PaymentAuthCallback, apart from this screen's own MA13 check.
		isTrackClassName(Preference.getCustNo(getContext()));
		viewModel = new ViewModelProvider(this).get(Ms12RequestViewModel.class);
		viewModel.getShowError().observe(getViewLifecycleOwner(), s -> {
			super.onError(s);
		});

		// Looked up in the host activity, not in the inflated view, so the host layout must
		// contain it or showKeypad will fail.
		keypadNaviBar = getActivity().findViewById(R.id.keypadNaviBar);

		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		
		//결제비빌번호 확인 
		view.findViewById(R.id.btnConfirm).setOnClickListener(this);
		view.findViewById(R.id.rl_password).setOnTouchListener(passwordTouchListener);

        view.findViewById(R.id.btnChgPw).setOnClickListener(this);

		progressViews[0] = view.findViewById(R.id.v_progress1);
		progressViews[1] = view.findViewById(R.id.v_progress2);
		progressViews[2] = view.findViewById(R.id.v_progress3);
		progressViews[3] = view.findViewById(R.id.v_progress4);
		progressViews[4] = view.findViewById(R.id.v_progress5);
		progressViews[5] = view.findViewById(R.id.v_progress6);
		passwordFields[0] = (EditText) view.findViewById(R.id.et_password1);
		passwordFields[0].setOnTouchListener(passwordTouchListener);
		passwordFields[1] = (EditText) view.findViewById(R.id.et_password2);
		passwordFields[1].setOnTouchListener(passwordTouchListener);
		passwordFields[2] = (EditText) view.findViewById(R.id.et_password3);
		passwordFields[2].setOnTouchListener(passwordTouchListener);
		passwordFields[3] = (EditText) view.findViewById(R.id.et_password4);
		passwordFields[3].setOnTouchListener(passwordTouchListener);
		passwordFields[4] = (EditText) view.findViewById(R.id.et_password5);
		passwordFields[4].setOnTouchListener(passwordTouchListener);
		passwordFields[5] = (EditText) view.findViewById(R.id.et_password6);
		passwordFields[5].setOnTouchListener(passwordTouchListener);

		llDesc = (LinearLayout) view.findViewById(R.id.llDesc);

		llPaymentSettingBtn = (LinearLayout) view.findViewById(R.id.llPaymentSettingBtn);
		llPaymentSettingBtn.setOnClickListener(this);
		paymentSettingLayout = (LinearLayout) view.findViewById(R.id.llPaymentSetting);
		llDesc.setVisibility(View.VISIBLE);

		initTranskey(view);

		updateProgress(0);

		// read the target to open after the password check
		Bundle bundle = getArguments();
		// Without arguments no target is set, so a successful check only returns the result.
		if(bundle != null) {
			targetClass = (Class) bundle.getSerializable(ExtraKeyStrings.formatDate(""));
			targetBundle = bundle.getBundle(StringResources.decodeXor(""));
			// When the first read finds no class, a second read is taken and the target is treated
			// as a fragment.
			if (targetClass == null){
				targetClass = (Class) bundle.getSerializable(ExtraKeyStrings.formatDate(""));
				isFragmentTarget = true;
			} else {
				isFragmentTarget = false;
			}
			showTitleImage = bundle.getBoolean(StringResources.decodeXor(""), true);
		}

		view.findViewById(R.id.btnChgPw).setVisibility(View.VISIBLE);

		// Opens the keypad as soon as the screen is built; showKeypad first clears any earlier
		// input.
		showKeypad();

		return view;
	}

	@Override
	public void onClick(View view) {
		// Cancel and close both finish with RESULT_CANCELED; confirm sends the request only when
		// done has already stored a password.
		switch (view.getId()) {
			case R.id.btnCancel: // X버튼
			case R.id.ivClose:
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
				break;

			case R.id.btnConfirm: //확인
				if (password == null || "".equals(password)) {
					HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_input_password, null);
				} else {
					requestPaymentAuth();
				}
				break;

			case R.id.llPaymentSettingBtn: //결제 설정 목록
				Intent intent = new Intent(getActivity(), PaySettingActivity.class);
				intent.putExtra(StringResources.decodeXor(""), true);
				startActivity(intent);
				break;

			case R.id.btnChgPw: //비밀번호 재설정
				Intent intentSms = new Intent(getActivity(), SmsActivity.class);
				intentSms.putExtra(ExtraKeyStrings.formatDate(""), 3);
				startActivity(intentSms);
				break;

			default:
				break;
		}
	}

	@Override
	public int getTitleImageResId() {
		// A value of 0 means no title image.
		return !showTitleImage ? 0 : R.drawable.payment_titlebar_department;
	}

	/**
	 * Only the bar at index depth is highlighted and the rest turn gray; depth -1 (no digits)
	 * leaves every bar gray.
	 */
	public void updateProgress(int depth) {
		for(int i = 0; i < progressViews.length; i++) {
			if(depth == i) {
				progressViews[i].setBackgroundColor(getResources().getColor(R.color.point));
			} else {
				progressViews[i].setBackgroundColor(getResources().getColor(R.color.main_gray_89));
			}
		}
	}

	private void initTranskey(View view) {
		View inputlayout01 = view.findViewById(R.id.inputlayout01);
		EditText editTextSecure = (EditText) inputlayout01.findViewById(R.id.editTextSecure);
		HorizontalScrollView keyScroll = (HorizontalScrollView) inputlayout01.findViewById(R.id.keyscroll);
		LinearLayout keylayout = (LinearLayout) inputlayout01.findViewById(R.id.keylayout);
		editTextSecure.setOnTouchListener(this.passwordTouchListener);
		keyScroll.setOnTouchListener(this.passwordTouchListener);
		keylayout.setOnTouchListener(this.passwordTouchListener);

		try {
			// The controller is created once and reused if initTranskey runs again; init binds it
			// to keypad containers in the host activity.
			if(this.transKeyCtrl == null) {
				this.transKeyCtrl = new TransKeyCtrl(getActivity());
			}

			Intent intent = TransKeyIntents.createTransKeyIntent(getActivity(), 4, 2,
					"", "", 6, getResources().getString(R.string.dialog_desc_transkey_input_max, 6), 5, 20, false);
			this.transKeyCtrl.init(intent, (FrameLayout)getActivity().findViewById(R.id.keypadContainer),
					editTextSecure, keyScroll, keylayout, (LinearLayout)null,
					(RelativeLayout)getActivity().findViewById(R.id.keypadBallon),
					(ImageView)getActivity().findViewById(R.id.transkey_navi_last_input));
			this.transKeyCtrl.setReArrangeKeapad(true);
			this.transKeyCtrl.setTransKeyListener(this);
			this.transKeyCtrl.setTransKeyListenerEx(this);
		} catch (Exception e) {
			HDialog.showNotice(getActivity(), R.string.dialog_desc_init_transkey,
                    new SettingsFinishListener(this));
		}
	}

	/**
	 * Nulling password keeps confirm from sending stale input after a cancel, an error or a
	 * re-show.
	 */
	public void clearInput() {
		for (int i = 0; i < progressViews.length; i++) {
			passwordFields[i].setText("");
		}
		transKeyCtrl.ClearAllData();
		password = null;
		updateProgress(0);
	}

	/**
	 * Clearing first makes every fresh keypad start from an empty buffer and the first bar.
	 */
	public void showKeypad() {
		clearInput();
		isKeypadShown = true;

		keypadNaviBar.setVisibility(View.VISIBLE);

		transKeyCtrl.showKeypad(4);
	}

	@Override
	public void cancel(Intent intent) {
		clearInput();
		keypadNaviBar.setVisibility(View.GONE);
		isKeypadShown = false;
	}

	@Override
	public void done(Intent intent) {
		keypadNaviBar.setVisibility(View.GONE);
		if(intent == null)
			return;
		// For example, 4 digits gives 4 < 6, so a notice is shown and the keypad re-opens empty; 6
		// digits stores the password and sends it.
		if(intent.getIntExtra(ExtraKeyStrings.formatDate(""), 0) < 6) {
			HDialog.showNotice(getActivity(), R.string.dialog_desc_payment_input_password,
                    null);
			showKeypad();
		} else {
			password = intent.getStringExtra(StringResources.decodeXor(""));
			requestPaymentAuth();
		}
	}

	@Override
	public void input(int keyType) {
		int inputLength = transKeyCtrl.getInputLength();
		for (int i = 0; i < inputLength; i++) {
			passwordFields[i].setText(ExtraKeyStrings.formatDate(""));
		}
		for (int i = inputLength; i < progressViews.length; i++) {
			passwordFields[i].setText("");
		}
		updateProgress(inputLength - 1);
		// all digits entered: close the keypad
		if (transKeyCtrl.getInputLength() >= progressViews.length) {
			transKeyCtrl.finishTransKey(true);
			isKeypadShown = false;
		}
	}

	/**
	 * Re-arms the password requirement for every later startWithBundle call in the process.
	 */
	public static void enableTranskey() {
		sRequirePassword = true;
    }

	public static void start(Context context, Class cls, boolean inFragmentActivity) {
		startWithBundle(context, cls, inFragmentActivity, null);
	}

	public static void startWithBundle(Context context, Class cls, boolean inFragmentActivity, Bundle bundle) {
		// The flag is static, so a check passed in any instance lets later calls skip straight to
		// the target.
		if(sRequirePassword) {
			Bundle params = new Bundle();
			if(inFragmentActivity) {
				params.putSerializable(ExtraKeyStrings.formatDate(""), cls);
			} else {
				params.putSerializable(StringResources.decodeXor(""), cls);
			}
			if(bundle != null) {
				params.putBundle(ExtraKeyStrings.formatDate(""), bundle);
			}
			TranskeyFragmentActivity.start(context, SettingsFragment2.class,
				BaseActivity.getMenuParams(true), params);
		} else {
			// On this path the bundle reaches only a plain Activity target; a fragment target is
			// started with a null bundle.
			if(inFragmentActivity) {
				HFragmentActivity.startFragmentActivity(context, cls.getName(), null, null);
			} else {
				Intent intent = new Intent(context, cls);
				if(bundle != null) {
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 트랜스키 실행
	 * @param activity
	 * @param requestCode
	 */
	public static void startTranskeyFragment(Activity activity, int requestCode) {
		Bundle bundle = new Bundle();
		if(requestCode == 1)
			bundle.putBoolean(StringResources.decodeXor(""), true);
		else
			bundle.putBoolean(ExtraKeyStrings.formatDate(""), false);
		bundle.putBoolean(StringResources.decodeXor(""), false);
		bundle.putBoolean(ExtraKeyStrings.formatDate(""), false);
		TranskeyFragmentActivity.startForResult(activity, requestCode, SettingsFragment2.class,
			BaseActivity.getMenuParams(true), bundle);
	}

	/**
	 * 단순 트랜스키 실행
	 */
	public static void startTranskeyFragmentSimple(Activity activity, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(StringResources.decodeXor(""), false);
		bundle.putBoolean(ExtraKeyStrings.formatDate(""), false);
		TranskeyFragmentActivity.startForResult(activity, requestCode, SettingsFragment2.class,
			BaseActivity.getMenuParams(true), bundle);
	}

	/**
	 * Submits the device UUID and customer number to the view model.
	 */
	private void loadPasswordData() {
		viewModel.submitMs12(Preference.getUUID(getActivity()), Preference.getCustNo(getActivity()));
	}
	
	/**
	 * The request's outcome comes back through onSuccess or onError below.
	 */
	public void requestPaymentAuth() {		
 		this.request(new MA13(this.networkProcessor, Preference.getCustNo(getActivity()), password));
    }

	@Override
	public void onSuccess(IProtocol protocol) {
		super.onSuccess(protocol);
		// Only an MA13 reply finishes the screen; other successful protocols just reach the base
		// handler.
		if(protocol instanceof MA13) {
			finishWithResult();
		}
	}
	
	/**
	 * The target is started before this activity finishes, and clearing sRequirePassword lets
	 * later startWithBundle calls skip the keypad until enableTranskey runs.
	 */
	public void finishWithResult() {
		if(targetClass != null) {
			if(isFragmentTarget) {
				HFragmentActivity.startFragmentActivity(getActivity(), targetClass.getName(), null, targetBundle);
			} else {
				Intent intent = new Intent(getActivity(), targetClass);
				if(targetBundle != null) {
					intent.putExtras(targetBundle);
				}
				startActivity(intent);
			}
		}

		sRequirePassword = false;
		Intent intent = new Intent();
		intent.putExtra(StringResources.decodeXor(""), password);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
    }
	
	@Override
	public void onError(IProtocol protocol, MCardException e) {
		hideProgressDialog();
		int errorCount = 0;
		if(protocol instanceof MA13) {
			errorCount = ((MA13) protocol).getErrorCount();
		} else if(protocol instanceof MA21) {
			errorCount = ((MA21) protocol).getErrorCount();
		}
		// For example, a count of 4 logs, shows the exception and re-opens an empty keypad, while
		// a count of 5 or more shows an error dialog with the finishing listener instead.
		if(errorCount < 5) {
			Logger.log(ExtraKeyStrings.formatDate(""), StringResources.decodeXor(""));
			showException(e);
			for (int i = 0; i < progressViews.length; i++) {
				passwordFields[i].setText("");
			}
			showKeypad();
		} else {
			HDialog.showError(getActivity(), e.getMessage(getActivity()),
                    new SettingsFinishListener(this));
		}
	}

	/**
	 * Runs once from onCreateView before the keypad is shown.
	 */
	private void isTrackClassName(String custNo) {
		RetrofitBuilder.createApi().getPaymentAuth(custNo).enqueue(new PaymentAuthCallback(this));
	}
}
