/*
 * Builds the collapsed floating icon: a logo plus a close button that switches the quick menu off
 * through QuickMenuService.setQuickMenuEnabled. setMenuLeft moves both views toward the screen
 * side according to which edge the icon is docked on.
 */
package com.talnolix.mcard.quickmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talnolix.mcard.R;

public class QuickMenuIcon extends RelativeLayout implements View.OnClickListener {
	public View logoView;
	public View closeView;
	public FrameLayout.LayoutParams layoutParams;

	@SuppressLint("InflateParams")
	public QuickMenuIcon(Context context) {
		super(context);

		View inflateLayout = LayoutInflater.from(context).inflate(
				R.layout.quickmenu_icon, null);

		logoView = inflateLayout.findViewById(R.id.ivLogoH);

		// QuickMenu 종료 이미지 버튼
		//
		closeView = inflateLayout.findViewById(R.id.ivClose);
		closeView.setOnClickListener(this);

		// The same params object is later given to both the logo and close views, so the gravity
		// set in setMenuLeft applies to both.
		layoutParams = (FrameLayout.LayoutParams) closeView.getLayoutParams();
		if(layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}

		addView(inflateLayout);
	}

	public void setMenuLeft(boolean left) {
		// 닫기버튼 위치 방향설정
		//
		if (left) {
			// Docked left, half the icon sits off-screen past the left edge (see
			// QuickMenuLayout.setLeftMenu), so right gravity keeps both views in the visible half;
			// docked right, the reverse.
			layoutParams.gravity = Gravity.RIGHT; //(0x0005)
		} else {
			layoutParams.gravity = Gravity.LEFT; //(0x0003)
		}

		logoView.setLayoutParams(layoutParams);
		closeView.setLayoutParams(layoutParams);
	}

	/**
	 * Disabling writes the flag to the provider and preferences and stops the service, whose
	 * onDestroy removes the overlay windows.
	 */
	@Override
	public void onClick(View view) {
		// QuickMenu종료 버튼이 클릭되면 서비스 종료
		//
		QuickMenuService.setQuickMenuEnabled(getContext(), false);
	}
}
