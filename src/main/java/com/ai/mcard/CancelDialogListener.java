package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * OnHDialogClickListener의 onClick메서드를 구현
 * 클릭하면 다이얼로그를 닫고 Transkey를 초기화함
 */
public class CancelDialogListener implements HDialog.OnHDialogClickListener {
    public final AuthFragment host;

    public CancelDialogListener(AuthFragment host) { this.host = host; }

    // OnHDialogClickListener의 onClick 메서드 구현
    @Override // 확인 버튼이 클릭되었을 때 호출
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TranskeyInputFragment.start(this.host.hostActivity, 7);
    }
}
