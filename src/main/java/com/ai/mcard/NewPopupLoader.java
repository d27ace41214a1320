/*
 * Fetches new-popup data for an OfflinePaymentFragment and decides whether to show it.
 * onPreExecute formats the request URL, doInBackground downloads the response, and onPostExecute
 * parses it and may show an HPopupNewDialog. All three steps share state through the owner's
 * public fields rather than through return values. The callback receives true when no popup is
 * shown, and CallbackRunnable is posted to the UI thread when the request fails.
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

public class NewPopupLoader extends AsyncTask<Void, Void, Void> {
    /**
     * The owner's fields are written by this task: paymentType holds the request URL, imageUrl its
     * URL object, barcodeValue a response header, responseBody the body text and cardJson the
     * parsed body.
     */
    public final OfflinePaymentFragment owner;

    public final String popupParam;
    public final Callback2 callback;


    public NewPopupLoader(OfflinePaymentFragment owner, String popupParam, Callback2 callback) {
        this.owner = owner;
        this.popupParam = popupParam;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground reads paymentType. The format arguments
        // are popupParam followed by the device UUID.
        owner.paymentType = String.format(Environment.NEWPOPUP_URL, this.popupParam, Preference.getUUID(owner.getContext()));
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            owner.imageUrl = new URL(owner.paymentType);
            // The connection is wrapped by Firebase Performance's instrument call so the request
            // is traced. The result is cast back to HttpURLConnection.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(owner.imageUrl.openConnection());
            connection.setRequestMethod(BroadcastActions.decodeString(""));
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            // HttpURLConnection returns null for a header that is absent, so barcodeValue may be
            // null.
            owner.barcodeValue = connection.getHeaderField(DateUtil.decodeXor(""));
            InputStream inputStream = connection.getInputStream();
            StringBuilder stringBuffer = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, BroadcastActions.decodeString("")));

            String data;
            // readLine strips line ends, so each line is followed by the same separator before the
            // body is stored.
            while ((data = bufferedReader.readLine()) != null) {
                stringBuffer.append(data).append(DateUtil.decodeXor(""));
            }
            owner.responseBody = stringBuffer.toString();
            // After a successful read, the work continues in onPostExecute.
            return null;
        } catch (MalformedURLException | ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // only reached when the request failed
        if (callback != null && owner.getActivity() != null) {
            // doInBackground runs off the main thread, so the callback is posted to the UI thread.
            // It is skipped when the fragment has no activity.
            owner.getActivity().runOnUiThread(new CallbackRunnable(this));
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Records whether a popup was shown; it decides below whether the callback runs.
        boolean dialogShown = false;

        try {
            // A missing key, a malformed body or a null body sends control to a catch block, which
            // leaves dialogShown false.
            owner.cardJson = new JSONObject(this.owner.responseBody);
            String popupType = this.owner.cardJson.getString(BroadcastActions.decodeString(""));
            String showOption = this.owner.cardJson.getString(DateUtil.decodeXor(""));
            int popupNo = this.owner.cardJson.getInt(BroadcastActions.decodeString(""));
            HPopupNewDialog dialog = new HPopupNewDialog(this.owner.getContext(), this.owner.cardJson);
            dialog.setOnChangeNewPopupStateListener(new PopupStateListener2(this));
            dialog.setCanceledOnTouchOutside(false);
            // Only two popup types can be shown. Any other type falls through to the callback.
            if (popupType.equals(DateUtil.decodeXor("")) || popupType.equals(BroadcastActions.decodeString(""))) {
                if (showOption.equals(DateUtil.decodeXor(""))) {
                    Date now = new Date();
                    SimpleDateFormat format = new SimpleDateFormat(BroadcastActions.decodeString(""));
                    String dateText = format.format(now);
                    // For this show option, the flag key contains today's date text and popupNo. A
                    // stored flag therefore suppresses the popup only for the date in its key.
                    if (!Preference.getBoolean(this.owner.getContext(), DateUtil.decodeXor("") + dateText + BroadcastActions.decodeString("") + popupNo)) {
                        dialog.show();
                        dialogShown = true;
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        // This is set after show(), and it dims the screen behind the dialog to
                        // 0.9 on the 0 to 1 scale.
                        attributes.dimAmount = 0.9F;
                        dialog.getWindow().setAttributes(attributes);
                    }
                } else if (showOption.equals(DateUtil.decodeXor("")) || showOption.equals(BroadcastActions.decodeString(""))) {
                    // For these options, the key uses popupNo alone, so a stored flag suppresses
                    // the popup on any date.
                    if (!Preference.getBoolean(this.owner.getContext(), DateUtil.decodeXor("") + popupNo)) {
                        dialog.show();
                        dialogShown = true;
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        attributes.dimAmount = 0.9F;
                        dialog.getWindow().setAttributes(attributes);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(BroadcastActions.decodeString(""), e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the callback runs only when no popup was shown
        if (!dialogShown && this.callback != null) {
            this.callback.onResult(true);
        }
    }
}
