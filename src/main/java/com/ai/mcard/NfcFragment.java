/*
 * Pushes the card number over NFC: onReady marks NFC as used, builds an NDEF text message and
 * enables foreground push on the default adapter only when a message was built.
 */
package com.ai.mcard;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.talnolix.mcard.Preference;

public class NfcFragment extends OfflinePaymentFragment {
    public NfcAdapter nfcAdapter;

    @Override
    public void onReady() {
        Preference.setUsedNFC(getActivity(), true);
        NdefMessage createNdefMessage2 = createNdefMessage2();
        if (createNdefMessage2 != null) {
            this.nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
            this.nfcAdapter.enableForegroundNdefPush(getActivity(), createNdefMessage2);
        }
    }

    @Override
    public boolean isNfcEnabled() {
        // Reads the adapter assigned in onReady; before that call, or when no message could be
        // built, the field is null.
        return this.nfcAdapter.isEnabled();
    }

    public NdefMessage createNdefMessage2() {
        // No message once the timer has expired or while no card number is known.
        if (!this.timerExpired && this.cardNumber != null) {
            byte[] bytes = NfcStrings.xorDecode("").getBytes();
            byte[] bytes2 = this.cardNumber.getBytes();
            byte[] buffer = new byte[bytes.length + 1 + bytes2.length];
            // Under the NDEF text record layout, this first byte holds the language code length in
            // its low bits (here 2) with bit 7 clear for UTF-8; the decoded bytes follow as the
            // language code, then the card number as the text.
            buffer[0] = 2;
            System.arraycopy(bytes, 0, buffer, 1, bytes.length);
            System.arraycopy(bytes2, 0, buffer, bytes.length + 1, bytes2.length);
            NdefRecord ndefRecord = new NdefRecord((short) 1, NdefRecord.RTD_TEXT, new byte[0], buffer);
            return new NdefMessage(new NdefRecord[]{ndefRecord});
        }
        return null;
    }
}
