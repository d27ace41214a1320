package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 다이얼로그 클릭 리스너
 * 클릭 시 다이얼로그를 닫습니다.
 */
public class DismissDialogListener4 implements HDialog.OnHDialogClickListener {

    /**
     * 외부 클래스 HpointFragment 참조 변수
     */
    public final HpointFragment host;

    /**
     * 생성자
     * @param host - HpointFragment를 전달받음
     */
    public DismissDialogListener4(HpointFragment host) { this.host = host; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
