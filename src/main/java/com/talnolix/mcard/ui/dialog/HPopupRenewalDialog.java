/*
 * Shows the card renewal notice, with the expiry date stored in Preference appended to its text,
 * plus a "don't show" checkbox and a close button. Closing with the box checked passes a 7-day
 * wait to Preference.
 */
package com.talnolix.mcard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;

/**
 * 카드 갱신 안내 팝업. "7일간 보지 않기"를 선택하고 닫으면 7일 뒤까지 다시 띄우지 않는다.
 */
public class HPopupRenewalDialog extends Dialog implements View.OnClickListener
{
	public CheckBox cbViewType;

	public HPopupRenewalDialog(Context context)
	{
		super(context, R.style.Dialog);
	}

	public static void show(Context context)
	{
		new HPopupRenewalDialog(context).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_popup);

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.renew_dialog_title);
		((TextView) findViewById(R.id.tvDesc)).setText(getContext().getString(R.string.renew_dialog_desc1)
				+ Preference.getPopupRenewalCardExpDate(getContext()));

		TextView tvViewType = (TextView) findViewById(R.id.tvViewType);
		// Tapping the label also toggles the checkbox, so the user does not have to hit the small
		// box.
		tvViewType.setText(R.string.popup_type_7_day);
		tvViewType.setOnClickListener(this);
		cbViewType = (CheckBox) findViewById(R.id.cbViewType);
		findViewById(R.id.btnClose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only the label returns early here; the only other registered click, btnClose, stores the
		// choice when checked and then closes.
		if (v.getId() == R.id.tvViewType) {
			cbViewType.setChecked(!cbViewType.isChecked());
			return;
		}
		if (cbViewType.isChecked()) {
			// The 7 is the number of days to hold the popup back.
			Preference.setPopupRenewalShowNextDate(getContext(), 7);
		}
		dismiss();
	}
}
