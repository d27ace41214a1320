/*
 * Async task that builds the popup URL on the UI thread, fetches the response body on a background
 * thread and, back on the UI thread, parses it as JSON to decide whether to show an
 * HPopupNewDialog. The steps share state through the fragment's fields: orderNo holds the URL
 * string, then url, payload, responseBody and responseJson. A popup is shown only when its state
 * and rule checks pass and no matching "already handled" preference flag is set. When no popup is
 * shown, the callback receives true.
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
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task that fetches the new-popup data and shows the popup dialog
 * when it is due; otherwise the callback is notified.
 */
public class PopupFetchTask2 extends AsyncTask<Void, Void, Void> {

    /**
     * Holder of the shared request and response fields and the context for preferences and the
     * dialog.
     */
    public final PaymentConfirmFragment fragment;
    public final String argument;
    public final Callback2 callback;

    public PopupFetchTask2(PaymentConfirmFragment fragment,
                            String argument, Callback2 callback) {
        this.fragment = fragment;
        this.argument = argument;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        String format = Environment.NEWPOPUP_URL;
        // The URL is filled from Environment.NEWPOPUP_URL with the argument and the device UUID,
        // and stored in orderNo for doInBackground.
        fragment.orderNo = String.format(format, this.argument, Preference.getUUID(fragment.getContext()));
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            fragment.url = new URL(fragment.orderNo);
            URLConnection conn = fragment.url.openConnection();
            HttpURLConnection connection =
                    (HttpURLConnection) FirebasePerfUrlConnection.instrument(conn);
            connection.setRequestMethod(StringCipher.decrypt(""));
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            // Reading a header makes HttpURLConnection open the connection, so network failures
            // can surface here.
            fragment.payload = connection.getHeaderField(StringDecoder.decode(""));

            // HttpURLConnection throws IOException here for error status codes, which sends
            // control to the catch blocks.
            InputStream is = connection.getInputStream();
            StringBuilder builder = new StringBuilder();
            BufferedReader brd = new BufferedReader(new InputStreamReader(is, StringCipher.decrypt("")));

            String line;
            // readLine strips line endings, so each line gets a decoded separator appended.
            while ((line = brd.readLine()) != null) {
                builder.append(line + StringDecoder.decode(""));
            }
            fragment.responseBody = builder.toString();
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception. It posts a RefreshRunnable to the UI thread if there is
        // a callback and an attached activity. onPostExecute still runs afterwards either way.
        if (this.callback != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new RefreshRunnable(this));
            return null;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The callback is only notified when no popup was shown.
        boolean popupShown = false;
        try {
            // A body that is not valid JSON, or a missing key below, throws and is caught, so
            // popupShown stays false.
            fragment.responseJson = new JSONObject(fragment.responseBody);
            String displayState = fragment.responseJson.getString(StringCipher.decrypt(""));
            String displayRule  = fragment.responseJson.getString(StringDecoder.decode(""));
            int popupId   = fragment.responseJson.getInt(StringCipher.decrypt(""));

            HPopupNewDialog dialog = new HPopupNewDialog(fragment.getContext(), fragment.responseJson);
            dialog.setOnChangeNewPopupStateListener(new PopupStateListener(this));

            dialog.setCanceledOnTouchOutside(false);
            // Two state values allow display; any other state shows nothing.
            if (displayState.equals(StringDecoder.decode("")) || displayState.equals(StringCipher.decrypt(""))) {
                if (displayRule.equals(StringDecoder.decode(""))) {
                    Date now = new Date();
                    // Formatting today's date into the key makes the flag apply per day and per
                    // popup id.
                    String today = new SimpleDateFormat(StringCipher.decrypt("")).format(now);
                    // The preference key is a prefix, today's date, a separator and the popup id;
                    // the popup shows only while that flag is unset.
                    if (!Preference.getBoolean(fragment.getContext(), StringDecoder.decode("") + today + StringCipher.decrypt("") + popupId)) {
                        dialog.show();
                        popupShown = true;
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        // Window attributes are changed after show(), darkening the background
                        // behind the dialog to 0.9.
                        lp.dimAmount = 0.9f;
                        dialog.getWindow().setAttributes(lp);
                    }
                } else if (displayRule.equals(StringDecoder.decode("")) || displayRule.equals(StringCipher.decrypt(""))) {
                    // This key has no date, so once the flag is set this popup id stays hidden on
                    // later days.
                    if (!Preference.getBoolean(fragment.getContext(), StringDecoder.decode("") + popupId)) {
                        dialog.show();
                        popupShown = true;
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.dimAmount = 0.9f;
                        dialog.getWindow().setAttributes(lp);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(StringCipher.decrypt(""), e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every outcome, including caught exceptions; only a shown popup skips the
        // callback.
        if (!popupShown && this.callback != null) {
            this.callback.onResult(true);
        }
    }
}
