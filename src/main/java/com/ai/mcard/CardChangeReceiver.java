/*
 * Whenever a broadcast reaches this receiver, it asks the given CardManagementFragment to request
 * its card list again. The intent's action and extras are not read.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 카드 변경 알림을 받으면 카드 목록을 다시 조회한다.
 */
public class CardChangeReceiver extends BroadcastReceiver {
    public final CardManagementFragment fragment;

    public CardChangeReceiver(CardManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.requestCardList();
    }
}
