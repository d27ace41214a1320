/*
 * Sends a tap inside the new-popup dialog to a screen chosen by URL prefix and by a value read
 * from the owner's request parameters, then reports to the loader's callback. The branches are
 * tested in order, so the first match wins. The return value tells the dialog whether the popup
 * counts as shown, and closing reports true to the callback.
 */
package com.ai.mcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyPaymentDueActivity;
import com.talnolix.mcard.popup.PopupActivity;
import com.talnolix.mcard.ui.dialog.HPopupNewDialog;

import org.json.JSONException;

public class PopupStateListener4 implements HPopupNewDialog.OnChangeNewPopupStateListener {

    public final NewPopupLoader2 host;

    public PopupStateListener4(NewPopupLoader2 host) {
        this.host = host;
    }

    @Override
    public boolean onChangeNewPopupState(String url, String type) {

        boolean popupShow = true;
        boolean popupForceClose = false;

        // Starts empty so that a missing or unreadable parameter fails the equality tests without
        // throwing and can still be passed on by the later branches.
        String dormant = "";
        try {
            dormant = host.owner.requestParams.getString(StringDecryptor.decrypt(""));
        } catch (JSONException e) {
            Log.e(StringDecoder2.decode(""), e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each of the first four branches needs both its prefix and a matching parameter value,
        // and when the value differs control falls through to the later prefix-only checks.
        if (url.startsWith(StringDecryptor.decrypt(""))
                && dormant.equalsIgnoreCase(StringDecoder2.decode(""))) {
            Intent intent = new Intent(host.owner.getContext(), MyMemberShipCardActivity.class);
            host.owner.getContext().startActivity(intent);
        } else if (url.startsWith(StringDecryptor.decrypt(""))
                && dormant.equalsIgnoreCase(StringDecoder2.decode(""))) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecryptor.decrypt(""), 1);
            Intent intent = new Intent(host.owner.getContext(), MyPaymentDueActivity.class);
            intent.putExtras(bundle);
            host.owner.getContext().startActivity(intent);
        } else if (url.startsWith(StringDecoder2.decode(""))
                && dormant.equalsIgnoreCase(StringDecryptor.decrypt(""))) {
            HFragmentActivity.startFragmentActivity(host.owner.getContext(), ParkingCouponFragment.class.getName(), null, null);
        } else if (url.startsWith(StringDecoder2.decode(""))
                && dormant.equalsIgnoreCase(StringDecryptor.decrypt(""))) {
            HFragmentActivity.startFragmentActivity(host.owner.getContext(), NotificationListFragment.class.getName(), null, null);
        } else if (url.startsWith(StringDecoder2.decode(""))) {
            // The parameter value is saved to preferences before the membership screen opens.
            Preference.putString(host.owner.getContext(), StringDecryptor.decrypt(""), dormant);
            HFragmentActivity.startFragmentActivity(host.owner.getContext(), MembershipFragment.class.getName(), null, null);
        } else if (url.startsWith(StringDecoder2.decode(""))) {
            Intent i = new Intent(host.owner.getContext(), CouponBoxNewActivity.class);
            i.putExtra(StringDecryptor.decrypt(""), "" + dormant);
            host.owner.getContext().startActivity(i);
        } else if (url.startsWith(StringDecoder2.decode(""))) {
            // A blank value suppresses the popup, and because popupShow becomes false it also
            // skips the callback below.
            if (dormant == null || dormant.trim().isEmpty()) {
                popupShow = false;
            } else {
                PopupActivity.start(host.owner.getActivity(), type);
            }
        } else {
            // An unmatched URL leaves popupShow true but tells the callback to force-close the
            // popup.
            popupForceClose = true;
        }

        // The callback runs only while the popup counts as shown. For example, a blank value in
        // the last prefix branch sets popupShow to false and skips it.
        if (host.callback != null && popupShow) {
            host.callback.onResult(popupForceClose);
        }

        return popupShow;
    }

    @Override
    public void onClose() {
        if (host.callback != null) {
            host.callback.onResult(true);
        }
    }
}
