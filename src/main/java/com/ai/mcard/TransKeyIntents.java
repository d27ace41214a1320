/*
 * Builds the intent that launches the TransKey secure keypad activity and decrypts the data the
 * keypad returns. The intent's cipher key comes either from the first 16 characters of the stored
 * UUID or from the hex session key. decryptSessionData uses the same UUID prefix, so it matches
 * intents built with useUuidKey set. Extra names are produced at runtime by two decoder helpers
 * used in turn, and the file also carries its own XOR string decoder.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.Preference;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.lormeria.crypto.HexUtils;

public class TransKeyIntents {
    public static Intent createTransKeyIntent(Activity activity,
                                               int numpadMode,
                                               int maxLength,
                                               String hintLimitExceeded,
                                               String titleText,
                                               int screenMode,
                                               String plTitle,
                                               int balacktype,
                                               int maxFailure,
                                               boolean isPortrait) throws Exception {
        // Short form that takes the session key path by passing useUuidKey as false.
        return createTransKeyIntent(activity, numpadMode, maxLength, hintLimitExceeded,
                titleText, screenMode, plTitle, balacktype, maxFailure, isPortrait, false);
    }

    public static Intent createTransKeyIntent(Activity activity,
                                               int numpadMode,
                                               int maxLength,
                                               String hintLimitExceeded,
                                               String titleText,
                                               int screenMode,
                                               String plTitle,
                                               int balacktype,
                                               int maxFailure,
                                               boolean isPortrait,
                                               boolean useUuidKey) throws Exception {
        Intent intent = new Intent(activity.getApplicationContext(), TransKeyActivity.class);

        // Caller-supplied options go into extras whose names come from the decoder helpers. The
        // remaining extras are fixed values that callers cannot change.
        intent.putExtra(NfcStrings.xorDecode(""), numpadMode);
        intent.putExtra(PushNotifier.decode(""), maxLength);
        intent.putExtra(NfcStrings.xorDecode(""), hintLimitExceeded);
        intent.putExtra(PushNotifier.decode(""), false);
        intent.putExtra(NfcStrings.xorDecode(""), screenMode);
        intent.putExtra(PushNotifier.decode(""), plTitle);

        byte[] keyBytes;
        if (useUuidKey) {
            String uuid = Preference.getUUID(activity);
            // Takes exactly the first 16 characters, so a stored UUID shorter than that throws
            // StringIndexOutOfBoundsException out of this method. The bytes use the platform
            // default charset.
            keyBytes = uuid.substring(0, 16).getBytes();
        } else {
            String hexKey = Preference.getSessionKey(activity);
            // With no stored session key, the key extra is put as null rather than left out.
            keyBytes = hexKey != null ? HexUtils.hexStringToByteArray(hexKey) : null;
        }

        intent.putExtra(NfcStrings.xorDecode(""), 1);
        intent.putExtra(PushNotifier.decode(""), keyBytes);
        intent.putExtra(NfcStrings.xorDecode(""), titleText);
        intent.putExtra(PushNotifier.decode(""), 0);
        intent.putExtra(NfcStrings.xorDecode(""), true);
        intent.putExtra(PushNotifier.decode(""), maxFailure);
        intent.putExtra(NfcStrings.xorDecode(""), false);
        intent.putExtra(PushNotifier.decode(""),
                NfcStrings.xorDecode(""));
        intent.putExtra(PushNotifier.decode(""), true);
        intent.putExtra(NfcStrings.xorDecode(""), true);
        intent.putExtra(PushNotifier.decode(""), 1);
        intent.putExtra(NfcStrings.xorDecode(""), true);

        return intent;
    }

    public static String decryptSessionData(Context context,
                                              String transkeyData) {
        try {
            // The cipher is built with a decoded string and keyed with the same UUID prefix as the
            // useUuidKey branch above.
            TransKeyCipher transkey = new TransKeyCipher(
                    PushNotifier.decode(""));
            String uuid = Preference.getUUID(context);
            String keyPrefix = uuid.substring(0, 16);
            transkey.setSecureKey(keyPrefix.getBytes());

            // The output buffer holds four bytes, so the returned string is always made from
            // exactly these four bytes.
            byte[] decryptedData = new byte[4];
            boolean result = transkey.getDecryptCipherDataEx(transkeyData,
                    decryptedData);

            // A false result, like any exception above, ends in null, so callers cannot tell a
            // failed decryption from an exception.
            if (result) {
                String decryptedString = new String(decryptedData);

                // Overwrite the decrypted buffer once it has been copied
                try {
                    for (int i = 0; i < decryptedData.length; i++) {
                        decryptedData[i] = 1;
                    }
                } catch (Exception e) {}

                return decryptedString;
            }
        } catch (Exception e) {}

        return null;
    }

    public static String decodeXorString(Object s) {
        String input = (String) s;
        int len = input.length();
        char[] result = new char[len];
        int i = len - 1;

        // Same pairwise walk from the end as in PointMapper, but with 0x36 for the right character
        // of each pair and 0x1a for the left. For length 4, indices 3 and 1 use 0x36 and indices 2
        // and 0 use 0x1a.
        while (i >= 0) {
            char chRight = input.charAt(i);
            int idxLeft = i - 1;
            result[i] = (char) (chRight ^ 0x36);
            if (idxLeft < 0) {
                break;
            }
            i = idxLeft - 1;
            result[idxLeft] = (char) (input.charAt(idxLeft) ^ 0x1a);
        }

        return new String(result);
    }
}
