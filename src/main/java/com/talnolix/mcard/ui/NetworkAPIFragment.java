/*
 * Fragment counterpart for IAPIProtocol requests: it gets the shared NetworkProcessor in onCreate,
 * sends requests with itself as the listener, and hides the inherited loading dialog on every
 * success and error callback. Its error dialog only closes itself: there is no prefix trimming,
 * session clearing or server log. showProgressDialog and hideProgressDialog come from
 * BaseFragment.
 */
package com.talnolix.mcard.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ai.mcard.NfcStrings;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkAPIListener;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Hpoint;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkAPIFragment extends BaseFragment implements NetworkAPIListener
{
    public NetworkProcessor networkProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host activity is attached by the time onCreate runs, so getActivity() can serve as
        // the processor's context here.
        initNetworkProcessor();
    }

    public void initNetworkProcessor()
    {
        try
        {
            networkProcessor = NetworkProcessor.getinstance(getActivity());
        }
        catch(InitCypherException e)
        {
            Logger.log(NfcStrings.xorDecode(""), Intents.decodeString(""));
            showError(e);
        }
    }

    public void request(IAPIProtocol _protocol)
    {
        _protocol.setNetworkAPIListener(this);
        // Delegates with the dialog shown; the listener is set again there.
        request(_protocol, true);
    }

    public void request(IAPIProtocol _protocol, boolean _showHloadingDialog)
    {
        if(_showHloadingDialog)
        {
            showProgressDialog();
        }

        _protocol.setNetworkAPIListener(this);
        // networkProcessor is null if initNetworkProcessor failed.
        networkProcessor.request(_protocol);
    }

    public void showError(MCardException e) {
        // The message is resolved against the host activity, which is also the dialog's context.
        String errorMessage = e.getMessage(getActivity());

        HDialog.showError(getActivity(), errorMessage, new HDialog.OnHDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        hideProgressDialog();
    }

    @Override
    public void onSuccess(IAPIProtocol _protocol)
    {
        hideProgressDialog();
    }
    @Override
    public void onSuccess(ArrayList<Hpoint> dataList)
    {
        hideProgressDialog();
    }

    @Override
    public void onError(IAPIProtocol _protocol, MCardException e)
    {
        // Errors always hide the dialog before the error dialog appears.
        hideProgressDialog();
        Logger.log(NfcStrings.xorDecode(""), Intents.decodeString(""));
        showError(e);
    }

    @Override
    public Activity getCallerActivity()
    {
        // getActivity() returns null once the fragment is detached.
        return getActivity();
    }

}
