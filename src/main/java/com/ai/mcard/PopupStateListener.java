/*
 * Handles the buttons of the server popup that PopupFetchTask2 shows. onChangeNewPopupState picks
 * a screen from the landing point and from a card code in the task fragment's response JSON, then
 * reports to the task's callback. onClose reports the same result without opening anything. The
 * branches are tried in order, so the first one that matches wins.
 */
package com.ai.mcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyPaymentDueActivity;
import com.talnolix.mcard.popup.PopupActivity;
import com.talnolix.mcard.ui.dialog.HPopupNewDialog;

/**
 * 온라인 결제 후 서버 팝업(PopupFetchTask2)의 버튼 처리. PopupStateListener2와 같은 이동 규칙을 따른다.
 */
public class PopupStateListener implements HPopupNewDialog.OnChangeNewPopupStateListener {
	public final PopupFetchTask2 task;

	public PopupStateListener(PopupFetchTask2 task) {
		this.task = task;
	}

	@Override
	public boolean onChangeNewPopupState(String landingPoint, String url) {
		// Stays true unless the last branch finds a blank card code. When no branch matches,
		// nothing starts, but the callback still gets true.
		boolean res = true;
		Context context = task.fragment.getContext();
		// The first four branches need both a landing-point prefix and a matching card code. The
		// last three check only the prefix.
		String targetCardCode = task.fragment.responseJson.optString(StringDecoder.decode(""));

		if (landingPoint.startsWith(StringDecoder.decode("")) && targetCardCode.equalsIgnoreCase(StringDecoder.decode(""))) {
			context.startActivity(new Intent(context, MyMemberShipCardActivity.class));
		} else if (landingPoint.startsWith(StringDecoder.decode("")) && targetCardCode.equalsIgnoreCase(StringDecoder.decode(""))) {
			Bundle bundle = new Bundle();
			bundle.putInt(StringDecoder.decode(""), 1);
			Intent intent = new Intent(context, MyPaymentDueActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (landingPoint.startsWith(StringDecoder.decode("")) && targetCardCode.equalsIgnoreCase(StringDecoder.decode(""))) {
			HFragmentActivity.startFragmentActivity(context, ParkingCouponFragment.class.getName(), null, null);
		} else if (landingPoint.startsWith(StringDecoder.decode("")) && targetCardCode.equalsIgnoreCase(StringDecoder.decode(""))) {
			HFragmentActivity.startFragmentActivity(context, NotificationListFragment.class.getName(), null, null);
		} else if (landingPoint.startsWith(StringDecoder.decode(""))) {
			// The membership screen gets the card code through Preference, not through the intent.
			// The coupon box below gets it as an intent extra instead.
			Preference.putString(context, StringDecoder.decode(""), targetCardCode);
			HFragmentActivity.startFragmentActivity(context, MembershipFragment.class.getName(), null, null);
		} else if (landingPoint.startsWith(StringDecoder.decode(""))) {
			Intent intent = new Intent(context, CouponBoxNewActivity.class);
			intent.putExtra(StringDecoder.decode(""), targetCardCode);
			context.startActivity(intent);
		} else if (landingPoint.startsWith(StringDecoder.decode(""))) {
			// A blank card code returns false, which also stops the callback from firing below.
			if (!targetCardCode.trim().isEmpty()) {
				PopupActivity.start(context, url);
			} else res = false;
		}

		if (res && task.callback != null) {
			task.callback.onResult(true);
		}
		return res;
	}

	@Override
	public void onClose() {
		// Closing the popup also reports true, so the callback gets the same result for a close as
		// for a handled button.
		if (task.callback != null) {
			task.callback.onResult(true);
		}
	}
}
