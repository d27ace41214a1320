/*
 * Dialog click handler for password setup that closes the dialog, sends a broadcast and then
 * finishes the hosting activity.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ExitDialogListener implements HDialog.OnHDialogClickListener {

    /**
     * 외부 클래스 PasswordSetupFragment 참조 변수
     */
    public final PasswordSetupFragment fragment;

    public ExitDialogListener(PasswordSetupFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 브로드캐스트 전송 후 액티비티 종료.
        fragment.getActivity().sendBroadcast(new Intent(SendSubmitCallback.decodeString("")));
        // The fragment must still be attached at this point, because both calls go through
        // getActivity().
        fragment.getActivity().finish();
    }
}
