/*
 * Shows the card's limit and usage screen. createContentView inflates the layout, binds views and
 * sends an MC03 request for the customer number, and the response arrives in onSuccess. onSuccess
 * fills the amount texts, stores the limit, usage and percentage fields, and sets the progress
 * bar. It then posts updateIndicatorPosition, which reads usagePercent and the measured label
 * widths to place the usage arrow and label. The two buttons send an analytics event first, then
 * open the info page or start the call flow; from Android M onward that flow checks a runtime
 * permission first.
 */
package com.talnolix.mcard.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ai.mcard.ActionStrings;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.BroadcastActions;
import com.ai.mcard.DateUtil;
import com.ai.mcard.NetworkHelper;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC03;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.util.XActivityIDs;

/*
 * 이용가능 금액 화면
 */
public class MyCardLimitActivity extends NetworkBaseActivity {

	public Context context;
	public View rootView;

	public TextView dateView;
	public TextView baseLimitView;
	public TextView amountView;
	public TextView remainLimitView;
	public TextView upLimitView;
	public TextView upLimitAmountView;
	public TextView maxAmountView;
	public TextView usedAmountView;

	public ImageView maxArrow;
	public ImageView usedArrow;
	public LinearLayout limitChangeLayout;
	public ProgressBar usageProgress;

