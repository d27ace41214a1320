/*
 * Click handler for the no-membership notice of MembershipManagementFragment. It dismisses the
 * dialog and finishes the hosting activity, whichever button was pressed.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 관리할 멤버십이 없다는 안내를 닫으면 화면을 닫는다.
 */
public class MembershipJoinListener implements HDialog.OnHDialogClickListener {
    public final MembershipManagementFragment fragment;

    public MembershipJoinListener(MembershipManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.getActivity().finish();
    }
}
