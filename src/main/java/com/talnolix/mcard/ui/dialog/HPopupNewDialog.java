package com.talnolix.mcard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's image popup (json: imageUrl, linkUrl, webUrl, popupIdx). Tapping the image hands
 * its link to the listener, which opens the target; closing with "don't show today" checked stores
 * that for this popup and day.
 */
public class HPopupNewDialog extends Dialog implements View.OnClickListener {

	public interface OnChangeNewPopupStateListener {
		/** @return true when the link was handled and the popup should close */
		boolean onChangeNewPopupState(String link, String url);

		void onClose();
	}

	private final JSONObject json;
	private OnChangeNewPopupStateListener listener;
	private CheckBox cbViewType;

	public HPopupNewDialog(Context context, JSONObject json) {
		super(context, R.style.Dialog);
		// A null json becomes empty, so the opt lookups below return "" and 0 instead of throwing.
		this.json = json != null ? json : new JSONObject();
	}

	public void setOnChangeNewPopupStateListener(OnChangeNewPopupStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_popup_new);

		ImageView ivPopup = (ImageView) findViewById(R.id.ivPopup);
		String imageUrl = json.optString("imageUrl");
		// Without an image URL the view stays empty but still takes clicks.
		if (imageUrl.length() > 0) {
			Glide.with(getContext()).load(imageUrl).into(ivPopup);
		}
		ivPopup.setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.tvViewType).setOnClickListener(this);
		cbViewType = (CheckBox) findViewById(R.id.cbViewType);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivPopup) {
			// With no listener the popup just closes. A listener that returns false keeps it open.
			if (listener == null || listener.onChangeNewPopupState(json.optString("linkUrl"), json.optString("webUrl"))) {
				dismiss();
			}
		} else if (id == R.id.tvViewType) {
			cbViewType.setChecked(!cbViewType.isChecked());
		} else if (id == R.id.btnClose) {
			if (cbViewType.isChecked()) {
				// The key is today's yyyyMMdd date followed by popupIdx, so the flag matches only
				// this popup on this day. Locale.US keeps the digits ASCII.
				String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
				Preference.putBoolean(getContext(), today + json.optInt("popupIdx"), true);
			}
			dismiss();
			// onClose runs after dismiss, and only for the close button, never after a handled
			// link.
			if (listener != null) listener.onClose();
		}
	}
}
