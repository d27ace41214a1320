package com.ai.mcard;

/**
 * 외부 클래스의 callback에 true를 전달하는 Runnable.
 */
public class FlagSetRunnable implements Runnable {

    /**
     * 외부 클래스 PopupFetchTask 참조 변수
     */
    public final PopupFetchTask holder;

    public FlagSetRunnable(PopupFetchTask popupTask) {
        this.holder = popupTask;
    }

    @Override
    public void run() { this.holder.callback.onResult(true); }
}
