/*
 * Dismiss handler tied to a CertSmsFragment: however the dialog closes, the fragment's hosting
 * activity is finished.
 */
package com.ai.mcard;

import android.content.DialogInterface;

/**
 * 다이얼로그 dismiss 시 Activity 종료 처리
 */
public class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final CertSmsFragment owner;

    public DismissFinishListener(CertSmsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.getActivity().finish();
    }
}
