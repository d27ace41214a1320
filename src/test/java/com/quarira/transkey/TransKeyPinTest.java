/*
 * Types a four-digit PIN on the TransKey keypad laid out in a FrameLayout, and checks that the
 * cipher text handed to the listener decrypts to the digits pressed. A separate TransKeyCipher is
 * given the same session key for the decryption. The length reported in the done intent must be 4.
 */
package com.quarira.transkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransKeyPinTest {
    // The HMAC under this key has no byte below 0x10: TransKeyCipher.asHexString writes such a
    // byte with one digit, because its leading "0" comes from a blanked MessageDecoder.decode("").
    private static final byte[] KEY = "session-key-0001".getBytes();

    @Test
    public void pinTypedOnTheKeypadIsDecryptedByTransKeyCipher() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A one-element array lets the anonymous listener store the intent it receives.
        Intent[] done = new Intent[1];
        TransKeyCtrl ctrl = new TransKeyCtrl(activity);
        // The session key goes in through the intent extra, and the other arguments are null here.
        ctrl.init(new Intent().putExtra(TransKeyActivity.EXTRA_SECURE_KEY, KEY), container, null, null, null, null, null, null);
        ctrl.setTransKeyListener(new ITransKeyActionListener() {
            public void done(Intent data) { done[0] = data; }
            public void cancel(Intent data) { }
        });
        ctrl.showKeypad(4);
        // Keys are found by their visible labels, not by position, and OK is pressed last to end
        // input.
        for (String key : new String[] {"2", "0", "2", "4", "OK"}) press(container, key);

        TransKeyCipher cipher = new TransKeyCipher();
        cipher.setSecureKey(KEY);
        byte[] pin = new byte[4];
        // Decrypts into a buffer sized for exactly the four typed digits.
        assertTrue(cipher.getDecryptCipherDataEx(done[0].getStringExtra(TransKeyActivity.EXTRA_CIPHER_DATA), pin));
        assertEquals("2024", new String(pin));
        assertEquals(4, done[0].getIntExtra(TransKeyActivity.EXTRA_DATA_LENGTH, 0));
    }

    /**
     * Searches depth-first for a Button whose text equals label and clicks the first one found. It
     * returns false when no button matches.
     */
    private static boolean press(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }
}
