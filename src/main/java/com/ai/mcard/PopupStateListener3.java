/*
 * Handles taps on a new-style popup by reading a division code from the PopupFetchTask's response
 * JSON and opening a screen chosen by the link prefix and that code. Matched links start the
 * membership card, payment due, parking coupon, notification list, membership, coupon box or popup
 * activity; a link that matches nothing sets backOnly. After a consumed tap, and on close, the
 * task's callback, when set, receives a boolean result.
 */
package com.ai.mcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyPaymentDueActivity;
import com.talnolix.mcard.popup.PopupActivity;
import com.talnolix.mcard.ui.dialog.HPopupNewDialog;
import com.google.zxing.client.android.Intents;

import org.json.JSONException;

public class PopupStateListener3 implements HPopupNewDialog.OnChangeNewPopupStateListener {
    public final PopupFetchTask obj;

    public PopupStateListener3(PopupFetchTask obj){
        this.obj = obj;
    }

    @Override
    public boolean onChangeNewPopupState(String linkUrl, String bannerID)
    {
        String divCode = "";
        try
        {
            // If this read throws, divCode keeps its default; both catch paths only log, and
            // handling continues.
            divCode = obj.data.responseJson.getString(Intents.decodeString(""));
        }
        catch (JSONException e)
        {
            Log.e(WebAppInterface.decodeString(""), e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // consumed is returned to the dialog to say whether the tap was handled; backOnly is the
        // value passed to the callback.
        boolean consumed = true;
        boolean backOnly = false;
        // Branches are tested in order and the first match wins, so a prefix-only check listed
        // later sees only links that the earlier prefix and code pairs rejected.
        if (linkUrl.startsWith(Intents.decodeString("")) && divCode.equalsIgnoreCase(WebAppInterface.decodeString("")))
        {
            Intent intent = new Intent(obj.data.activity, MyMemberShipCardActivity.class);
            obj.data.activity.startActivity(intent);
        }
        else if (linkUrl.startsWith(Intents.decodeString("")) && divCode.equalsIgnoreCase(WebAppInterface.decodeString("")))
        {
            Bundle param = new Bundle();
            param.putInt(Intents.decodeString(""), 1);

            Intent intent = new Intent(obj.data.activity, MyPaymentDueActivity.class);
            intent.putExtras(param);
            obj.data.activity.startActivity(intent);
        }
        else if (linkUrl.startsWith(WebAppInterface.decodeString("")) && divCode.equalsIgnoreCase(Intents.decodeString("")))
        {
            HFragmentActivity.startFragmentActivity(obj.data.activity, ParkingCouponFragment.class.getName(), null, null);
        }
        else if (linkUrl.startsWith(WebAppInterface.decodeString("")) && divCode.equalsIgnoreCase(Intents.decodeString("")))
        {
            HFragmentActivity.startFragmentActivity(obj.data.activity, NotificationListFragment.class.getName(), null, null);
        }
        else if (linkUrl.startsWith(WebAppInterface.decodeString("")))
        {
            // The division code is stored in preferences before the membership screen opens.
            Preference.putString(obj.data.activity, Intents.decodeString(""), divCode);
            HFragmentActivity.startFragmentActivity(obj.data.activity, MembershipFragment.class.getName(), null, null);
        }
        else if (linkUrl.startsWith(WebAppInterface.decodeString(""))) {
            Intent intent = new Intent(obj.data.activity, CouponBoxNewActivity.class);
            // Concatenation with an empty literal puts divCode into the extra as a String.
            intent.putExtra(Intents.decodeString(""), "" + divCode);
            obj.data.activity.startActivity(intent);
        }
        else if (linkUrl.startsWith(WebAppInterface.decodeString("")))
        {
            // A popup opens only for a non-blank code; otherwise the tap counts as not consumed
            // and the callback is skipped.
            if ((divCode != null) && (!divCode.trim().isEmpty()))
            {
                PopupActivity.start(obj.data.activity, bannerID);
            }
            else
            {
                consumed = false;
            }
        }
        else
        {
            // An unmatched link still counts as consumed, and the callback receives true.
            backOnly = true;
        }

        // For example, a tap that opens the membership card screen calls onResult(false), an
        // unmatched link calls onResult(true), and a popup link with a blank code calls nothing
        // and returns false.
        if ((obj.callback != null) && (consumed))
        {
            obj.callback.onResult(backOnly);
        }
        return consumed;
    }

    @Override
    public void onClose(){
        // Closing reports true whenever a callback is set, the same result as an unmatched link.
        if (obj.callback != null) {
            obj.callback.onResult(true);
        }
    }
}
