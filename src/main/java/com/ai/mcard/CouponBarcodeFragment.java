/*
 * Shows a coupon barcode on a full screen. Each launch method puts the coupon number, and
 * sometimes its expiry and kind, into arguments and starts a transparent activity that hosts this
 * fragment. onCreateView reads those arguments to pick the top background, show the expiry date
 * and draw the barcode. It also raises the window to full brightness. While the fragment is
 * resumed, onResume overwrites two system settings with 0 and 255, and onPause writes the saved
 * values back.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.TransparentFragmentActivity;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.BaseFragment;
import com.talnolix.mcard.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.BarcodeEncoder;

public class CouponBarcodeFragment extends BaseFragment implements View.OnClickListener {
	private ImageView barcodeView;
	private ImageView backgroundTop;
	private ImageView backgroundBottom;
	private TextView expireText;
	/**
	 * The host window's attributes. They are kept so that onCreateView can change the brightness
	 * and apply it.
	 */
	private WindowManager.LayoutParams lpParams;

	private float saveBrightness;
	/**
	 * Starts at 255 so that onPause has a value to write back if reading that setting in onResume
	 * throws before assigning it.
	 */
	private int saveBrightnessSetting = 255;
	private int saveAutoBrightness;

	private Bitmap barcodeBitmap;

	public String cardNumber = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setProgressCancelable(true);
		lpParams = getActivity().getWindow().getAttributes();

		View view = inflater.inflate(R.layout.fragment_coupon_barcode, container, false);

		Bundle bundle = getArguments();

		View btnClose = view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		TextView barcode = (TextView) view.findViewById(R.id.tvBarcode);
		barcodeView = (ImageView) view.findViewById(R.id.ivBarcode);
		backgroundTop = (ImageView) view.findViewById(R.id.ivBackgroundTop);
		backgroundBottom = (ImageView) view.findViewById(R.id.ivBackgroundBottom);
		expireText = (TextView) view.findViewById(R.id.tvExpire);

		// The barcode format comes from the session-wide setting in SessionManager, not from the
		// arguments.
		BarcodeFormat barcodeFormat = SessionManager.barcodeFormat;
		String kind = "";
		String exp = "";

		// Without arguments, kind and exp stay "" and cardNumber keeps its "" default, so no
		// barcode is drawn.
		if(bundle != null) {
			cardNumber = bundle.getString(CouponMapper2.decode(""));
			exp = bundle.getString(DateUtil.decodeXor(""));
			// The default of "" keeps kind non-null for the equals checks below.
			kind = bundle.getString(CouponMapper2.decode(""), "");
		}

		// kind is compared with three decoded values, each choosing a top background. Any other
		// kind leaves the image set by the layout.
		if(kind.equals(DateUtil.decodeXor(""))) {
			backgroundTop.setImageResource(R.drawable.special_coupon_bg_100_top);
		} else if(kind.equals(CouponMapper2.decode(""))) {
			backgroundTop.setImageResource(R.drawable.special_coupon_bg_10_top);
		} else if(kind.equals(DateUtil.decodeXor(""))) {
			backgroundTop.setImageResource(R.drawable.special_coupon_bg_5_top);
		}

		expireText.setText(DateUtil.formatDateCompact(exp));

		// The barcode image, the formatted number and the tap handler are set only for a non-null,
		// non-empty number.
		if(cardNumber != null && cardNumber.length() > 0) {
			try {
				int width = (int)getResources().getDimension(R.dimen.large_barcode_width);
				int height = (int)getResources().getDimension(R.dimen.large_barcode_height);
				// The bitmap is 100 pixels shorter than the large_barcode_height dimension. For
				// example, a 300px dimension gives a 200px-high bitmap.
				barcodeBitmap = BarcodeEncoder.encodeAsBitmap(barcodeFormat, cardNumber, width, height - 100);
			} catch(Exception e) {
			}

			// If encoding threw, barcodeBitmap keeps its earlier value, which is null on first
			// creation.
			barcodeView.setImageBitmap(barcodeBitmap);
			barcode.setText(Utils.getFormattedCardNumber(CouponMapper2.decode(""), cardNumber));
			// Taps on the barcode are handled by CardClickListener, which receives this fragment.
			barcodeView.setOnClickListener(new CardClickListener(this));
		}

		// Stores the window's current brightness, then sets this window to maximum (1f). The
		// window only changes once setAttributes is called.
		saveBrightness = lpParams.screenBrightness;
		lpParams.screenBrightness = 1f;
		getActivity().getWindow().setAttributes(lpParams);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		// Only the close button is handled. It logs an event and finishes the host activity, which
		// also closes this fragment.
		switch(view.getId()) {
			case R.id.btnClose:
				sendLoginEvent(DateUtil.decodeXor(""), CouponMapper2.decode(""));
				getActivity().finish();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The first setting is read with a default of 1, so a missing value does not throw.
			saveAutoBrightness = android.provider.Settings.System.getInt(getActivity().getContentResolver(), DateUtil.decodeXor(""), 1);
			// getInt without a default throws SettingNotFoundException when the setting is absent.
			// The two writes below are then skipped.
			saveBrightnessSetting = Settings.System.getInt(getActivity().getContentResolver(), CouponMapper2.decode(""));
			android.provider.Settings.System.putInt(getActivity().getContentResolver(), DateUtil.decodeXor(""), 0);
			android.provider.Settings.System.putInt(getActivity().getContentResolver(), CouponMapper2.decode(""), 255);
		} catch(Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Writes back the values saved in onResume. Any exception is swallowed so that pausing
			// continues.
			Settings.System.putInt(getActivity().getContentResolver(), DateUtil.decodeXor(""), saveBrightnessSetting);
			Settings.System.putInt(getActivity().getContentResolver(), CouponMapper2.decode(""), saveAutoBrightness);
		} catch(Exception e) {
		}
	}

	/**
	 * Returns without launching when the decoded marker occurs in number after its first
	 * character; a match at index 0 still launches. number must be non-null. Only the number is
	 * passed on, so the screen gets no expiry or kind.
	 */
	public static void launchIfValid(Context context, String number, boolean loginRequired) {
		if(number.indexOf(DateUtil.decodeXor("")) > 0) {
			return;
		}

		Bundle args = new Bundle();
		args.putString(DateUtil.decodeXor(""), number);

		TransparentFragmentActivity.startTransparent(context, CouponBarcodeFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), args);
	}

	/**
	 * A null coupon is ignored. coupon.getNumber() must be non-null, or indexOf throws.
	 */
	public static void launch(Context context, MobileSCoupon coupon) {
		if(coupon == null) {
			return;
		}

		if(coupon.getNumber().indexOf(CouponMapper2.decode("")) > 0) {
			return;
		}

		Bundle args = new Bundle();
		args.putString(DateUtil.decodeXor(""), coupon.getNumber());
		args.putString(CouponMapper2.decode(""), coupon.getExpDt());
		args.putString(DateUtil.decodeXor(""), coupon.getKind());


		TransparentFragmentActivity.startTransparent(context, CouponBarcodeFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), args);
	}

	/**
	 * Same checks and arguments as launch, but the activity is started for a result. The caller
	 * then receives it under requestCode.
	 */
	public static void launchForResult(Activity activity, int requestCode, MobileSCoupon coupon) {
		if(coupon == null) {
			return;
		}

		if(coupon.getNumber().indexOf(CouponMapper2.decode("")) > 0) {
			return;
		}

		Bundle args = new Bundle();
		args.putString(DateUtil.decodeXor(""), coupon.getNumber());
		args.putString(CouponMapper2.decode(""), coupon.getExpDt());
		args.putString(DateUtil.decodeXor(""), coupon.getKind());

		TransparentFragmentActivity.startTransparentForResult(activity, requestCode, CouponBarcodeFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), args);
	}

	/**
	 * Sends an analytics event through GAManager. The first two fields are fixed decoded values,
	 * then come the given category and label, and the last three fields are empty.
	 */
	private void sendLoginEvent(String category, String label) {
		GAManager.getInstance(getContext()).sendEventDataLogin(CouponMapper2.decode(""), DateUtil.decodeXor(""), category, label, "", "", "");
	}
}
