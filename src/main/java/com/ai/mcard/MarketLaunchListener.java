/*
 * Dialog click handler that opens an address built from a decoded prefix plus this app's package
 * name in a new task, started for result with request code 3001, and then dismisses the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talnolix.mcard.ui.dialog.HDialog;

public class MarketLaunchListener implements HDialog.OnHDialogClickListener {
    public final SettingFragment fragment;
    public MarketLaunchListener(final SettingFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        Intent intent = new Intent(DateUtil.decodeXor(""), Uri.parse(StringDecoder.decode("") + fragment.getActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivityForResult(intent, 3001);
        di.dismiss();
    }
}
