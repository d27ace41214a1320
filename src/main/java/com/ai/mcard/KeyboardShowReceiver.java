/*
 * Broadcast receiver bound to a PaymentCodeFragment. For any intent it receives, it asks the input
 * method manager to show the soft keyboard for that fragment's code field.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

public class KeyboardShowReceiver extends BroadcastReceiver {

    /**
     * 외부 클래스(PaymentCodeFragment)를 참조하는 변수.
     */
    public final PaymentCodeFragment host;

    public KeyboardShowReceiver(PaymentCodeFragment host) { this.host = host; }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read.
        InputMethodManager imm = this.host.getActivity().getSystemService(InputMethodManager.class);
        // 입력창에 소프트 키보드 표시
        imm.showSoftInput(this.host.codeEditText, InputMethodManager.SHOW_IMPLICIT);
    }

}
