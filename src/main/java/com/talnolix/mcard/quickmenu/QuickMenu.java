/*
 * Builds the expanded panel of the floating quick menu by inflating a layout with a logo and three
 * buttons, and routes each tap to the home screen. Every click first calls back into the owning
 * QuickMenuLayout to collapse it to the icon. It then starts HomeActivity with clear-top and
 * new-task flags plus extras that choose what the home screen opens. isAppRunning scans running
 * processes for one belonging to this package.
 */
package com.talnolix.mcard.quickmenu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ai.mcard.HomeIntentStrings;
import com.ai.mcard.QuickMenuStrings;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;

import java.util.List;

public class QuickMenu extends RelativeLayout implements View.OnClickListener {
	/**
	 * The layout that created this panel; each click uses it to switch back to icon mode.
	 */
	private QuickMenuLayout layout;
	
	public View logoView;
	public View offlineButton;
	public View onlineButton;
	public View membershipButton;
	public FrameLayout.LayoutParams menuLayoutParams;
	
	@SuppressLint("InflateParams")
	public QuickMenu(Context context, QuickMenuLayout layout) {
		super(context);
		
		this.layout = layout;
		
		// Inflated with a null parent, so the root's XML layout params are dropped; the
		// WRAP_CONTENT params passed to addView below size it instead.
		View inflateLayout = LayoutInflater.from(context).inflate(R.layout.quickmenu_item, null);
		
		logoView = inflateLayout.findViewById(R.id.ivLogo);
		logoView.setOnClickListener(this);

		onlineButton = inflateLayout.findViewById(R.id.btnMenuOnline);
		onlineButton.setOnClickListener(this);
		
		offlineButton = inflateLayout.findViewById(R.id.btnMenuOffline);
		offlineButton.setOnClickListener(this);
		
		membershipButton = inflateLayout.findViewById(R.id.btnMenuMembership);
		membershipButton.setOnClickListener(this);
		
		addView(inflateLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void onClick(View view) {
		// Collapsing happens before the switch, so the panel and dim background hide even for a
		// view id no case matches.
		layout.setQuickMode(true);
		
		switch (view.getId()) {
		case R.id.ivLogo:
			Intent homeIntent = new Intent(getContext(), HomeActivity.class);
			// NEW_TASK is needed because this view's context is the service, not an activity;
			// CLEAR_TOP reuses an existing HomeActivity and finishes activities above it.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(homeIntent);
			break;
		case R.id.btnMenuOnline:
			Intent onlineIntent = new Intent(getContext(), HomeActivity.class);
			onlineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// Online and offline put the same first extra as true and differ only in the boolean
			// stored under the second key.
			onlineIntent.putExtra(HomeIntentStrings.decode(""), true);
			onlineIntent.putExtra(QuickMenuStrings.decode(""), true);
			getContext().startActivity(onlineIntent);
			break;
		case R.id.btnMenuOffline:
			Intent offlineIntent = new Intent(getContext(), HomeActivity.class);
			offlineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			offlineIntent.putExtra(HomeIntentStrings.decode(""), true);
			offlineIntent.putExtra(QuickMenuStrings.decode(""), false);
			getContext().startActivity(offlineIntent);
			break;
		case R.id.btnMenuMembership:
			Intent membershipIntent = new Intent(getContext(), HomeActivity.class);
			membershipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// Here the first key carries the int 201 instead of the boolean the online and offline
			// cases store under it.
			membershipIntent.putExtra(HomeIntentStrings.decode(""), 201);
			getContext().startActivity(membershipIntent);
			break;
		}
	}
	
	public boolean isAppRunning() {
		ActivityManager activityManager = getContext().getSystemService(ActivityManager.class);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// Returns true at the first process whose name equals this package and whose importance is
		// anything other than 230, and false if none matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
			if (appProcess.processName.equals(getContext().getPackageName()) && appProcess.importance != 230)
				return true;
		}
		
		return false;
	}
}
