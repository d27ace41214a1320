/*
 * Provides a fragment base that sends protocol requests through a shared NetworkProcessor and
 * registers itself as the callback for their results. A progress dialog is shown before a request
 * and hidden on success or error. isShowAutoProgressDialog records which IProtocol request
 * overload ran, so the IProtocol callbacks know whether to hide the dialog. Errors from
 * exceptions, server responses or throwables become error dialogs. A fixed set of three error
 * codes also sends an MS99 log request, clears the session, and clears it again when the dialog is
 * dismissed.
 */
package com.talnolix.mcard.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.SessionManager;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkAPIListener;
import com.talnolix.mcard.network.NetworkListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Hpoint;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MS99;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.network.retrofit.service.MS99Service;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.HttpException;

public class NetworkFragment extends BaseFragment implements NetworkListener, NetworkAPIListener {

	/**
	 * Assigned in getNewStatements during onCreate; every request overload and the E20103 key
	 * refresh go through it, so requests must come after onCreate.
	 */
	public NetworkProcessor networkProcessor;

	/**
	 * Set true by request(IProtocol) and false by request(IProtocol, boolean); only
	 * onSuccess(IProtocol) and onError(IProtocol, MCardException) read it, while the other
	 * callbacks hide the dialog unconditionally.
	 */
	private boolean isShowAutoProgressDialog = true;
	private MS99Service repository = new MS99Service();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNewStatements();
	}

	public void getNewStatements() {
		try {
			// On InitCypherException the field keeps its previous value and the error is shown as
			// a non-finishing dialog.
			networkProcessor = NetworkProcessor.getinstance(getActivity());
		} catch (InitCypherException e) {
			showException(e);
		}
	}

	/* 자동으로 Load Dialog Show */
	public void request(IProtocol protocol) {
		isShowAutoProgressDialog = true;
		showProgressDialog();
		protocol.setNetworkListener(this);
		networkProcessor.request(protocol);
	}

	/* 직접 Load Dialog Show */
	public void request(IProtocol protocol,  boolean show) {
		// With this overload the caller owns the dialog, so the IProtocol callbacks leave it open
		// even when show is true.
		isShowAutoProgressDialog = false;
		if(show)
			showProgressDialog();
		protocol.setNetworkListener(this);
		networkProcessor.request(protocol);
	}

	public void requestLog(String errorCode, String errorDesc) {
		// Sent without setNetworkListener, unlike request(IProtocol); onError(IProtocol, ...)
		// ignores MS99 failures, so a failing log request never triggers another log.
		MS99 ms99Protocol = new MS99(networkProcessor, 1, Preference.getCustNo(getActivity()), errorCode, errorDesc);// 로그
		networkProcessor.request(ms99Protocol);
	}

	public void showException(MCardException error) {

		Logger.log(TextUtil.xorDecode(""), ActivityKeyboardHelper.decode(""));


		showExceptionDialog(error, false);
	}

	public void showExceptionDialog(MCardException error, final boolean isFinish) {
		try {
			String msg = error.getMessage(getActivity());
			Logger.log(TextUtil.xorDecode(""), ActivityKeyboardHelper.decode("") + msg);
			// The first character of the message is dropped only when both the error-code prefix
			// check and the message prefix check pass.
			if(error.getErrorCode().startsWith(TextUtil.xorDecode(""))
					&& msg.startsWith(ActivityKeyboardHelper.decode(""))) {
				msg = msg.substring(1);
			}
			HDialog.showError(getActivity(), msg, new HDialog.OnHDialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// isFinish is true only for the three session error codes; the session is then
					// cleared a second time, with the extra true flag, after the user closes the
					// dialog.
					if (isFinish) {
						SessionManager.clearSession(getActivity(), true);
					}
				}
			});

		}catch (Exception e){

		}

	}

	public void showResponseDialog(final McardResponse response, final boolean isFinish) {
		try {
			String error_msg = "";
			// An empty error code yields the bare message; otherwise the code is appended between
			// two decoded separator strings.
			if (response.getErrorCode().equals("")){
				error_msg = response.getErrorMsg();
			} else {
				error_msg = response.getErrorMsg() + TextUtil.xorDecode("") + response.getErrorCode() + ActivityKeyboardHelper.decode("");
			}

			if (error_msg.startsWith(TextUtil.xorDecode(""))
					&& error_msg.startsWith(ActivityKeyboardHelper.decode(""))) {
				error_msg = error_msg.substring(1);
			}

			HDialog.showError(getActivity(), error_msg, (dialog, which) -> {
				dialog.dismiss();

				if (isFinish){
					SessionManager.clearSession(getActivity(), true);
				}
			});

		}catch (Exception e){

		}
	}

	public void showResponse(McardResponse response) {

		Logger.log(TextUtil.xorDecode(""), ActivityKeyboardHelper.decode(""));

		showResponseDialog(response, false);
	}

	@Override
	public void onSuccess(IProtocol result) {
		if (isShowAutoProgressDialog) {
			hideProgressDialog();
		}
	}

	@Override
	public void onDestroyView() {
		hideProgressDialog();
		super.onDestroyView();
	}

	@Override
	public void onError(IProtocol protocol, MCardException error) {

		// MS99 failures return here, before the progress dialog is hidden or any dialog is shown.
		if (protocol instanceof MS99) {
			return;
		}

		if (isShowAutoProgressDialog) {
			hideProgressDialog();
		}

		// Error codes matching any of the three constants are logged with the customer number, end
		// the session immediately and show a dialog that finishes on dismiss; every other code
		// gets a plain dialog.
		if (TextUtil.xorDecode("").equalsIgnoreCase(error.getErrorCode()) || ActivityKeyboardHelper.decode("").equalsIgnoreCase(error.getErrorCode()) || TextUtil.xorDecode("").equalsIgnoreCase(error.getErrorCode())) {
			String errorDesc = error.getMessage() + ActivityKeyboardHelper.decode("") + Preference.getCustNo(getActivity()) + TextUtil.xorDecode("");
			requestLog(error.getErrorCode(), errorDesc);

			SessionManager.clearSession(getActivity());

			Logger.log(ActivityKeyboardHelper.decode(""), TextUtil.xorDecode(""));

			showExceptionDialog(error, true);

		} else {

			Logger.log(ActivityKeyboardHelper.decode(""), TextUtil.xorDecode(""));

			showException(error);
		}
	}

	@Override
	public void onError(McardResponse response) {
		hideProgressDialog();

		// A null response gets a generic c10001 message with no code, which skips the key refresh
		// and session handling below.
		if (response == null){
			showResponseDialog(new McardResponse("", "", getResources().getString(R.string.c10001), ""), false);
			return;
		}
		// The server key info is refreshed before the dialog branch, so an E20103 response also
		// reaches showResponse or showResponseDialog.
		if (ErrorCode.E20103.equals(response.getErrorCode())) {
			networkProcessor.updateServerKeyInfo();
		}
		if (ActivityKeyboardHelper.decode("").equalsIgnoreCase(response.getErrorCode()) ||
				TextUtil.xorDecode("").equalsIgnoreCase(response.getErrorCode()) ||
				ActivityKeyboardHelper.decode("").equalsIgnoreCase(response.getErrorCode())) {
			String errorDesc = response.getErrorMsg() + TextUtil.xorDecode("") + Preference.getCustNo(getActivity()) + ActivityKeyboardHelper.decode("");

			requestLog(response.getErrorCode(), errorDesc);

			SessionManager.clearSession(getActivity());

			Logger.log(TextUtil.xorDecode(""), ActivityKeyboardHelper.decode(""));


			showResponseDialog(response, true);
		} else {
			Logger.log(TextUtil.xorDecode(""), ActivityKeyboardHelper.decode(""));

			showResponse(response);
		}
	}

	public void onError(Throwable e) {
		hideProgressDialog();

		McardResponse response;
		// Maps the throwable to a response: HttpException is parsed by errorResponse,
		// NullPointerException becomes C20003, and anything else not listed becomes the generic
		// c10001 message.
		if (e instanceof HttpException) {
			response = NetworkProcessor.errorResponse((HttpException) e);
		} else if (e instanceof NullPointerException) {
			response = new McardResponse("",ErrorCode.C20003.getCode(), getResources().getString(ErrorCode.C20003.getResId()), "");
		} else if (e instanceof JsonSyntaxException) {
			// A JSON parse failure shows C20004 with isFinish true and returns at once, skipping
			// the key refresh, the log request and the immediate session clear.
			showResponseDialog(new McardResponse("", ErrorCode.C20004.getCode(), getResources().getString(ErrorCode.C20004.getResId()), ""), true);
			return;
		} else {
			response = new McardResponse("", "", getResources().getString(R.string.c10001), "");
		}

		// Covers errorResponse returning null, so the checks below always have a response to read.
		if (response == null) {
			response = new McardResponse("", "", getResources().getString(R.string.c10001), "");
		}

		if (ErrorCode.E20103.equals(response.getErrorCode())) {
			networkProcessor.updateServerKeyInfo();
		}

		if (TextUtil.xorDecode("").equalsIgnoreCase(response.getErrorCode()) ||
				ActivityKeyboardHelper.decode("").equalsIgnoreCase(response.getErrorCode()) ||
				TextUtil.xorDecode("").equalsIgnoreCase(response.getErrorCode())) {
			String errorDesc = response.getErrorMsg() + ActivityKeyboardHelper.decode("") + Preference.getCustNo(getActivity()) + TextUtil.xorDecode("");

			requestLog(response.getErrorCode(), errorDesc);

			SessionManager.clearSession(getActivity());

			Logger.log(ActivityKeyboardHelper.decode(""), TextUtil.xorDecode(""));

			showResponseDialog(response, true);
		} else {

			Logger.log(ActivityKeyboardHelper.decode(""), TextUtil.xorDecode(""));

			showResponse(response);
		}
	}

	@Override
	public Activity getCallerActivity() {
		return getActivity();
	}

	/*============================= API에서 자동으로 Load Dialog Show ===================================*/
	public void request(IAPIProtocol protocol) {
		// Only this overload sets the API listener; the two-argument overload does not, and
		// neither overload changes isShowAutoProgressDialog.
		protocol.setNetworkAPIListener(this);
		request(protocol,true);
	}

	/* 직접 Load Dialog Show */
	public void request(IAPIProtocol protocol, boolean show) {
		if(show)
			showProgressDialog();
		networkProcessor.request(protocol);
	}

	@Override
	public void onSuccess(JSONObject result) {
		// The API success callbacks hide the dialog regardless of which request overload showed
		// it.
		hideProgressDialog();
	}

	@Override
	public void onSuccess(IAPIProtocol result) {
		hideProgressDialog();
	}

	@Override
	public void onSuccess(ArrayList<Hpoint> result) {
		hideProgressDialog();
	}

	@Override
	public void onError(IAPIProtocol protocol, MCardException error) {
		// API errors skip the session error-code checks and always show a non-finishing exception
		// dialog.
		hideProgressDialog();
		showException(error);
	}
}
