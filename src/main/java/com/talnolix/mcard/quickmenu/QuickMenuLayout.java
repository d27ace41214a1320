/*
 * Owns the three overlay windows of the quick menu: the draggable icon (this view), a
 * half-transparent full-screen background and the expanded QuickMenu panel. The constructor
 * restores the icon's saved position and docks it to an edge through setLeftMenu. addToWindow and
 * removeFromWindow attach and detach all three together, guarded by the attached flag.
 * setQuickMode switches between showing the icon alone and showing the panel over the background.
 * updateLayoutPosition re-docks after a move, pushes the new params to the window manager and
 * saves the position.
 */
package com.talnolix.mcard.quickmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ai.mcard.GestureTouchListener;
import com.ai.mcard.QuickMenuAnimator;
import com.ai.mcard.QuickMenuClickListener;
import com.ai.mcard.QuickMenuDragListener;
import com.ai.mcard.QuickMenuKeyListener;
import com.ai.mcard.QuickMenuTapListener;
import com.ai.mcard.StoreUtils;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;

public class QuickMenuLayout extends RelativeLayout {
	private boolean attached = false;

	/**
	 * Refreshed on every setLeftMenu call, so clamping and docking use the current display size.
	 */
	public Point screenSize = new Point();

	private View backgroundView;
	/**
	 * True while only the icon shows; false while the panel and background show.
	 */
	public boolean quickMode;
	
	public QuickMenuAnimator handler;
	public WindowManager.LayoutParams iconWindowParams;
	private RelativeLayout rootLayout;
	private WindowManager.LayoutParams backgroundLayoutParams;
	private QuickMenuIcon quickMenuIcon;
	private int iconHeight;
	public int iconWidth;
	/**
	 * Width of the icon part pushed off-screen when docked; (2 - 1) * w / 2 is integer w / 2, so a
	 * 75 px icon gives 37.
	 */
	public int halfIconWidth;
	private QuickMenu quickMenu;
	private WindowManager.LayoutParams menuWindowParams;
	public boolean menuOnLeft;
	public GestureDetector gestureDetector;
	public WindowManager windowManager;

	public QuickMenuLayout(Context context) {
		super(context);
		
		handler = new QuickMenuAnimator(this);
		
		windowManager = context.getSystemService(WindowManager.class);
		quickMode = true;

		backgroundView = new RelativeLayout(context);
		// Alpha 0x80 is 128 of 255, half-transparent black over whatever app is underneath.
		backgroundView.setBackgroundColor(Color.argb(0x80, 0x00, 0x00, 0x00));
		backgroundView.setVisibility(View.GONE);
		backgroundView.setFocusableInTouchMode(true);
		backgroundView.setOnClickListener(new QuickMenuClickListener(this));

		// FLAG_NOT_FOCUSABLE lets key input reach other windows while the background still takes
		// taps for QuickMenuClickListener.
		backgroundLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		backgroundLayoutParams.windowAnimations = R.style.QuickMenu_BG;

		// QuickMenu 메뉴버튼 초기화
		//
		menuWindowParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
		// The panel window omits FLAG_NOT_FOCUSABLE so its key listener can receive keys, and
		// FLAG_WATCH_OUTSIDE_TOUCH reports touches elsewhere; top-left gravity makes x and y plain
		// screen offsets.
		menuWindowParams.gravity = Gravity.LEFT | Gravity.TOP; //(0x0033)

		quickMenu = new QuickMenu(context, this);
		quickMenu.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// measure(0, 0) passes UNSPECIFIED for both sides, giving the natural size before the view
		// is in any window.
		quickMenu.measure(0, 0);
		quickMenu.setVisibility(View.GONE);

		// QuickMenu Icon Context Menu 초기화
		//
		iconWindowParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
				PixelFormat.TRANSLUCENT);
		// FLAG_LAYOUT_NO_LIMITS lets the icon window sit partly past the screen edge, as it does
		// at negative x when docked left.
		iconWindowParams.gravity = Gravity.LEFT | Gravity.TOP; //(0x0033)
		// Restores the coordinates that updateLayoutPosition stores under the same two keys.
		iconWindowParams.x = Preference.getInt(context, StoreUtils.decodeXor(""));
		iconWindowParams.y = Preference.getInt(context, TextUtil.xorDecode(""));

		quickMenuIcon = new QuickMenuIcon(context);
		quickMenuIcon.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		quickMenuIcon.measure(0, 0);
		iconWidth = quickMenuIcon.getMeasuredWidth();
		iconHeight = quickMenuIcon.getMeasuredHeight();
		halfIconWidth = (2 - 1) * iconWidth / 2;

