/*
 * Handles push broadcasts whose action is the package name plus a fixed suffix. The message extra
 * is parsed as JSON into a meta object (title) and a payload object (sequence number and a nested
 * extra JSON). A repeated sequence number is dropped. Otherwise a NotificationData is built, a
 * read flag is set in Preference according to its type, a banner notification is shown, and
 * receipt is confirmed to the push library. lastSeqNo is static, so it is shared by every instance
 * of this receiver in the process.
 */
package com.talnolix.mcard.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ai.mcard.CouponMapper2;
import com.ai.mcard.PushNotifier;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.data.NotificationData;
import com.google.zxing.client.android.Intents;

import m.client.push.library.PushManager;

import org.json.JSONObject;

/**
 * Push Notification수신시 처리를 담당하는 class.
 */
public class MessageArrivedReceiver extends BroadcastReceiver {
    /**
     * Holds only the most recent sequence number and is lost when the process restarts. Because it
     * starts empty, the first message is never treated as a repeat unless its own number is empty.
     */
    private static String lastSeqNo = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception from handling ends up in this catch, so a malformed message is only
        // logged and no notification appears.
        if (intent.getAction().equals(context.getPackageName() + Intents.decodeString(""))) {
            try {
                handlePushMessage(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handlePushMessage(Context context, Intent intent) throws Exception {

        String msg = intent.getExtras().getString(CouponMapper2.decode(""));
        intent.getExtras().getString(Intents.decodeString(""));

        // Throws JSONException if the extra is not valid JSON or a required key is missing.
        JSONObject json = new JSONObject(msg);
        JSONObject meta = json.getJSONObject(CouponMapper2.decode(""));
        JSONObject payload = json.getJSONObject(Intents.decodeString(""));

        String title = meta.getString(CouponMapper2.decode(""));
        String seqNo = payload.getString(Intents.decodeString(""));

        // Ignore a message already handled
        if (lastSeqNo.equals(seqNo)) return;
        // The number is recorded before the extra check, so a message without an extra still
        // counts as handled and a later copy is ignored.
        lastSeqNo = seqNo;

        String extra = null;
        if (payload.has(CouponMapper2.decode(""))) {
            extra = payload.getString(Intents.decodeString(""));
        }

        if (extra == null) return;
        JSONObject extraJson = new JSONObject(extra);

        NotificationData data = new NotificationData();
        data.setTitle(title);
        data.setSeqNo(seqNo);
        // The value is trimmed before parsing, so " 8 " becomes 8. A non-numeric value throws
        // before any read flag is set.
        data.setType(Integer.parseInt(extraJson.getString(CouponMapper2.decode("")).trim()));
        
        // Type 8 sets the bill flag; every other type sets the notice flag.
        if(data.getType() == 8){
        	Preference.setReadBill(context, true);
        }else{
        	Preference.setReadNotice(context, true);
        }
        
        if (extraJson.has(Intents.decodeString(""))) {
            data.setPushParam(extraJson.getString(CouponMapper2.decode("")));
        }

        // The banner URL is mandatory. If it is missing, the exception comes after the read flag
        // is set, and neither the notification nor the confirmation happens.
        data.setBannderURL(extraJson.getString(Intents.decodeString("")).trim());
        new PushNotifier(context, data).showBannerNotification();
        // Receipt is confirmed with the full message JSON, and only after the notification was
        // shown.
        PushManager.getInstance().pushMessageReceiveConfirm(context, json.toString());

    }
}
