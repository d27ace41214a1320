/*
 * Clears the owning SettingFragment's stateText when any message arrives, whatever its what or
 * payload.
 */
package com.ai.mcard;

import android.os.Handler;
import android.os.Message;

public class ClearTextHandler extends Handler {

    public final SettingFragment fragment;

    public ClearTextHandler(SettingFragment settingFragment) {
        super();
        fragment = settingFragment;
    }

    @Override
    public void handleMessage(Message message) {
        fragment.stateText = "";
    }
}
