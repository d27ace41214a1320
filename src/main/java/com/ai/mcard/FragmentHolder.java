package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 온라인 결제 완료 안내 다이얼로그 확인: 팝업 확인 후 화면을 닫는다 (FinishCallback).
 */
public class FragmentHolder implements HDialog.OnHDialogClickListener {
    public final PaymentConfirmFragment fragment;

    public FragmentHolder(PaymentConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first; verifyAuth then runs with an empty action, and
        // FinishCallback is given this holder.
        dialog.dismiss();
        fragment.verifyAuth("", new FinishCallback(this));
    }
}
