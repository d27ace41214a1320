package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.network.protocol.MC23;
import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * ConfirmRequestListener: Dialog에 대한 확인 버튼 클릭 이벤트 처리하는 클래스 파일
 * 클릭 되었을 때 MC23 요청 수행
 */
public class ConfirmRequestListener2 implements HDialog.OnHDialogClickListener {

    /**
     * 외부 클래스 ParkingEditFragment 참조 변수 선언
     */
    public final ParkingEditFragment host;

    public ConfirmRequestListener2(ParkingEditFragment host) { this.host = host; }

    @Override // 재정의한 클릭 이벤트 처리 메서드
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MC23 mc23 = new MC23(ParkingEditFragment.getNetworkProcessor(this.host), "");
        this.host.request(mc23);
    }
}
