package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 다이얼로그 클릭 리스너
 * 클릭 시 다이얼로그를 닫습니다.
 */
public class DismissDialogListener4 implements HDialog.OnHDialogClickListener {

    /**
     * 외부 클래스 DialogHost 참조 변수
     */
    public final DialogHost host;

    /**
     * 생성자
     * @param host - DialogHost를 전달받음
     */
    public DismissDialogListener4(DialogHost host) { this.host = host; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
