/*
 * Fetches popup data over HTTP for a MembershipFragment and decides whether to show it in an
 * HPopupNewDialog. onPreExecute builds the request address on the UI thread, doInBackground
 * downloads a header and the body, and onPostExecute parses the body as JSON and picks whether to
 * show. The three steps share state only through fields on the owner (pageToken, pageUrl,
 * pendingTitle, lastCursor, requestParams), so each step depends on the earlier one having filled
 * them.
 */
package com.ai.mcard;

import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.ui.dialog.HPopupNewDialog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPopupLoader2 extends AsyncTask<Void,Void,Void> {
    public final MembershipFragment owner;

    public final String appId;

    public final Callback2 callback;

    public NewPopupLoader2(MembershipFragment owner, String appId, Callback2 callback){
        this.owner=owner;
        this.appId=appId;
        this.callback=callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground, which reads pageToken; the address combines
        // the app id and the stored device UUID.
        owner.pageToken = String.format(Environment.NEWPOPUP_URL, appId, Preference.getUUID(owner.getContext()));
    }

    @Override
    public Void doInBackground(Void... unused) {
        try {
            owner.pageUrl = new URL(owner.pageToken);
            // Wrapping the connection with Firebase Performance lets the request be traced without
            // changing how it is used.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(owner.pageUrl.openConnection());
            conn.setRequestMethod(ExtraKeyStrings.formatDate(""));
            conn.setDoOutput(false);
            conn.setDoInput(true);
            // Caching is off, so each run fetches fresh data instead of a stored copy.
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);

            // Reading a header makes the connection send the request, so this happens before the
            // body is read.
            owner.pendingTitle = conn.getHeaderField(StringResources.decodeString(""));

            InputStream is = conn.getInputStream();

            StringBuilder builder = new StringBuilder();
            String line;

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, ExtraKeyStrings.formatDate("")));
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so a separator is appended after every line,
                // the last one included.
                builder.append(line + StringResources.decodeString(""));
            }

            // onPostExecute later reads the body from here on the UI thread.
            owner.lastCursor = builder.toString();
            return null;
        } catch (MalformedURLException | ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only reached when the request failed
        if(callback!=null && owner.getActivity()!=null){


            // The task itself is handed to PopupShowRunnable; onPostExecute still runs after this
            // and sees whatever lastCursor already held.
            owner.getActivity().runOnUiThread(new PopupShowRunnable(this));
        }

        return null;
    }

    @Override
    public void onPostExecute(Void unused)
    {
        super.onPostExecute(unused);

        boolean				isShown			= false;

        try {
            // On failure, every exception is caught below, isShown stays false, and the callback
            // fires.
            owner.requestParams = new JSONObject(owner.lastCursor);
            String gubun = owner.requestParams.getString(ExtraKeyStrings.formatDate(""));
            String lv = owner.requestParams.getString(StringResources.decodeString(""));
            int key = owner.requestParams.getInt(ExtraKeyStrings.formatDate(""));
            // The dialog is built before the checks, even when it is never shown.
            HPopupNewDialog pdlg = new HPopupNewDialog(owner.getContext(), owner.requestParams);

            pdlg.setOnChangeNewPopupStateListener(new PopupStateListener4(this));
            pdlg.setCanceledOnTouchOutside(false);

            // Any other gubun value shows nothing.
            if (gubun.equals(StringResources.decodeString("")) || gubun.equals(ExtraKeyStrings.formatDate(""))) {
                if (lv.equals(StringResources.decodeString(""))) {
                    Date now = new Date();
                    SimpleDateFormat df1 = new SimpleDateFormat(ExtraKeyStrings.formatDate(""));
                    String ks = df1.format(now);

                    // Because the preference key includes the formatted current date, a stored
                    // flag only suppresses the popup while that formatted date stays the same.
                    if (!Preference.getBoolean(owner.getContext(), StringResources.decodeString("") + ks + ExtraKeyStrings.formatDate("") + key)) {
                        pdlg.show();
                        isShown		= true;

                        WindowManager.LayoutParams lpWindow = pdlg.getWindow().getAttributes();
                        // 0.9 darkens the screen behind the dialog; the attributes are set after
                        // show.
                        lpWindow.dimAmount = 0.9f;
                        pdlg.getWindow().setAttributes(lpWindow);
                    }
                } else if (lv.equals(StringResources.decodeString("")) || lv.equals(ExtraKeyStrings.formatDate(""))) {
                    // This key has no date in it, so once the flag is set the popup stays
                    // suppressed.
                    if (!Preference.getBoolean(owner.getContext(), StringResources.decodeString("") + key)) {
                        pdlg.show();
                        isShown		= true;

                        WindowManager.LayoutParams lpWindow = pdlg.getWindow().getAttributes();
                        lpWindow.dimAmount = 0.9f;
                        pdlg.getWindow().setAttributes(lpWindow);
                    }
                }
            }
        } catch (JSONException e) {
            // getString and getInt throw JSONException when a field is missing or has the wrong
            // type.
            Log.e(ExtraKeyStrings.formatDate(""), e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback is notified only when no popup was shown
        if(!isShown&&callback!=null){
            callback.onResult(true);
        }

    }
}
