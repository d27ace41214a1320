/*
 * Handles broadcasts for an AuthFragment: each one logs the state extra and reloads the fragment's
 * main data. For one specific action it also refreshes grade icons, but only when the static ivBle
 * view exists and the integer extra is 10 or 12.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.ui.blur.Blur;

public class StateChangeReceiver extends BroadcastReceiver {
        public final AuthFragment owner;

        public StateChangeReceiver(AuthFragment owner){
            this.owner = owner;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String state;
            Logger.log(Blur.decode(""), TextDecoder.xorDecode(""));
            state = intent.getStringExtra(Blur.decode(""));
            Logger.log(TextDecoder.xorDecode(""), new StringBuilder().insert(0, Blur.decode("")).append(state).toString());
            // Reload happens before the action check, so every received action triggers it, not
            // only the one tested below.
            owner.loadMainData();
            if (intent.getAction().equalsIgnoreCase(TextDecoder.xorDecode(""))) {
                if (AuthFragment.ivBle == null) {
                    return;
                }

                // Integer.MIN_VALUE is the default, so an intent without this extra never matches
                // 10 or 12 and leaves the icons untouched.
                int intExtra = intent.getIntExtra(Blur.decode(""), Integer.MIN_VALUE);
                if (intExtra == 10 || intExtra == 12) {
                    owner.refreshGradeIcons();
                }
            }

        }
    }
