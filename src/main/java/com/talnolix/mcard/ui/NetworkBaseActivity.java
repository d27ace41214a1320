/*
 * Abstract activity base for IProtocol requests and for failures arriving as McardResponse objects
 * or Throwables. It gets the shared NetworkProcessor in onPreCreate, shows a loading dialog per
 * request and hides it in the callbacks. Every error path ends in a showError overload that opens
 * an HDialog. For three decoded error codes the session is cleared, an MS99 log with the customer
 * number is sent, and the dialog's button clears the session again. An E20103 code also makes the
 * processor refresh its server key info, and MS99 failures are dropped so logging cannot repeat
 * itself.
 */
package com.talnolix.mcard.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ai.mcard.SessionManager;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MS99;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.client.android.encode.BarcodeEncoder;


import retrofit2.HttpException;

/**
 * base activity of activity communicating with server
 *
 */
public abstract class NetworkBaseActivity extends BaseActivity implements NetworkListener {
	/**
	 * Stays null if getinstance throws InitCypherException; every request method calls through it.
	 */
	public NetworkProcessor networkProcessor;
	/**
	 * Created lazily and set to null on hide and on destroy.
	 */
	public HLoadingDialog progressDialog;
	public boolean isCancelable;
	/**
	 * request(IProtocol) resets this to true; the two-argument overload leaves it as it is.
	 */
	public boolean isShowAutoProgressDialog = true;

	@Override
	public void onPreCreate() {
		super.onPreCreate();

		try {
			networkProcessor = NetworkProcessor.getinstance(this);
		} catch (InitCypherException e) {
			Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
			showError(e);
		}
	}

	public void request(IProtocol protocol) {
		isShowAutoProgressDialog = true;
		showProgressDialog();
		protocol.setNetworkListener(this);
		networkProcessor.request(protocol);
	}

	public void requestLog(String errorCode, String msg) {
		// Sends the log without a dialog; the value 1 is passed unchanged.
		MS99 protocol = new MS99(networkProcessor, 1, Preference.getCustNo(this), errorCode,
				msg);
		networkProcessor.request(protocol);
	}

	public void request(IProtocol protocol, boolean showJangler) {
		if (showJangler) {
			showProgressDialog();
		}

		protocol.setNetworkListener(this);
		networkProcessor.request(protocol);
	}

	public void showError(MCardException e) {
		Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
		showError(e, false);
	}

	public void showError(MCardException e, final boolean isClose) {
		String errorMessage = e.getMessage(this);
		Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString("") + errorMessage);
		if (errorMessage.startsWith(BarcodeEncoder.decodeString("")) && errorMessage.startsWith(BarcodeEncoder.decodeString(""))) {
			// Drops exactly one leading character when both decoded prefix checks pass.
			errorMessage = errorMessage.substring(1);
		}

