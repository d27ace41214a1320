/*
 * Shows one membership card on the home screen: its name, its points, and either a barcode or a
 * credit description. setMembership chooses between the two from the card number and stores the
 * membership, so a barcode tap opens BarcodeFragment with the number; taps before that are
 * ignored. The refresh area's action is supplied by the caller through setOnRefreshClickListener.
 */
package com.talnolix.mcard.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.BarcodeFragment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.util.Utils;
import com.google.zxing.client.android.Intents;
import com.google.zxing.client.android.encode.BarcodeEncoder;

public class MembershipLayout extends LinearLayout implements View.OnClickListener {
	private Membership membership;
	private TextView titleText;
	private TextView pointText;
	private TextView membershipDescText;
	private TextView barcodeText;
	private ImageView barcodeImage;
	private RelativeLayout refreshLayout;

	public MembershipLayout(Context context) {
		super(context);
		initViews();
	}

	public MembershipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MembershipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public MembershipLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * The layout is inflated without a parent, so its root attributes are dropped and the content
	 * is added with a MATCH_PARENT size in both directions.
	 */
	public void initViews() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_content_membership, null);
		titleText = (TextView)contentView.findViewById(R.id.tvCardTitle);
		pointText = (TextView)contentView.findViewById(R.id.tvCardPoint);
		membershipDescText = (TextView)contentView.findViewById(R.id.tvMembershipDesc);
		barcodeText = (TextView)contentView.findViewById(R.id.tvBarcode);
		barcodeImage = (ImageView)contentView.findViewById(R.id.ivBarcode);
		barcodeImage.setOnClickListener(this);
		refreshLayout = (RelativeLayout)contentView.findViewById(R.id.rlRefresh);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(contentView, layoutParams);
	}

	@Override
	public void onClick(View v) {
		if (membership != null) {
			BarcodeFragment.showCode(getContext(), membership.getNumber(), false);
		}
	}

	/**
	 * membership must be non-null and have a non-null number, since both are read without checks.
	 */
	public void setMembership(Membership membership, Bitmap barcodeBitmap) {
		this.membership = membership;
		titleText.setText(membership.getName());
		pointText.setText(getResources().getString(
			R.string.desc_point,
			AmountFormat.formatManWon((int) membership.getPoint())));
		String decxro = BarcodeEncoder.decodeString("");
		// A number that contains the marker value is treated as a credit-type card: the
		// description replaces the barcode, gubun 1 picks the u_credit wording, and any other
		// gubun picks the plain credit wording.
		if (membership.getNumber().indexOf(decxro) >= 0) {
			if (membership.getGubun() == 1) {
				membershipDescText.setText(R.string.label_main_membership_u_credit);
			} else {
				membershipDescText.setText(R.string.label_main_membership_credit);
			}
			membershipDescText.setVisibility(View.VISIBLE);
			barcodeImage.setVisibility(View.GONE);
			barcodeText.setVisibility(View.GONE);
		} else {
			membershipDescText.setVisibility(View.GONE);
			barcodeImage.setVisibility(View.VISIBLE);
			barcodeText.setVisibility(View.VISIBLE);
			barcodeImage.setImageBitmap(barcodeBitmap);
			barcodeText.setText(Utils.getFormattedCardNumber(
				Intents.decodeString(""),
				membership.getNumber()));
		}
	}

	public void setOnRefreshClickListener(View.OnClickListener onClickListener) {
		refreshLayout.setOnClickListener(onClickListener);
	}
}
