/*
 * Hosts one ASM request per launch. onCreate first makes sure an authenticator record and its
 * keystore key pair exist, reinstalling them when the key pair is missing. It then reads the JSON
 * request from the launching Intent's "message" extra and hands it to the task matching its
 * request type. Tasks call back into the activity to show user-name and transaction-confirmation
 * screens or to start NormalVerificationActivity, whose result comes back through onActivityResult
 * to the same task object. Failed setup, an unparsable or unknown request and a missing
 * verification result end the activity with an ASMResponse of status code 1.
 */
package com.ellazo.android.fido.asm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellazo.android.fido.asm.api.ASMRequest;
import com.ellazo.android.fido.asm.api.ASMResponse;
import com.ellazo.android.fido.asm.api.task.ASMTask;
import com.ellazo.android.fido.asm.api.task.AuthenticationTask;
import com.ellazo.android.fido.asm.api.task.DeregisterTask;
import com.ellazo.android.fido.asm.api.task.GetInfoTask;
import com.ellazo.android.fido.asm.api.task.GetRegistrationsTask;
import com.ellazo.android.fido.asm.api.task.RegistrationTask;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.AsmLogger;
import com.ellazo.android.fido.asm.util.AuthenticatorKeyHelper;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthenticatorRecord;
import com.ellazo.android.fido.authenticator.local.NormalVerificationActivity;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

@SuppressLint("NewApi") 
public class ASMActivity extends Activity {

	private TextView contentText;
	private ImageView imageView;
	private AuthDBHelper authDbHelper;
	private ASMDBHelper asmDbHelper;

	/**
	 * Created in onCreate for the current request; onActivityResult resumes this same object, so
	 * it must be set before any verification activity is started.
	 */
	ASMTask task;

	/**
	 * Bundle key under which startLocalVerificationActivity passes the command TLV to the
	 * verification activity.
	 */
	public static final String BUN_CMD_TLV = "cmdTLV";

	public static final int ACCESS_REJECTION_STATE = 0xA3; // 163
	public static final int ACCESS_ACCEPTED_STATE = 0xA4; // 164

	/**
	 * Static, so the value is shared by every instance and task; it starts as the accepted state.
	 */
	public static int ACCESS_AUTH_STATE = ACCESS_ACCEPTED_STATE;

	public static boolean isFullScreenVerify = false;
	/**
	 * Static so it outlives the activity instance; it is set through setFingerStateAlias and sent
	 * as the "alias" extra when verification starts, and it is null if never set.
	 */
	private static String fingerAlias;

	/**
	 * Builds an ASMResponse with status code 1 and returns its JSON as the "message" extra with
	 * RESULT_OK, so the caller learns of the failure from the response body rather than the result
	 * code; overridePendingTransition(0,0) suppresses the exit animation.
	 */
	private void finishWithError(short statusCode, String statusText) {
		ASMResponse asmResp = new ASMResponse();
		asmResp.setStatusCode((short) 1);
		String message = asmResp.toJSON();

		Intent i = new Intent();
		i.putExtra("message", message);
		setResult(RESULT_OK, i);
		finish();
		overridePendingTransition(0,0);
	}

	/**
	 * Stores the alias both here and in RegistrationTask so later verification launches and
	 * registration see the same value; call it before startLocalVerificationActivity or the alias
	 * extra is null.
	 */
	public static void setFingerStateAlias(final String alias)  {
		ASMActivity.fingerAlias = alias;
		RegistrationTask.fingerAlias = alias;
	}