		HDialog.showError(this, errorMessage, new HDialog.OnHDialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (isClose)
					SessionManager.clearSession(NetworkBaseActivity.this, true);
			}
		});
	}

	public void showError(McardResponse response, boolean isClose) {
		// With an empty error code only the message is shown. Otherwise the code is inserted
		// between two decoded pieces: message M and code K give M, piece, K, piece.
		String errorMsg = response.getErrorCode().equals("") ? response.getErrorMsg()
				: response.getErrorMsg() + BarcodeEncoder.decodeString("") + response.getErrorCode() + BarcodeEncoder.decodeString("");
		// The same one-character trim as the exception overload, applied to the composed text; the
		// button clears the session only when isClose is true.
		HDialog.showError(this, errorMsg.startsWith(BarcodeEncoder.decodeString("")) && errorMsg.startsWith(BarcodeEncoder.decodeString("")) ? errorMsg.substring(1) : errorMsg, (dialog, which) -> {
			dialog.dismiss();
			if (isClose)
				SessionManager.clearSession(this, true);
		});
	}

	public void showError(McardResponse response) {
		Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
		showError(response, false);
	}

	@Override
	public void finish() {
		hideProgressDialog();
		super.finish();
	}

	@Override
	public void onSuccess(IProtocol protocol) {
		if (isShowAutoProgressDialog) {
			hideProgressDialog();
		}
	}

	@Override
	public void onError(IProtocol protocol, MCardException e) {
		// Failures of the MS99 log request return here before any dialog work.
		if (protocol instanceof MS99) {
			return;
		}

		if (Environment.USE_NETWORK_LOG) {
			e.printStackTrace();

			if (e.getCause() != null) {
				e.getCause().printStackTrace();
			}
		}

		if (isShowAutoProgressDialog) {
			hideProgressDialog();
		}

		// This runs whatever isShowAutoProgressDialog holds, so the dialog is always hidden on
		// error.
		hideProgressDialog();

		// These are case-insensitive matches. A match logs to the server, clears the session now,
		// and closes the session again after the dialog is dismissed.
		if (BarcodeEncoder.decodeString("").equalsIgnoreCase(e.getErrorCode())
				|| BarcodeEncoder.decodeString("").equalsIgnoreCase(e.getErrorCode())
				|| BarcodeEncoder.decodeString("").equalsIgnoreCase(e.getErrorCode())) {
			requestLog(e.getErrorCode(), e.getMessage() + BarcodeEncoder.decodeString("") + Preference.getCustNo(this) + BarcodeEncoder.decodeString(""));
			SessionManager.clearSession(this);
			Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
			showError(e, true);
		} else {
			Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
			showError(e, false);
		}
	}

	@Override
	public void onError(McardResponse response) {
		// Response errors always hide the dialog first.
		hideProgressDialog();

		if(response == null) {
			// A null response shows the generic c10001 text with empty codes, skipping the key
			// refresh, session clearing and logging.
			showError(new McardResponse("", "", getResources().getString(R.string.c10001), ""), false);
			return;
		}

		// The key refresh runs before the code checks, and the error still goes through the normal
		// branch afterwards.
		if(ErrorCode.E20103.equals(response.getErrorCode())) {
			networkProcessor.updateServerKeyInfo();
		}

		if (BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
				|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
				|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
		) {
			requestLog(response.getErrorCode(), response.getErrorMsg() + BarcodeEncoder.decodeString("") + Preference.getCustNo(this) + BarcodeEncoder.decodeString(""));
			SessionManager.clearSession(this);
			Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
			showError(response, true);
		} else {
			Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
			showError(response);
		}
	}

	/**
	 * Errors are sorted by type. An HttpException is parsed by NetworkProcessor.errorResponse,
	 * with a generic fallback when that gives null. A NullPointerException maps to C20003, a
	 * JsonSyntaxException to C20004 and anything else to the generic c10001. Every branch except
	 * the JSON one then runs the same E20103 and three-code checks as onError(McardResponse).
	 */
	public void onError(Throwable e) {
		hideProgressDialog();
		if (e instanceof HttpException) {
			McardResponse response = NetworkProcessor.errorResponse((HttpException) e);
			if (response == null)
				response = new McardResponse("", "", getResources().getString(R.string.c10001), "");

			if(ErrorCode.E20103.equals(response.getErrorCode())) {
				networkProcessor.updateServerKeyInfo();
			}

			if (BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
					|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
					|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
			) {
				requestLog(response.getErrorCode(), response.getErrorMsg() + BarcodeEncoder.decodeString("") + Preference.getCustNo(this) + BarcodeEncoder.decodeString(""));
				SessionManager.clearSession(this);
				Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
				showError(response, true);
			} else {
				Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
				showError(response);
			}
		} else if (e instanceof NullPointerException) {
			// The response carries C20003's code and its localized text, so the checks below
			// compare against that code.
			McardResponse response = new McardResponse("", ErrorCode.C20003.getCode(),
					getResources().getString(ErrorCode.C20003.getResId()), "");

			if(ErrorCode.E20103.equals(response.getErrorCode())) {
				networkProcessor.updateServerKeyInfo();
			}

			if (BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
					|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
					|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
			) {
				requestLog(response.getErrorCode(), response.getErrorMsg() + BarcodeEncoder.decodeString("") + Preference.getCustNo(this) + BarcodeEncoder.decodeString(""));
				SessionManager.clearSession(this);
				Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
				showError(response, true);
			} else {
				Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
				showError(response);
			}
		} else if (e instanceof JsonSyntaxException) {
			// Shown with isClose true, so tapping the button clears the session, but no log is
			// sent and the session is not cleared beforehand.
			showError(new McardResponse("", ErrorCode.C20004.getCode(),
							getResources().getString(ErrorCode.C20004.getResId()), ""),
					true);
		} else {
			// The fallback response has an empty error code.
			McardResponse response = new McardResponse("", "", getResources().getString(R.string.c10001), "");

			if(ErrorCode.E20103.equals(response.getErrorCode())) {
				networkProcessor.updateServerKeyInfo();
			}

			if (BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
					|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
					|| BarcodeEncoder.decodeString("").equalsIgnoreCase(response.getErrorCode())
			) {
				requestLog(response.getErrorCode(), response.getErrorMsg() + BarcodeEncoder.decodeString("") + Preference.getCustNo(this) + BarcodeEncoder.decodeString(""));
				SessionManager.clearSession(this);
				Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
				showError(response, true);
			} else {
				Logger.log(BarcodeEncoder.decodeString(""), BarcodeEncoder.decodeString(""));
				showError(response);
			}
		}
	}

	/**
	 * Stores the flag for later shows and applies it to any dialog that already exists.
	 */
	public void setProgressCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;

		if (progressDialog != null) {
			progressDialog.setCancelable(isCancelable);
		}
	}

	/**
	 * Synchronized with hideProgressDialog. An IllegalArgumentException is swallowed, which can
	 * leave an unshown dialog in the field.
	 */
	public synchronized void showProgressDialog() {
		try {
			if (progressDialog == null) {
				progressDialog = new HLoadingDialog(this);
				progressDialog.show();
			} else {
				progressDialog.show();
			}

			progressDialog.setCancelable(isCancelable);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onDestroy() {
		// Only a showing dialog is cancelled and cleared before destruction.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		super.onDestroy();
	}

	public synchronized void hideProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Not reached when dismiss() throws, so the reference is kept in that case.
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public Activity getCallerActivity() {
		// The network layer gets this activity as the caller.
		return this;
	}
}