	/**
	 * These four values are set only in onSuccess. updateIndicatorPosition reads usagePercent, so
	 * it is valid only after a response has been handled.
	 */
	public int baseLimit;
	public int useAmount;
	public int remainLimit;
	public int usagePercent;

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {

		rootView = getLayoutInflater().inflate(R.layout.activity_my_card_limit, null);

		setShowClose(false);
		setShowNavigation(true, true, true);

		context = this;

		dateView = (TextView) rootView.findViewById(R.id.tvDate);
		baseLimitView = (TextView) rootView.findViewById(R.id.tvBaseLimit);
		amountView = (TextView) rootView.findViewById(R.id.tvAmount);
		remainLimitView = (TextView) rootView.findViewById(R.id.tvReaminLimit);

		upLimitView = (TextView) rootView.findViewById(R.id.tvUpLimit);
		upLimitAmountView = (TextView) rootView.findViewById(R.id.tvUpLimitAmount);

		maxAmountView = (TextView) rootView.findViewById(R.id.tvMaxAmount);
		usedAmountView = (TextView) rootView.findViewById(R.id.tvUsedAmount);

		maxArrow = (ImageView) rootView.findViewById(R.id.ivMaxArrow);
		usedArrow = (ImageView) rootView.findViewById(R.id.ivUsedArrow);

		limitChangeLayout = (LinearLayout) rootView.findViewById(R.id.llLimitChange);

		usageProgress = (ProgressBar) rootView.findViewById(R.id.pbUsage);

		// 한도 조회
		MC03 mc03 = new MC03(networkProcessor, Preference.getCustNo(this));
		// The response is delivered through onSuccess; until then the text views keep their layout
		// defaults.
		request(mc03);

		// 사용자 정보 변경 버튼
		rootView.findViewById(R.id.llLimitChange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventLog(BroadcastActions.decode(""), NetworkHelper.decodeString(""));

				Intent nIntent = new Intent(context, MyInfoWebActivity.class);
				startActivity(nIntent);
			}
		});

		// 콜 센터 버튼
		rootView.findViewById(R.id.rlCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sendEventLog(ActionStrings.decode(""), Intents.decodeString(""));

				// Runtime permissions exist only from Android M onward; older versions granted
				// them at install, so those versions start the call at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					dialWithPermissionCheck();
				} else {
					dialPhone();
				}
			} // end onClick
		});


		return rootView;
	}

	public void dialPhone() {

		// Both the intent action and the URI come from decoded strings, so this method builds no
		// number or action of its own.
		startActivity(new Intent(TextUtil.xorDecode(""), Uri.parse(XActivityIDs.decodeString(""))));
	}

	private void dialWithPermissionCheck() {
		// 전화권한 체크
		if (ContextCompat.checkSelfPermission(this, TextUtil.xorDecode("")) != PackageManager.PERMISSION_GRANTED) {
			// Request code 1004 must match the case in onRequestPermissionsResult, or the grant
			// result is never acted on.
			requestPermissions(new String[]{XActivityIDs.decodeString("")}, 1004);
		} else {
			dialPhone();
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		sendLoginLog();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1004:
			// An empty result array means the request was interrupted, so it is treated the same
			// as a denial.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				dialPhone();

			} else {
				// 권한 없음 안내
				HDialog.show(context, TextUtil.xorDecode(""),
						XActivityIDs.decodeString(""),
						new HDialog.OnHDialogClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		}
	}

	private static boolean hasPermissions(Context context, String... permissions) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onContentViewSet() {
		setImageTitle(R.drawable.title_04);
	}

	// dp -> px convert
	public static float dpToPx(float dp, Context context) {
		// Scales by densityDpi over the 160 dpi baseline; for example, 50 dp at 480 dpi gives 50 ×
		// 3 = 150 px.
		return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	@Override
	public void onSuccess(IProtocol response) {
		super.onSuccess(response);

		if (response instanceof MC03) {
			MC03 mc03 = (MC03) response;

			// The remaining-limit text shows the server's value, not the remainLimit field
			// computed below.
			dateView.setText(DateUtil.reformatKoreanDateAlt(mc03.getGenerateDate()));
			baseLimitView.setText(new StringBuilder()
					.append("")
					.append(TextUtil.formatInt(mc03.getBaseLimit()))
					.append(getString(R.string.main_payment_won))
					.toString());
			amountView.setText(new StringBuilder()
					.append("")
					.append(TextUtil.formatNumberParts(mc03.getUseAmount()))
					.append(getString(R.string.main_payment_won))
					.toString());
			remainLimitView.setText(new StringBuilder()
					.append("")
					.append(TextUtil.formatInt(mc03.getRemainLimit()))
					.append(getString(R.string.main_payment_won))
					.toString());

			// The extra-limit views and the change button are only ever made visible here and
			// never hidden, so without the flag they stay as the layout defines them.
			if (TextUtil.xorDecode("").equals(mc03.getLifYn())) {
				upLimitView.setVisibility(View.VISIBLE);
				upLimitAmountView.setVisibility(View.VISIBLE);
				upLimitAmountView.setText(new StringBuilder()
						.append("")
						.append(TextUtil.formatInt(mc03.getLifTotAmt()))
						.append(getString(R.string.main_payment_won))
						.toString());

				limitChangeLayout.setVisibility(View.VISIBLE);
			}

			baseLimit = mc03.getBaseLimit();
			// parseInt requires a plain integer string; a value with separators or decimals would
			// throw NumberFormatException here.
			useAmount = Integer.parseInt(mc03.getUseAmount());
			remainLimit = baseLimit - useAmount;
			// The multiply is done in long to avoid int overflow, and the zero check avoids
			// division by zero. The division is integer division, so the result is already
			// truncated before rounding: 30,000 used of 1,000,000 gives 3.
			usagePercent = baseLimit == 0 ? 0 : Math.round(useAmount * 100L / baseLimit);

			usageProgress.setMax(baseLimit);
			// 사용 비율이 5% 미만이면 최소 5%로 표시
			if (usagePercent < 5) {

				// The bar is floored at 5% so small usage stays visible. The value is computed
				// with integer division; for example, a base limit of 1,234,567 gives 12,345 × 5 =
				// 61,725.
				usageProgress.setProgress(baseLimit / 100 * 5);
			} else {
				usageProgress.setProgress(useAmount);
			}

			maxAmountView.setText(new StringBuilder()
					.append(XActivityIDs.decodeString(""))
					.append(AmountFormat.formatLong(baseLimit))
					.append(TextUtil.xorDecode(""))
					.toString());

			usedAmountView.setText(new StringBuilder()
					.append(XActivityIDs.decodeString(""))
					.append(AmountFormat.formatLong(useAmount))
					.append(TextUtil.xorDecode(""))
					.toString());

			// 텍스트 표시 영역 위치조정
			rootView.post(new Runnable() {
				@Override
				public void run() {
					updateIndicatorPosition();
				}
			});
		}
	}

	public void updateIndicatorPosition() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		float vaule = (50);

		// The track width is the screen width minus 50 dp. For example, at 1080 px and 420 dpi,
		// that is 1080 − 131.25 = 948.75 px.
		float displayWidth = size.x - dpToPx(vaule, getApplicationContext());
		float maxArrowWidth = displayWidth;

		// This mirrors the 5% floor used for the progress bar, so the arrow lines up with the
		// bar's end. At 25%, the margin is 948.75 × 25 / 100 ≈ 237.2 px.
		float arrowMargin = displayWidth * usagePercent / 100;
		if (usagePercent < 5) {
			arrowMargin = displayWidth * 5 / 100;
		}

		float usedAmountLabelPosition;
		float usedArrowPosition;

		// The label and arrow are centred on the margin point. Each is then clamped so it never
		// starts left of 0 or ends past the track width.
		usedAmountLabelPosition = arrowMargin - (usedAmountView.getWidth() / 2);
		usedArrowPosition = arrowMargin - (usedArrow.getWidth() / 2);

		if (usedAmountLabelPosition < 0) {
			usedAmountLabelPosition = 0;
		}
		if (usedArrowPosition < 0) {
			usedArrowPosition = 0;
		}

		if (arrowMargin > maxArrowWidth - (usedAmountView.getWidth() / 2)) {
			usedAmountLabelPosition = maxArrowWidth - usedAmountView.getWidth();
		}

		if (arrowMargin > maxArrowWidth - (usedArrow.getWidth() / 2)) {
			usedArrowPosition = maxArrowWidth - usedArrow.getWidth();
		}

		// 위치적용
		usedArrow.setX(usedArrowPosition);
		usedAmountView.setX(usedAmountLabelPosition);
	}

	private void sendEventLog(String ccCll, String acSign) {
		// The screen name comes from R.string.limit_view, followed by one decoded value, the
		// caller's two values and three empty fields.
		GAManager.getInstance(getApplicationContext()).sendEventDataLogin(getResources().getString(R.string.limit_view)
				, XActivityIDs.decodeString("")
				, ccCll
				, acSign
				, ""
				, ""
				, "");
	}

	private void sendLoginLog() {
		// This runs on every resume, not only on first creation, so returning to the screen logs
		// it again.
		GAManager.getInstance(this).sendDataLogin(getResources().getString(R.string.limit_view), "", "", "");
	}
}