	/**
	 * Decodes encoded image bytes at full resolution (inSampleSize 1) into a drawable for the
	 * given resources; null data throws on data.length, and bytes BitmapFactory cannot decode
	 * yield a null bitmap inside the drawable.
	 */
	public static BitmapDrawable toBitmapDrawable(Resources resources, byte[] data) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 1;

		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, option);
		BitmapDrawable db = new BitmapDrawable(resources, bm);

		return db;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reads the verification result before the switch; a null Intent (for example when the
		// verifier is backed out of) ends the activity with an error for every request code.
		if (data == null) {
			finishWithError((short) 1, null);
			return;
		}
		// getBundleExtra returns null when the extra is absent, and that null is handed to the
		// task as it is.
		Bundle toAsm = data.getBundleExtra("bundle_uvresult");

		// Request codes match the reqCode given to startLocalVerificationActivity; both resume the
		// task at step 4 with the verification bundle, and any other code is ignored, leaving the
		// activity open.
		switch(requestCode) {
		case 0:
			AsmLogger.info("KICA_ASM", "Registration: End Authenticator (returned UserVerificationToken)");
			task.executeTask(4, toAsm);
			break;
		case 1:
			AsmLogger.info("KICA_ASM", "Authentication: End Authenticator (returned UserVerificationToken)");
			task.executeTask(4, toAsm);
			break;
		}
	}

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A fresh LayoutParams replaces the window's attributes; dimAmount 0 keeps the area behind
		// the window undimmed even though FLAG_DIM_BEHIND is set.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();      
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;      
		layoutParams.dimAmount = 0.0f;
		this.getWindow().setAttributes(layoutParams);

		// Has no effect on API level 26 because of the setRequestedOrientation override below.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Check Authenticator Infomation
		asmDbHelper = ASMDBHelper.getInstance(this);

		authDbHelper = AuthDBHelper.getInstance(this);
		// A null array means no authenticator is installed yet, so registerAuthenticator installs
		// one; any non-null array counts as installed.
		AuthenticatorRecord authRecord[] = authDbHelper.getAllAuthenticators();

		boolean bSuccess = false;
		if( authRecord == null){
			bSuccess = AuthenticatorKeyHelper.registerAuthenticator(this);
			if( bSuccess == false ){
				AsmLogger.error("KICA_ASM", "Failed to install authenticator_info");
			} 
		}
		else {
			bSuccess = true;
			AsmLogger.info("KICA_ASM", "Already, authenticator_info is installed");

		}

		if( bSuccess) {
			// AndroidKeyStore에 인증 키가 없으면 authenticator_info를 다시 설치한다
			AsmLogger.debug("KICA_ASM", "asmAuth[0]: " + asmDbHelper.getAllAuthenticators()[0].toString());
			AsmLogger.debug("KICA_ASM", "auth[0]: " + authDbHelper.getAllAuthenticators()[0].toString());

			// Failures of the reinstall and an AuthException are only logged here; the request
			// below is still handled.
			try {
				if( AuthenticatorKeyHelper.hasAuthKeyPair("0100#0010")) {
					AsmLogger.debug("KICA_ASM", "checkAuthenticator에서 AndroidKeyStore 확인 Success..");
				} else {
					bSuccess = AuthenticatorKeyHelper.unregisterAuthenticator(this);
					if(bSuccess) {
						bSuccess = AuthenticatorKeyHelper.registerAuthenticator(this);
						if( bSuccess == false ){
							AsmLogger.error("KICA_ASM", "Failed to install authenticator_info");
						} 
					} else {
						AsmLogger.debug("KICA_ASM", "checkAuthenticator에서 uninstallAuthenticatorInfo failed..");
					}
				}
			} catch (AuthException e) {
				e.printStackTrace();
			}
		}
		else{
			// finish() does not stop onCreate, so return before the request below is parsed.
			finishWithError((short) 1, null);
			return;
		}

		// Parse Request Message & execute Task of each RequestType
		String message = this.getIntent().getStringExtra("message");

		// Any exception from fromJSON ends the activity with the error result before a task is
		// created.
		ASMRequest req;
		try {
			req = ASMRequest.fromJSON(message);
		} catch (Exception e) {
			AsmLogger.error("KICA_ASM", "ASMRequest.fromJSON error: " + e.getMessage());
			finishWithError((short) 1, null);
			return;
		}

		// ASM Task On Request
		String type = req.getRequestType();
		AsmLogger.info("KICA_ASM", "requestType: " + type);

		// Stays -1 for any request type not listed below.
		int taskType = -1;
		switch (type) {
		case "GetInfo": 
			taskType = 0;
			break;
		case "Register": 
			taskType = 1;
			break;
		case "Authenticate": 
			taskType = 2;
			break;
		case "Deregister": 
			taskType = 3;
			break;
		case "GetRegistrations": 
			taskType = 4;
			break;
		case "OpenSettings": 
			taskType = 5;
		}

		// Types 5 (OpenSettings) and -1 start no task and finish with an error result.
		switch (taskType) {
		// Every task is started at step 1 with no bundle; step 4 is reached through
		// onActivityResult after verification.
		case 0:
			task = new GetInfoTask(this, message, asmDbHelper);
			task.executeTask(1, null);
			break;
		case 1:
			task = new RegistrationTask(this, message, asmDbHelper, authDbHelper);
			task.executeTask(1, null);
			break;
		case 2:
			task = new AuthenticationTask(this, message, asmDbHelper, authDbHelper);
			task.executeTask(1, null);
			break;
		case 3:
			task = new DeregisterTask(this, message, asmDbHelper, authDbHelper);
			task.executeTask(1, null);
			break;
		case 4:
			task = new GetRegistrationsTask(this, message, asmDbHelper, authDbHelper);
			task.executeTask(1, null);
			break;
		default:
			finishWithError((short) 1, null);
			break;
		}
	}

	/**
	 * Shows a non-cancelable single-choice list of the handles' user names with the first one
	 * preselected, so the dialog closes only through Yes or No; each listener receives this
	 * activity.
	 */
	public void openSelectUserNameDialog(UserNameKeyHandle[] UserNameKeyHandles) {
		String[] userNameList = new String[UserNameKeyHandles.length];

		for(int i=0; i<UserNameKeyHandles.length; i++) {
			userNameList[i] = new String(UserNameKeyHandles[i].getUserName());
		}

		UserNameSingleChoiceListener userNameSgChoiceListener = new UserNameSingleChoiceListener(this);
		PositiveClickListener positiveClickListener = new PositiveClickListener(this);
		NegativeClickListener negativeClickListener = new NegativeClickListener(this);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Select User Name");
		alertDialog.setCancelable(false);
		alertDialog.setSingleChoiceItems(userNameList, 0, userNameSgChoiceListener);
		alertDialog.setPositiveButton("Yes", positiveClickListener);
		alertDialog.setNegativeButton("No", negativeClickListener);

		AlertDialog dialog = alertDialog.create();
		dialog.show();

	}

	/**
	 * Replaces the activity's view with the transaction confirmation layout, whose layout and view
	 * ids are looked up by name through AuthenticatorKeyHelper, and shows the text in the content
	 * view.
	 */
	public void openTransactionContentConfirmDialog(String content) {
		setContentView(AuthenticatorKeyHelper.getLayoutResource(this, "kica_auth_dialog_asm_display_tc"));

		TextView txtTitle = (TextView) findViewById(AuthenticatorKeyHelper.getIdResource(this, "auth_txtTitle"));
		txtTitle.setText("원문 보기");

		contentText = (TextView) findViewById(AuthenticatorKeyHelper.getIdResource(this, "txt_asm_dtc_content"));
		contentText.setVisibility(View.VISIBLE);
		contentText.setText(content);

		Button confirm = (Button) findViewById(AuthenticatorKeyHelper.getIdResource(this, "btn_asm_dtc_confirm"));
		confirm.setOnClickListener(new ConfirmClickListener(this));

		Button cancel = (Button) findViewById(AuthenticatorKeyHelper.getIdResource(this, "btn_asm_dtc_cancel"));;
		cancel.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Uses the same layout as the text variant but shows the decoded image and wires the
	 * image-specific listeners; the data must be decodable image bytes, as toBitmapDrawable
	 * requires.
	 */
	public void openTransactionImageConfirmDialog(byte[] data) {
		setContentView(AuthenticatorKeyHelper.getLayoutResource(this, "kica_auth_dialog_asm_display_tc"));

		TextView txtTitle = (TextView) findViewById(AuthenticatorKeyHelper.getIdResource(this, "auth_txtTitle"));
		txtTitle.setText("원문 보기");

		imageView = (ImageView) findViewById(AuthenticatorKeyHelper.getIdResource(this, "pngView"));
		imageView.setImageDrawable(toBitmapDrawable(this.getResources(), data));
		imageView.setVisibility(View.VISIBLE);

		Button confirm = (Button) findViewById(AuthenticatorKeyHelper.getIdResource(this, "btn_asm_dtc_confirm"));
		confirm.setOnClickListener(new ImageConfirmListener(this));

		Button cancel = (Button) findViewById(AuthenticatorKeyHelper.getIdResource(this, "btn_asm_dtc_cancel"));;
		cancel.setOnClickListener(new ImageCancelListener(this));
	}

	@Override
	public void setRequestedOrientation(int requestedOrientiond) {
		// On API level 26 the orientation request is dropped and the activity keeps whatever
		// orientation the system gives it.
		if(Build.VERSION.SDK_INT != 26) {
			super.setRequestedOrientation(requestedOrientiond);
		}
	}

	/**
	 * reqCode is both the "opType" extra and the request code, so onActivityResult acts on the
	 * result only for 0 and 1; the command TLV travels in a nested bundle under BUN_CMD_TLV.
	 */
	public void startLocalVerificationActivity(int reqCode, byte[] cmdTlv, boolean bFullSecrenVerify) {
		AsmLogger.info("KICA_ASM", "Start Popup Authenticator");
		Intent in = new Intent(this, NormalVerificationActivity.class);

		Bundle bundle = new Bundle();
		bundle.putByteArray(BUN_CMD_TLV, cmdTlv);
		in.putExtra("opType", reqCode);
		in.putExtra("reqBundle", bundle);
		in.putExtra("alias", fingerAlias);

		startActivityForResult(in, reqCode);
		overridePendingTransition(0,0);
	}

}
