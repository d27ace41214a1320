/*
 * Abstract activity base that sends IAPIProtocol and IProtocol requests through a shared
 * NetworkProcessor, registers itself as the callback listener and optionally shows a loading
 * dialog while the request runs. The processor is fetched in onPreCreate, and the request methods
 * need it to be non-null. Success callbacks hide the dialog only while isShowAutoProgressDialog is
 * true, and error callbacks always hide it. For three decoded error codes the session is cleared,
 * an MS99 log request carrying the customer number is sent, and MS99 failures are ignored so
 * logging cannot repeat itself.
 */
package com.talnolix.mcard.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ai.mcard.SessionManager;
import com.ai.mcard.StringDecoder;
import com.ai.mcard.TextDecoder;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkAPIListener;
import com.talnolix.mcard.network.NetworkListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Hpoint;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MS99;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * base activity of activity communicating with server
 *
 */
public abstract class NetworkAPIActivity extends BaseActivity implements NetworkAPIListener, NetworkListener
{
    /**
     * Shared processor from NetworkProcessor.getinstance; it stays null if that call throws
     * InitCypherException.
     */
    public NetworkProcessor networkProcessor;
    /**
     * Created lazily by showProgressDialog and set back to null by hideProgressDialog and
     * onDestroy, so the next show builds a fresh dialog.
     */
    public HLoadingDialog progressDialog;
    /**
     * Applied to the dialog on every show and by setProgressCancelable.
     */
    public boolean isCancelable;
    /**
     * Decides whether the success callbacks and the IProtocol error path hide the dialog;
     * request(IProtocol) resets it to true.
     */
    public boolean isShowAutoProgressDialog = true;

    @Override
    public void onPreCreate()
    {
        super.onPreCreate();

        try
        {
            networkProcessor = NetworkProcessor.getinstance(this);
        }
        catch(InitCypherException e)
        {
            Logger.log(StringDecoder.decode(""), TextDecoder.decode(""));
            showError(e);
        }
    }

    public void request(IAPIProtocol protocol)
    {
        protocol.setNetworkAPIListener(this);
        // Delegates with the dialog shown; the two-argument overload sets the listener again.
        request(protocol, true);
    }

    public void request(IAPIProtocol protocol, boolean showJangler)
    {
        if(showJangler)
        {
            showProgressDialog();
        }

        protocol.setNetworkAPIListener(this);
        networkProcessor.request(protocol);
    }

    /**
     * Forces isShowAutoProgressDialog back to true, so a false value left by an earlier caller
     * cannot keep the dialog up after success.
     */
    public void request(IProtocol protocol)
    {
        isShowAutoProgressDialog = true;
        showProgressDialog();
        protocol.setNetworkListener(this);
        networkProcessor.request(protocol);
    }

    /**
     * Leaves isShowAutoProgressDialog unchanged, so whatever value was last set decides whether
     * success hides the dialog.
     */
    public void request(IProtocol protocol, boolean showJangler)
    {
        if(showJangler)
        {
        	showProgressDialog();
        }

        protocol.setNetworkListener(this);
        networkProcessor.request(protocol);
    }

    public void showError(MCardException e)
    {
        Logger.log(StringDecoder.decode(""), TextDecoder.decode(""));
        showError(e, false);
    }

    /**
     * isClose makes the dialog's button also clear the session with
     * SessionManager.clearSession(this, true) after dismissing.
     */
    public void showError(MCardException e, final boolean isClose)
    {
        String errorMessage = e.getMessage(this);
        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + errorMessage);
        if(errorMessage.startsWith(StringDecoder.decode("")) && errorMessage.startsWith(TextDecoder.decode("")))
        {
            // substring(1) drops exactly one leading character, whatever the length of the tested
            // prefixes.
            errorMessage = errorMessage.substring(1);
        }

