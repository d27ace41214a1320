/*
 * Shows one payment card on the home screen: its title, a mileage line and a second point line
 * built from a format string, plus buttons that start online or offline payment. Each constructor
 * inflates the same content through initViews, and setCard must then be called to fill the text
 * and remember the card; until it is, button taps do nothing. The refresh area does nothing by
 * itself, and callers attach its handler through setOnRefreshClickListener.
 */
package com.talnolix.mcard.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.mcard.PaymentAuthFragment;
import com.ai.mcard.PaymentFragment;
import com.ai.mcard.CouponConstants;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.StoreUtils;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;

public class CardLayout extends LinearLayout implements View.OnClickListener {
	private Card card;
	private TextView titleText;
	private TextView pointText;
	private RelativeLayout jmLayout, tcpLayout;
	private TextView jmPointText;
	private TextView tcpText;
	private TextView jMoneyText;
	private RelativeLayout refreshLayout;

	public CardLayout(Context context) {
		super(context);
		initViews();
	}

	public CardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public CardLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Inflating with a null parent drops the root's layout attributes from the XML, so the content
	 * is added below with an explicit MATCH_PARENT size in both directions. Every field is looked
	 * up here, so the other methods assume a constructor has already run.
	 */
	public void initViews() {
		View contentView = LayoutInflater.from(getContext()).inflate(
			R.layout.home_content_card, null);
		titleText = (TextView)contentView.findViewById(R.id.tvCardTitle);
		pointText = (TextView)contentView.findViewById(R.id.tvCardPoint);
		jmLayout = (RelativeLayout)contentView.findViewById(R.id.jm_layout);
		tcpLayout = (RelativeLayout)contentView.findViewById(R.id.tcp_layout);
		jmPointText = (TextView)contentView.findViewById(R.id.tvCardJMPoint);
		tcpText = (TextView)contentView.findViewById(R.id.tcp_text);
		jMoneyText = (TextView)contentView.findViewById(R.id.jmoney_text);
		refreshLayout = (RelativeLayout)contentView.findViewById(R.id.rlRefresh);
		contentView.findViewById(R.id.btnOnline).setOnClickListener(this);
		contentView.findViewById(R.id.btnOffline).setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
		addView(contentView, layoutParams);
	}

	/**
	 * Keeps the card for later button taps and fills every text view; the card must not be null,
	 * since its name is read at once.
	 */
	public void setCard(Card card) {
		this.card = card;
		titleText.setText(card.getName());

		LinearLayout.LayoutParams layoutParams = null;
		layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		pointText.setText(getResources().getString(R.string.desc_mileage,
			AmountFormat.formatManWon((int) card.getPoint())));

		String sPoint = CouponConstants.decode("");
 		jmPointText.setText(String.format(sPoint, card.getjMoneyPoint()) + StoreUtils
			.decodeXor(""));
		// Both panels share this one params object with weight 1 and are then made visible, so
		// after setCard they appear side by side whatever visibility the layout XML gave them.
		layoutParams.weight = 1;
		tcpLayout.setLayoutParams(layoutParams);
		jmLayout.setLayoutParams(layoutParams);
		tcpLayout.setVisibility(View.VISIBLE);
		jmLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A tap before setCard has stored a card is ignored.
		if (card != null) {
			switch (v.getId()) {
			case R.id.btnOnline:
				openOnline(card);
				break;
			case R.id.btnOffline:
				openOffline(card);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The card travels in the Bundle under the key "Card", so any screen that reads it must use
	 * that same key.
	 */
	public void openOnline(Card card) {
		Bundle params = new Bundle();
		params.putSerializable("Card", card);
		TranskeyFragmentActivity.start(
			getContext(),
			PaymentFragment.class,
			TranskeyFragmentActivity.getMenuParams(true, true, false),
			params);
	}

	public void openOffline(Card card) {
		PaymentAuthFragment.startWithCard(getContext(), card);
	}

	public void setOnRefreshClickListener(View.OnClickListener onClickListener) {
		refreshLayout.setOnClickListener(onClickListener);
	}
}
