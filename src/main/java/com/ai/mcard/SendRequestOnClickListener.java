/*
 * Dialog button handler for the parking coupon screen. It always dismisses the dialog, and for
 * button index 1 it builds a request map and sends it as an MC27 request through the fragment. The
 * map holds the selected coupon's number, the coupon code and car id read from the fragment, a
 * fixed decoded value, and the card number given at construction.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.network.protocol.MC27;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;

import java.util.HashMap;

public class SendRequestOnClickListener implements HDialog.OnHDialogClickListener {

    public final ParkingCouponFragment owner;

    public final String cardNumber;

    public SendRequestOnClickListener(ParkingCouponFragment owner, String cardNo) {
        this.owner = owner;
        this.cardNumber = cardNo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Any other button index only closes the dialog.
        if (which == 1) {
            String couponCode = owner.getCouponCode();
            String carNo = owner.getCarId();

            // If two decoded keys are equal, the later put replaces the earlier value in the map.
            HashMap<String, String> inputMap = new HashMap<>();
            inputMap.put(MapKeyStrings.decode(""), owner.selectedCoupon.getNumber());
            inputMap.put(Intents.decodeString(""), couponCode);
            inputMap.put(MapKeyStrings.decode(""), carNo);
            inputMap.put(Intents.decodeString(""), MapKeyStrings.decode(""));
            inputMap.put(Intents.decodeString(""), this.cardNumber);

            MC27 cmd = new MC27(ParkingCouponFragment.getNetworkProcessor(owner), inputMap);
            owner.request(cmd);
        }
    }
}
