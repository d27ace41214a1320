/*
 * Payment password screen built on SettingsFragment2. It picks a card from its arguments, sends an
 * MA21 request with the customer number, card id and entered password, and on success either
 * returns the pay token to the caller or moves on to OfflinePaymentFragment. Gift mode takes the
 * first registered card of type 1 from HomeActivity.cardList and switches the title image. The
 * static start methods build the argument bundles that onCreateView reads, so their keys must stay
 * in step.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA21;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.SimpleItem;
import com.lormeria.crypto.HexUtils;

public class PaymentAuthFragment extends SettingsFragment2 {

	/**
	 * Must be set before requestPaymentAuth runs, because that method calls card.getId().
	 */
	private Card card;
	private boolean giftMode = false;
	/**
	 * When true, success ends the activity with the pay token as its result instead of opening the
	 * offline payment screen.
	 */
	private boolean finishOnSuccess = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle extras = getArguments();
		if (extras != null) {
			// The arguments are read before super.onCreateView, so card and giftMode are already
			// set when the parent builds the view.
			giftMode = extras.getBoolean(BroadcastActions.decode(""), false);
			if (giftMode) {
				// HomeActivity.cardList is read as it stands right now, and only the first
				// matching card is kept.
				for (AbstractCardData data : HomeActivity.cardList) {
					if (data.getCardType() == 1 && ((Card) data).isRegister()) {
						card = (Card) data;
						break;
					}
				}
			} else {
				card = (Card) extras.getSerializable("");
			}

			finishOnSuccess = extras.getBoolean(SimpleItem.decode(""), false);
		}

		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).setImageTitle(getTitleImageResId());
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setCard(Card card) {
		this.card = card;
		// The secure key is loaded from the stored session key only if the keypad controller
		// already exists.
		if (this.transKeyCtrl != null) {
			try {
				this.transKeyCtrl.setSecureKey(HexUtils.hexStringToByteArray(Preference.getSessionKey(getActivity())));
			} catch (Exception e) {}
		}
	}

	@Override
	public int getTitleImageResId() {
		if (giftMode) {
			return R.drawable.payment_titlebar_gift;
		} else {
			return R.drawable.payment_titlebar_department;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume sends a screen-login analytics event.
		loadPasswordData();
	}

	@Override
	public void requestPaymentAuth() {
		request(new MA21(this.networkProcessor, false, Preference.getCustNo(getActivity()), card.getId(), this.password));
	}

	@Override
	public void onSuccess(IProtocol protocol) {
		// The parent's handling runs first. After that, only MA21 replies are acted on here.
		super.onSuccess(protocol);

		if (protocol instanceof MA21) {
			final MA21 pa = (MA21) protocol;
			if (finishOnSuccess) {
				Intent result = new Intent();
				result.putExtra(BroadcastActions.decode(""), pa.getPayToken());
				getActivity().setResult(Activity.RESULT_OK, result);
				getActivity().finish();
			} else {
				Bundle b = new Bundle();
				b.putString(SimpleItem.decode(""), pa.getPayToken());
				// The entered password goes on to the next screen together with the pay token and
				// the gift flag.
				b.putString(BroadcastActions.decode(""), this.password);
				b.putBoolean(SimpleItem.decode(""), giftMode);

				if (Build.VERSION.SDK_INT >= 9) {
					getActivity().getPackageManager().hasSystemFeature(BroadcastActions.decode(""));
				}

				// Inside an HFragmentActivity, the next screen replaces this fragment in place.
				// Otherwise a new activity is started and this one finishes with RESULT_OK.
				if (getActivity() instanceof HFragmentActivity) {
					HFragmentActivity hfa = ((HFragmentActivity) getActivity());
					NetworkFragment fragment = new OfflinePaymentFragment();
					fragment.setArguments(b);
					hfa.replaceFragment(fragment);
					hfa.setShowClose(false);
					hfa.setShowNavigation(true, true, false);
				} else {
					HFragmentActivity.startFragmentActivity(getActivity(), OfflinePaymentFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), b);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		}
	}

	public static void startWithCard(Context context, Card card) {
		Bundle param = new Bundle();
		param.putSerializable("", card);
		TranskeyFragmentActivity.start(context, PaymentAuthFragment.class, BaseActivity.getMenuParams(true), param);
	}

	public static void startGift(Context context) {
		Bundle param = new Bundle();
		param.putBoolean(SimpleItem.decode(""), true);
		TranskeyFragmentActivity.start(context, PaymentAuthFragment.class, BaseActivity.getMenuParams(true), param);
	}

	public static void startForResult(Activity context, Card card) {
		Bundle param = new Bundle();
		param.putBoolean(BroadcastActions.decode(""), false);

		param.putBoolean(SimpleItem.decode(""), true);
		param.putSerializable("", card);
		// The calling activity matches this request code when it receives the result that carries
		// the pay token.
		TranskeyFragmentActivity.startForResult(context, 1005, PaymentAuthFragment.class, BaseActivity.getMenuParams(true), param);
	}

	private void loadPasswordData() {
		// The screen name comes from a string resource, and the other three fields are sent empty.
		String pName = this.getResources().getString(R.string.pay_store_auth);
		GAManager.getInstance(this.getContext()).sendDataLogin(pName, "", "", "");
	}
}
