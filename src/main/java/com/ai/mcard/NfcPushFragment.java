/*
 * Pushes an NDEF message over NFC. onReady records NFC use in preferences, gets the default
 * adapter and registers this fragment as the push callback. createNdefMessage delegates to
 * createNdefMessage2 from NfcFragment.
 */
package com.ai.mcard;

import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import com.talnolix.mcard.Preference;

public class NfcPushFragment extends NfcFragment implements NfcAdapter.CreateNdefMessageCallback {
    @Override
    public void onReady() {
        Preference.setUsedNFC(getActivity(), true);
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        nfcAdapter.setNdefPushMessageCallback(this, getActivity());
    }

    @Override
    public boolean isNfcEnabled() {
        return nfcAdapter.isNdefPushEnabled();
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        return createNdefMessage2();
    }
}
