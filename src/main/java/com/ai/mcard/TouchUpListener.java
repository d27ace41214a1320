package com.ai.mcard;

import android.view.MotionEvent;
import android.view.View;

/**
 * SettingsFragment2 클래스의 View.OnTouchListener 구현한 클래스.
 * 터치를 뗄 때 키패드를 표시합니다.
 */
public class TouchUpListener implements View.OnTouchListener {

    /**
     * 외부 클래스(SettingsFragment2)를 선언
     */
    public final SettingsFragment2 host;

    // 생성자
    public TouchUpListener(SettingsFragment2 holder) { this.host = holder; }

    // onTouch 메서드 재정의
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.host.showKeypad();
            return true;
        }
        return false;
    }
}
