/*
 * Confirm-button handler for a ParkingCouponFragment dialog: it dismisses the dialog, then builds
 * an MC26 request on the fragment's network processor and sends it through the fragment's request
 * method.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.network.protocol.MC26;
import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 확인 요청 확인 버튼 이벤트 리스너
 */
public class ConfirmRequestListener implements HDialog.OnHDialogClickListener {

    public final ParkingCouponFragment host;

    public ConfirmRequestListener(ParkingCouponFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        MC26 mc26 = new MC26(ParkingCouponFragment.getNetworkProcessor(host),"");
        host.request(mc26);
    }
}
