/*
 * Hosts two payment tabs: a QR tab at index 0 and a code tab at index 1. A tap on a tab button
 * goes to selectTab, which restyles both tabs, logs an analytics event and calls showFragment.
 * showFragment builds a new tab fragment and swaps it into rl_view. setCard puts the card into the
 * shared arguments and forwards it to whichever tab fragment is current.
 */
package com.ai.mcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.google.zxing.client.android.Intents;

public class PaymentFragment extends NetworkFragment implements View.OnClickListener {

	private View rootView;
	private Bundle arguments;
	private Card card;

	private final int tabCount = 2;
	private String cardNumber;

	/**
	 * tabButtons and tabLines are parallel arrays indexed by tab position: 0 is QR and 1 is code.
	 */
	private ToggleButton tabButtons[] = new ToggleButton[tabCount];
	private View tabLines[] = new View[tabCount];
	/**
	 * Points to the tab fragment shown last. It is null until the first showFragment call.
	 */
	private Fragment currentFragment = null;

	@Override
	public int getTitleImageResId() {
		return R.drawable.payment_titlebar_online;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payment_online, container, false);
		tabButtons[0] = (ToggleButton) rootView.findViewById(R.id.tbQr);
		tabButtons[1] = (ToggleButton) rootView.findViewById(R.id.tbCode);

		tabButtons[0].setOnClickListener(this);
		tabButtons[1].setOnClickListener(this);

		//tab layout
		tabLines[0] = rootView.findViewById(R.id.vQrLine);
		tabLines[1] = rootView.findViewById(R.id.vCodeLine);

		arguments = getArguments();
		if (getArguments() != null) {
			arguments.getInt(Intents.decodeString(""), 0);
			cardNumber = arguments.getString(TransKeyIntents.decodeXorString(""));
		}

		if (cardNumber != null) {
			selectTab(0);
		} else {
			selectTab(0);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		// Finds which tab button was clicked. A view that matches neither button falls back to
		// index 0.
		for (int i = 0; i < tabCount; i++) {
			if (v == tabButtons[i]) {
				index = i;
				break;
			}
		}
		selectTab(index);
	}

	/**
	 * A new fragment is built on each call, so a tab's state is not kept across switches. The
	 * replace is committed asynchronously.
	 */
	public void showFragment(int position) {
		currentFragment = createTabFragment(position);
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.rl_view, currentFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Also stores the card in the arguments bundle that createTabFragment passes to tab fragments
	 * built later. The visible tab is updated directly: QrCardFragment through setCard,
	 * PaymentCodeFragment through showInput.
	 */
	public void setCard(Card card) {
		this.card = card;
		if (arguments != null)
			arguments.putSerializable("", card);

		if (currentFragment != null) {
			if (currentFragment instanceof QrCardFragment) {
				((QrCardFragment) currentFragment).setCard(card);
			} else if (currentFragment instanceof PaymentCodeFragment) {
				((PaymentCodeFragment) currentFragment).showInput(card);
			}
		}
	}

	/**
	 * Also sets currentFragment. For a position other than 0 or 1 it returns the previous
	 * currentFragment, which may be null.
	 */
	private Fragment createTabFragment(int position) {
		switch (position) {
			case 0:
				currentFragment = new QrCardFragment();
				currentFragment.setArguments(arguments);
				break;
			case 1:
				currentFragment = new PaymentCodeFragment();
				currentFragment.setArguments(arguments);
				break;
		}

		return currentFragment;
	}


	/**
	 * Checks and colors the chosen tab's button and underline with the point color and greys out
	 * the other tab. It then logs an event and shows that tab; for example, index 1 checks tbCode,
	 * unchecks tbQr and shows PaymentCodeFragment.
	 */
	private void selectTab(int index) {
		for (int i = 0; i < tabCount; i++) {
			if (i == index) {
				tabButtons[i].setChecked(true);
				tabButtons[i].setTextColor(getResources().getColor(R.color.point));
				tabLines[i].setBackgroundColor(getResources().getColor(R.color.point));

			} else {
				tabButtons[i].setChecked(false);
				tabButtons[i].setTextColor(getResources().getColor(R.color.main_gray_89));
				tabLines[i].setBackgroundColor(getResources().getColor(R.color.main_gray_89));
			}
		}
		switch (index) {
			case 0: {
				sendLoginEvent(Intents.decodeString(""), TransKeyIntents.decodeXorString(""));
				showFragment(0);
			}
			break;
			case 1: {
				sendLoginEvent(Intents.decodeString(""), TransKeyIntents.decodeXorString(""));
				showFragment(1);
			}
			break;
		}
	}

	/**
	 * Starts TranskeyFragmentActivity hosting TransKeyInputFragment, not this fragment, with the
	 * card as a serializable argument.
	 */
	public static void launch(Context context, Card card) {
		Bundle args = new Bundle();
		args.putSerializable("", card);

		TranskeyFragmentActivity.start(context, TransKeyInputFragment.class, TranskeyFragmentActivity.getMenuParams(true, true, false), args);
	}



	/**
	 * 뒤로 가기
	 */
	@Override
	public boolean onBackPressed() {
		// Logs an event first. The base class then handles the back press and supplies the return
		// value.
		sendLoginEvent(Intents.decodeString(""), TransKeyIntents.decodeXorString(""));
		return super.onBackPressed();
	}

	/**
	 * Same event layout as in the coupon screen: two fixed decoded fields, the category and label,
	 * then three empty fields.
	 */
	private void sendLoginEvent(String category, String label) {
		GAManager.getInstance(getContext()).sendEventDataLogin(Intents.decodeString(""), TransKeyIntents.decodeXorString(""), category, label, "", "", "");
	}
}
