/*
 * Scans each incoming SMS that contains both configured resource strings for numbers enclosed
 * between two marker strings and passes every numeric one to onReceiveAuthNumber. That method does
 * nothing here, so a subclass must override it to use the number.
 */
package com.talnolix.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ai.mcard.StringDecoder;
import com.talnolix.mcard.ui.blur.Blur;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The PDU array comes from the intent extras under a decoded key; each element is a
            // raw byte array.
            Object[] pdus = (Object[]) bundle.get(StringDecoder.decode(""));
            int pduSize = pdus.length;
            SmsMessage[] smsMessage = new SmsMessage[pduSize];
            Resources res = context.getResources();

            String searchH = res.getString(R.string.sms_message_h);
            String searchAuth = res.getString(R.string.sms_message_auth);

            for (int i = 0; i < pduSize; i++) {
                smsMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String sMsg = smsMessage[i].getMessageBody();

                // Both resource strings must appear in the body before any extraction starts.
                boolean exist1 = sMsg.indexOf(searchH) >= 0;
                boolean exist2 = sMsg.indexOf(searchAuth) >= 0;

                if (exist1 && exist2) {
                    int indexStart = 0;
                    // Each pass takes the text between the first start marker and the first end
                    // marker, then cuts the body just after the end marker, so several enclosed
                    // numbers are delivered in order.
                    while (indexStart >= 0) {
                        indexStart = sMsg.indexOf(Blur.decode(""));
                        int indexEnd = sMsg.indexOf(StringDecoder.decode(""));
                        if (indexStart >= 0 && indexEnd > indexStart) {
                            try {
                                String verifyNo = sMsg.substring(indexStart + 1, indexEnd);
                                // Digits outside the int range, such as 12345678901, or any
                                // non-digit text throw here and the candidate is skipped silently.
                                Integer.parseInt(verifyNo);
                                onReceiveAuthNumber(verifyNo);
                            } catch (Exception ignored) {

                            }
                            sMsg = sMsg.substring(indexEnd + 1, sMsg.length());
                        } else {
                            // When the end marker is missing or comes first, the body is cut after
                            // the start marker; with no start marker the index is -1, the cut
                            // keeps the whole body, and the loop ends.
                            sMsg = sMsg.substring(indexStart + 1, sMsg.length());
                        }
                    }
                }
            }
        }
    }

    public void onReceiveAuthNumber(String authNumber) {

    }
}