        HDialog.showError(this, errorMessage, new HDialog.OnHDialogClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                if(isClose) SessionManager.clearSession(NetworkAPIActivity.this, true);
            }
        });
    }

    @Override
    public void finish()
    {
        // The dialog is dismissed before finishing so it is not left on the closing window.
        hideProgressDialog();
        super.finish();
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        if(isShowAutoProgressDialog)
        {
            hideProgressDialog();
        }
    }

    @Override
    public void onSuccess(IAPIProtocol protocol)
    {
        if(isShowAutoProgressDialog)
        {
            hideProgressDialog();
        }
    }

    @Override
    public void onError(IAPIProtocol protocol, MCardException e)
    {
        // API errors hide the dialog regardless of isShowAutoProgressDialog.
        hideProgressDialog();
        Logger.log(StringDecoder.decode(""), TextDecoder.decode(""));
        showError(e);
    }

    @Override
    public void onSuccess(IProtocol protocol)
    {
        if(isShowAutoProgressDialog)
        {
            hideProgressDialog();
        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException e)
    {
        // MS99 is the request type sent by requestLog; returning here means a failed log request
        // shows nothing and cannot start another log request.
        if(protocol instanceof MS99)
        {
            return;
        }

        if(Environment.USE_NETWORK_LOG)
        {
            e.printStackTrace();

            if(e.getCause() != null)
            {
                e.getCause().printStackTrace();
            }
        }

        if(isShowAutoProgressDialog)
        {
            hideProgressDialog();
        }

        // This unconditional call means the dialog ends up hidden whatever
        // isShowAutoProgressDialog holds; a second call does nothing once the field is null.
        hideProgressDialog();

        // The codes are compared case-insensitively. On a match, the session is cleared at once
        // and again, with the flag true, when the user taps the dialog button.
        if(StringDecoder.decode("").equalsIgnoreCase(e.getErrorCode()) ||
           TextDecoder.decode("").equalsIgnoreCase(e.getErrorCode()) ||
           StringDecoder.decode("").equalsIgnoreCase(e.getErrorCode()))
        {
            requestLog(e.getErrorCode(), e.getMessage() + TextDecoder.decode("") + Preference.getCustNo(this) + StringDecoder.decode(""));
            SessionManager.clearSession(this);
            Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
            showError(e, true);
        }
        else
        {
            Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
            showError(e);
        }
    }

    public void requestLog(String errorCode, String msg)
    {
        // The MS99 request gets the processor, the value 1, the customer number, the code and the
        // message; no dialog is shown for it.
        MS99 protocol = new MS99(networkProcessor, 1, Preference.getCustNo(this), errorCode, msg);
        networkProcessor.request(protocol);
    }

    public void setProgressCancelable(boolean isCancelable)
    {
        this.isCancelable = isCancelable;

        // Applies the flag to a dialog that already exists; later shows pick it up from the field.
        if(progressDialog != null)
        {
            progressDialog.setCancelable(isCancelable);
        }
    }

    /**
     * Synchronized with hideProgressDialog on this activity. An IllegalArgumentException from
     * creating or showing is swallowed, and if it came from show() the field still holds the
     * unshown dialog.
     */
    public synchronized void showProgressDialog()
    {
        try
        {
            if(progressDialog == null)
            {
                progressDialog = new HLoadingDialog(this);
                progressDialog.show();
            }
            else
            {
                progressDialog.show();
            }

            progressDialog.setCancelable(isCancelable);
        }
        catch(IllegalArgumentException e)
        {
        }
    }

    @Override
    public void onDestroy()
    {
        // Only a dialog still showing is cancelled and cleared before the activity is destroyed.
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
            progressDialog = null;
        }
        super.onDestroy();
    }

    public synchronized void hideProgressDialog()
    {
        try
        {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
                // If dismiss() throws, the catch skips this line and the reference is kept.
                progressDialog = null;
            }
        }
        catch(IllegalArgumentException e)
        {
        }
    }

    @Override
    public void onSuccess(ArrayList<Hpoint> dataList)
    {
        // List results hide the dialog regardless of isShowAutoProgressDialog.
        hideProgressDialog();

    }

    @Override
    public Activity getCallerActivity()
    {
        return this;
    }
}
