/*
 * Renders one mobile coupon on the home screen: a condition line, an expiry date and a barcode
 * image with its number. initViews builds the date formats and views once per instance, and
 * setCoupon fills them and stores the coupon so that tapping the barcode opens BarcodeFragment
 * with the coupon number. Taps before setCoupon are ignored.
 */
package com.talnolix.mcard.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.TextUtil;
import com.ai.mcard.BarcodeFragment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.util.Utils;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import java.text.SimpleDateFormat;

public class CouponLayout extends LinearLayout implements View.OnClickListener {
	private TextView descText;
	private TextView dateText;
	private ImageView barcodeImage;
	private TextView barcodeText;
	private MobileSCoupon coupon;
	private SimpleDateFormat parseFormat;
	private SimpleDateFormat dateFormat;

	public CouponLayout(Context context) {
		super(context);
		initViews();
	}

	public CouponLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public CouponLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	public void initViews() {
		// parseFormat reads the prefixed expiry text built in setCoupon, and dateFormat writes it
		// back out in the pattern from the label_coupon_date resource.
		parseFormat = new SimpleDateFormat(TextUtil.xorDecode(""));
		dateFormat = new SimpleDateFormat(getResources().getString(R.string.label_coupon_date));
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_content_coupon, null);
		descText = (TextView)contentView.findViewById(R.id.tvCouponDesc);
		dateText = (TextView)contentView.findViewById(R.id.tvCouponDate);
		barcodeText = (TextView)contentView.findViewById(R.id.tvBarcode);
		barcodeImage = (ImageView)contentView.findViewById(R.id.ivBarcode);
		barcodeImage.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
		addView(contentView, layoutParams);
	}

	@Override
	public void onClick(View v) {
		if (coupon != null) {
			BarcodeFragment.showCode(getContext(), coupon.getNumber(), false);
		}
	}

	public void setCoupon(MobileSCoupon coupon, Bitmap barcodeBitmap) {
		this.coupon = coupon;
		if (coupon.getCondition() != null) {
			// A condition that is not a whole number leaves nCondition at 0, so it can never
			// select the special text below, but it is still passed as text to formatUnit.
			int nCondition = 0;
			try {
				nCondition = Integer.parseInt(coupon.getCondition());
			} catch (Exception e){
			}

			// Only a coupon whose kind equals the value from BarcodeEncoder.decodeString and whose
			// condition is exactly 50000 gets home_desc_coupon_condition_01; for example,
			// condition "30000" of the same kind falls to the general text.
			if (BarcodeEncoder.decodeString("").equals(coupon.getKind()) && nCondition == 50000) {
				descText.setText(getResources().getString(
					R.string.home_desc_coupon_condition_01,
					AmountFormat.formatUnit(coupon.getCondition())));
			} else {
				descText.setText(getResources().getString(
					R.string.home_desc_coupon_condition,
					AmountFormat.formatUnit(coupon.getCondition())));
			}
		} else {
			descText.setText("");
		}
		// A prefix is put before the expiry date so that the combined text fits parseFormat; if
		// building or parsing fails, the raw expiry text is shown instead of a blank.
		try {
			String decxro = TextUtil.xorDecode("");
			StringBuilder sb = new StringBuilder();
			sb.insert(0, decxro);
			sb.append(coupon.getExpDt());
			dateText.setText(dateFormat.format(parseFormat.parse(sb.toString())));
		} catch (Exception e) {
			dateText.setText(coupon.getExpDt());
		}
		barcodeImage.setImageBitmap(barcodeBitmap);
		String decxro = BarcodeEncoder.decodeString("");
		barcodeText.setText(Utils.getFormattedCardNumber(decxro, coupon.getNumber()));
	}
}