		addView(quickMenuIcon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		rootLayout = this;

		// A saved x above 0 docks right; 0 or negative docks left.
		if(iconWindowParams.x > 0)
			setLeftMenu(false);
		else
			setLeftMenu(true);
		
		setOnTouchListener(new QuickMenuDragListener(this));
		gestureDetector = new GestureDetector(getContext(), new QuickMenuTapListener(this));

		quickMenu.setFocusableInTouchMode(true);
		quickMenu.setOnKeyListener(new QuickMenuKeyListener(this));
		quickMenu.setOnTouchListener(new GestureTouchListener(this));
	}
	
	/**
	 * Quick Menu 버튼을 보여줄 위치 지정
	 */
	public void setLeftMenu(boolean menuOnLeft) {
		// Display.getSize exists from API 13; older systems fall back to the width and height
		// getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			windowManager.getDefaultDisplay().getSize(screenSize);
		} else {
			screenSize.x = windowManager.getDefaultDisplay().getWidth();
			screenSize.y = windowManager.getDefaultDisplay().getHeight();
		}

		this.menuOnLeft = menuOnLeft;
		quickMenuIcon.setMenuLeft(menuOnLeft);

		// Keeps the icon fully on screen vertically: with height 1920 and icon 100, y 1900 becomes
		// 1820 and -20 becomes 0; the panel then shares that y.
		if (iconWindowParams.y > screenSize.y - iconHeight - 0)
			iconWindowParams.y = screenSize.y - iconHeight - 0;
		else if (iconWindowParams.y < 0)
			iconWindowParams.y = 0;
		
		menuWindowParams.y = iconWindowParams.y;

		if (menuOnLeft) {
			// Docked left, the icon starts half its width off-screen and the panel starts at x 0.
			iconWindowParams.x = -halfIconWidth;
			iconWindowParams.windowAnimations = R.style.QuickMenu;
			menuWindowParams.x = 0;
			menuWindowParams.windowAnimations = R.style.QuickMenu;
		} else {
			// Docked right, x leaves the unhidden part visible: width 1080, icon 75, half 37 gives
			// 1080 - 38 = 1042.
			iconWindowParams.x = screenSize.x - (iconWidth - halfIconWidth);
			iconWindowParams.windowAnimations = R.style.QuickMenu_Right;
			menuWindowParams.x = screenSize.x;
			menuWindowParams.windowAnimations = R.style.QuickMenu_Right;
		}
	}

	/**
	 * QuickMenu 를 보여주기 위해 View를 화면에 더함.
	 */
	public synchronized void addToWindow() {
		// The flag turns repeated calls into no-ops so no view is added twice; synchronized with
		// removeFromWindow, which removes the windows in reverse order.
		if (attached)
			return;
		attached = true;

		windowManager.addView(rootLayout, iconWindowParams);
		windowManager.addView(backgroundView, backgroundLayoutParams);
		windowManager.addView(quickMenu, menuWindowParams);
	}
	
	public synchronized void removeFromWindow() {
		if (!attached)
			return;
		attached = false;
		
		windowManager.removeView(quickMenu);
		windowManager.removeView(backgroundView);
		windowManager.removeView(this);
	}

	/**
	 * QuickMenu 사용의 가능용 여부 설정
	 */
	public void setQuickMode(boolean quickMode) {
		// Hiding this view hides the icon while the panel shows, but all three windows stay
		// attached.
		this.quickMode = quickMode;
		if (quickMode) {
			backgroundView.setVisibility(View.GONE);
			quickMenu.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
		} else {
			backgroundView.setVisibility(View.VISIBLE);
			quickMenu.setVisibility(View.VISIBLE);
			setVisibility(View.GONE);
		}
	}

	public final void updateLayoutPosition(boolean menuOnLeft) {
		// Cancels any pending message with code 0 on the animator's handler before the coordinates
		// are reset.
		handler.handler.removeMessages(0);
		
		// QuickMenu 아이콘 및 버튼의 좌표 재설정
		//
		setLeftMenu(menuOnLeft);

		// 재설정된 좌표를 QuickMenu 버튼과 아이콘에 반영
		//
		windowManager.updateViewLayout(quickMenu, menuWindowParams);
		// updateViewLayout throws IllegalArgumentException for a view not added to the window
		// manager, so addToWindow must have run first.
		windowManager.updateViewLayout(this, iconWindowParams);

		// Layout 의 위치 저장
		//
		Preference.putInt(getContext(), StoreUtils.decodeXor(""), iconWindowParams.x);
		// Stores the clamped, docked coordinates, so the next constructor restores exactly this
		// position.
		Preference.putInt(getContext(), TextUtil.xorDecode(""), iconWindowParams.y);
	}
}
