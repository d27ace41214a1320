/*
 * Sends a tapped popup to a destination screen. It reads a card code from the owning fragment's
 * card JSON, then tests the landing point prefix, and for the first four branches also the card
 * code, in a fixed order. Only the first match runs, opening a membership card, payment due,
 * parking coupon, notification list, membership, coupon box or web popup screen. The return value
 * tells whether the popup was handled. The owner's callback gets true when it was handled, and
 * also whenever the popup is closed.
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

public class PopupStateListener2 implements HPopupNewDialog.OnChangeNewPopupStateListener {

	public final NewPopupLoader owner;
	
	public PopupStateListener2(NewPopupLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onChangeNewPopupState(String landingPoint, String url) {
		boolean res = true;
		String targetCardCode = "";
    	// If the owner is not an OfflinePaymentFragment, has no card JSON, or lacks the key, the
    	// exception is logged. targetCardCode then stays empty, so the card-code branches do not
    	// match.
    	try {
    		targetCardCode = ((OfflinePaymentFragment) owner.owner).cardJson.getString(BroadcastActions.decode(""));
    	} catch (JSONException e) {
    		Log.e(TextUtil.xorDecode(""), e.getMessage());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
		if (landingPoint.startsWith(BroadcastActions.decode(""))
				&& targetCardCode.equalsIgnoreCase(TextUtil.xorDecode(""))
		) {
			Intent intent = new Intent(owner.owner.getContext(), MyMemberShipCardActivity.class);
			owner.owner.getContext().startActivity(intent);
		}
		else if (landingPoint.startsWith(BroadcastActions.decode(""))
				&& targetCardCode.equalsIgnoreCase(TextUtil.xorDecode(""))
		) {
			Bundle bundle = new Bundle();
			bundle.putInt(BroadcastActions.decode(""), 1);
			Intent intent = new Intent(owner.owner.getContext(), MyPaymentDueActivity.class);
			intent.putExtras(bundle);
			owner.owner.getContext().startActivity(intent);
		}
		else if (landingPoint.startsWith(TextUtil.xorDecode(""))
				&& targetCardCode.equalsIgnoreCase(BroadcastActions.decode(""))
		) {
			HFragmentActivity.startFragmentActivity(owner.owner.getContext(), ParkingCouponFragment.class.getName(), null, null);
		}
		else if (landingPoint.startsWith(TextUtil.xorDecode(""))
				&& targetCardCode.equalsIgnoreCase(BroadcastActions.decode(""))
		) {
			HFragmentActivity.startFragmentActivity(owner.owner.getContext(), NotificationListFragment.class.getName(), null, null);
		}
		else if (landingPoint.startsWith(TextUtil.xorDecode(""))) {
			// Stores the card code in preferences before opening MembershipFragment.
			Preference.putString(owner.owner.getContext(), BroadcastActions.decode(""), targetCardCode);
			HFragmentActivity.startFragmentActivity(owner.owner.getContext(), MembershipFragment.class.getName(), null, null);
		}
		else if (landingPoint.startsWith(TextUtil.xorDecode(""))) {
				Intent intent = new Intent(owner.owner.getContext(), CouponBoxNewActivity.class);
				intent.putExtra(BroadcastActions.decode(""), 
						new StringBuilder().insert(0, "").append(targetCardCode).toString());
				owner.owner.getContext().startActivity(intent);
		}
		else if (landingPoint.startsWith(TextUtil.xorDecode(""))) {
			// The web popup opens only for a non-empty card code. Otherwise res becomes false and
			// the callback is skipped.
			if (targetCardCode != null && !targetCardCode.trim().isEmpty()) {
				PopupActivity.start(owner.owner.getContext(), url);
			} else res = false;
		}
		
		// res stays true when no branch matches, so an unmatched landing point still reports
		// success.
		if (res) {
			if (owner.callback != null) {
				owner.callback.onResult(true);
			}
		}
		
		return res;
	}

	@Override
	public void onClose() {
		Log.e(BroadcastActions.decode(""), TextUtil.xorDecode(""));
		
		// Closing always reports true to the callback, whatever was shown.
		if (owner.callback != null) {
			owner.callback.onResult(true);
		}
	}
}
