/*
 * Provides the shared shell that every screen extending this abstract activity sits in: a top
 * navigation bar, a right-side drawer menu, and a content area filled by the subclass through
 * createContentView. onCreate is final; it reads the bar's visibility flags from intent extras,
 * calls onPreCreate, inflates getLayoutResId, wires the bar and drawer, inserts the content, then
 * calls onContentViewSet. A drawer click only records a numeric code in selected_menu and closes
 * the drawer, and the screen for that code is launched once the drawer has settled closed. The
 * static timeoutHandler is re-armed on every resume and user interaction, and the static progress
 * dialog is shared by all instances.
 */
package com.talnolix.mcard.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ai.mcard.NfcStrings;
import com.ai.mcard.CscenterGuideFragment;
import com.ai.mcard.HpointFragment;
import com.ai.mcard.DimensionUtils;
import com.ai.mcard.EventFragment;
import com.ai.mcard.MembershipFragment;
import com.ai.mcard.FaqFragment;
import com.ai.mcard.GuideAppFragment;
import com.ai.mcard.MyCardCheckFragment;
import com.ai.mcard.NotificationListFragment;
import com.ai.mcard.OnTouchFragment;
import com.ai.mcard.ParkingCouponFragment;
import com.ai.mcard.SettingsFragment2;
import com.ai.mcard.ReflectionUtils;
import com.ai.mcard.SessionManager;
import com.ai.mcard.SettingFragment;
import com.ai.mcard.StringDecryptor;
import com.talnolix.mcard.AppLockActivity;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.IntroActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.cert.CertButtonsActivity;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.gcm.NotificationBroadcastReceiver;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.my.MyCardLimitActivity;
import com.talnolix.mcard.my.MyImmediatePaymentWebActivity;
import com.talnolix.mcard.my.MyInfoWebActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyMonthlyBillWebActivity;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.newjoin.CardApplyWebActivity;
import com.talnolix.mcard.paysetting.PaySettingActivity;
import com.talnolix.mcard.setting.SettingLockPasswordActivity;
import com.talnolix.mcard.smartwaiting.SmartWaitingActivity;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement createContentView and may override the hooks onPreCreate,
 * onContentViewSet, getLayoutResId and isActivityResultHandled; onCreate itself cannot be
 * overridden.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Request code passed to startActivityForResult by requestOverlayPermission; onActivityResult
	 * does not treat it specially, so its result goes to super.onActivityResult.
	 */
	private final int MY_PERMISSIONS_REQUEST_SYSTEM_ALERT_WINDOW = 3001;
	/**
	 * When a result comes back under this code with RESULT_OK, and isActivityResultHandled returns
	 * true, onActivityResult finishes this activity.
	 */
	public static final int REQUEST_CODE_MENU_ACTIVITY = 9999;
	public static final int REQUEST_CODE_LOCK_ACTIVITY = 9998;
	public static final String PARAM_MENU_INDEX = CustomMembership.decryptText("");

	/**
	 * Static and replaced in every onCreate, so it holds the dialog built for the most recently
	 * created activity; showProgress and hideProgress both act on that one instance.
	 */
	private static HLoadingDialog progressDialog;
	/**
	 * Desired visibility of the bar parts. The setShow* setters keep these in step with the views,
	 * and onCreate overwrites them from intent extras whose defaults differ from these field
	 * defaults (back true, share false).
	 */
	public boolean _isShowBack = false;
	public boolean _isShowMenu = true;
	public boolean _isShowTitle = true;
	public boolean _isShowNavigation = true;
	public boolean _isShowClose = false;
	public boolean _isShowShare = true;
	public boolean _isShowTextTitle = false;

	/**
	 * These stay null until onCreate finds them, and stay null for layouts without a navigation
	 * bar, which is why most setters check for null before touching them.
	 */
	public View _btnNaviBack;
	public View _llNavigation;
	public View _btnNaviMenu;
	public View _btnClose;
	public View _btnNaviShare;
	public View _navNameArea;
	public TextView _tvNaviTitle;
	public ImageView _ivNaviTitle;
	public ImageView _navHome, _navNoti, _navSetting, _navClose;
	public TextView _navNotiCnt;
	public TextView _navName, _mnNotiCnt, _mnBillCnt;
	public LinearLayout _llMycard, _llProfit, _llSetting, _llCustomer, _llService;
	public View _svMycard, _svProfit, _svSetting, _svCustomer, _svService;
	/**
	 * Stored by setImageTitle even when it is 0, although a 0 is never applied to the image view.
	 */
	public int imageTitleResId;
	/**
	 * Set to this activity in onCreate; the listeners and the drawer callback use it to start
	 * activities and read preferences.
	 */
	private Context mContext;
	/**
	 * Five categories whose item counts add up to 6+5+6+4+1 = 22, the same length as MENU_IDS and
	 * TV_MENU_IDS. setMenu indexes both arrays up to that total, so a count and its id lists must
	 * change together.
	 */
	public final int MENU_CATE = 5;
	public final int[] MENU_CNT = new int[] { 6, 5, 6, 4, 1 };
	// The menu views by position; their ids are named in onClickMenuButton (the names the lookup built are blanked).
	private static final int[] MENU_IDS = {R.id._menu01_01, R.id._menu01_02, R.id._menu01_03, R.id._menu01_04, R.id._menu01_05, R.id._menu01_06, R.id._menu02_01, R.id._menu02_02, R.id._menu02_03, R.id._menu02_04, R.id._menu02_05, R.id._menu03_01, R.id._menu03_02, R.id._menu03_03, R.id._menu03_04, R.id._menu03_05, R.id._menu03_06, R.id._menu04_01, R.id._menu04_02, R.id._menu04_03, R.id._menu04_04, R.id._menu05_01};
	/**
	 * Parallel to MENU_IDS: the text label at index i belongs to the icon at index i.
	 */
	private static final int[] TV_MENU_IDS = {R.id._tvmenu01_01, R.id._tvmenu01_02, R.id._tvmenu01_03, R.id._tvmenu01_04, R.id._tvmenu01_05, R.id._tvmenu01_06, R.id._tvmenu02_01, R.id._tvmenu02_02, R.id._tvmenu02_03, R.id._tvmenu02_04, R.id._tvmenu02_05, R.id._tvmenu03_01, R.id._tvmenu03_02, R.id._tvmenu03_03, R.id._tvmenu03_04, R.id._tvmenu03_05, R.id._tvmenu03_06, R.id._tvmenu04_01, R.id._tvmenu04_02, R.id._tvmenu04_03, R.id._tvmenu04_04, R.id._tvmenu05_01};
	/**
	 * Reset to 0 and recounted on each setMenu call; equals the sum of MENU_CNT after setMenu
	 * runs.
	 */
	public int menu_total_count = 0;
	/**
	 * Code of the menu choice to open when the drawer closes: 1000 × category + 100 × item (for
	 * example, category 2 item 4 gives 2400), 1000 for the home button, and 999 for "launch
	 * nothing".
	 */
	private int selected_menu = 0;
	/**
	 * Filled in setMenu in flat order, category by category; changeMenuIcon reads
	 * menuIcon_resource_id by that same flat index.
	 */
	public List<String> menuIcon_id;
	public List<String> menuIcon_resource_id;
	public List<String> tvmenuIcon_id;
	public NavigationView nav_view;
	public DrawerLayout mDrawer;
	public ActionBarDrawerToggle mToggle;
	public LinearLayout llMenu;
	public ImageView[] _menuIcon;
	public TextView[] _tvmenuIcon;
	/**
	 * Taken from the default display's size in setMenu; height is used to stretch the drawer's
	 * menu column to the full screen height.
	 */
	public int height;
	public int width;

	/**
	 * Scanned by isTrackedClass, which reports a match when any entry contains the given class
	 * name as a substring.
	 */
	private String[] trackClassNames = new String[] { "", "",
			"", "", "",
			"", "",
			"", "",
			"",
			CustomMembership.decryptText(""),
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "",
			"", "",
			"",
			"",
			"", "",
			"", "",
			"", "",
			"", "", "", "",
			GAManager.decrypt(""),
			"", "",
			"" };

	@Override
	public void finish() {
		// Passing 0 for both animations right after finishing removes the exit transition, so a
		// closing screen disappears without animation.
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Unlike the other show setters, hiding uses GONE, so the whole bar also gives up its layout
	 * space.
	 */
	public void setShowNavigation(boolean show) {
		_isShowNavigation = show;
		if (_llNavigation != null) {
			if (show) {
				_llNavigation.setVisibility(View.VISIBLE);
			} else {
				_llNavigation.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * INVISIBLE keeps the button's slot in the bar, so the title does not shift when back is
	 * hidden.
	 */
	public void setShowBack(boolean _show) {
		_isShowBack = _show;
		if (_btnNaviBack != null) {
			if (_show) {
				_btnNaviBack.setVisibility(View.VISIBLE);
			} else {
				_btnNaviBack.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setShowMenu(boolean _show) {
		_isShowMenu = _show;
		if (_btnNaviMenu != null) {
			if (_show) {
				_btnNaviMenu.setVisibility(View.VISIBLE);
			} else {
				_btnNaviMenu.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setShowShare(boolean _show) {
		_isShowShare = _show;
		if (_btnNaviShare != null) {
			if (_show) {
				_btnNaviShare.setVisibility(View.VISIBLE);
			} else {
				_btnNaviShare.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setShowTitle(boolean _show) {
		_isShowTitle = _show;
		if (_ivNaviTitle != null) {
			if (_show) {
				_ivNaviTitle.setVisibility(View.VISIBLE);
			} else {
				_ivNaviTitle.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Switches between the text and the image title; showing one hides the other with GONE.
	 * Because onCreate calls this after setShowTitle, it decides the image title's final
	 * visibility, and it touches _ivNaviTitle without a null check, so both title views must exist
	 * together.
	 */
	public void setShowTextTitle(boolean _show) {
		_isShowTextTitle = _show;
		if (_tvNaviTitle != null) {
			if (_show) {
				_tvNaviTitle.setVisibility(View.VISIBLE);
				_ivNaviTitle.setVisibility(View.GONE);
			} else {
				_tvNaviTitle.setVisibility(View.GONE);
				_ivNaviTitle.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Applies the three flags in order: back, image title, then menu.
	 */
	public void setShowNavigation(boolean back, boolean title, boolean menu) {
		setShowBack(back);
		setShowTitle(title);
		setShowMenu(menu);
	}

	/**
	 * Shared by the bar's buttons. Back and close both route to goBack and therefore
	 * onBackPressed, so an open drawer or the exit dialog takes priority; the title image is
	 * registered too but falls to default and does nothing.
	 */
	private View.OnClickListener onClickNavigationButton = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id._btnNaviMenu: {
				openMenu();
				break;
			}
			case R.id._btnNaviShare: {
				shareEvent();
				break;
			}
			case R.id._btnNaviBack: {
				goBack();
				break;
			}
			case R.id._btnClose: {
				goBack();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Setting 999 first means closing the drawer without picking an item launches nothing. Opening
	 * also hides the notice badge, clears the read-notice flag and logs an analytics event; the
	 * drawer itself opens from the END edge.
	 */
	public void openMenu() {
		if (mDrawer != null) {
			selected_menu = 999;
			_navNotiCnt.setVisibility(View.GONE);
			Preference.setReadNotice(mContext, false);
			mDrawer.openDrawer(Gravity.END);
			GAManager.getInstance(getApplicationContext()).sendEventDataLogin(CustomMembership.decryptText(""),
					GAManager.decrypt(""), CustomMembership.decryptText(""), GAManager.decrypt(""), "", "", "");
		}
	}

	/**
	 * The event code is element [1] of the stored event URL split by a decoded separator, so the
	 * URL must contain that separator at least once. The share sends the separately stored share
	 * URL as an extra through a system chooser.
	 */
	public void shareEvent() {
		String shareUrl = Preference.getEventUrl(mContext);
		String eventCode = shareUrl.split(CustomMembership.decryptText(""))[1];

		GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
				getResources().getString(R.string.events_detail) + eventCode, GAManager.decrypt(""),
				CustomMembership.decryptText(""), GAManager.decrypt(""), shareUrl, eventCode, "");

		Intent shareIntent = new Intent(CustomMembership.decryptText(""));
		shareIntent.setType(GAManager.decrypt(""));
		shareIntent.putExtra(CustomMembership.decryptText(""), Preference.getShareUrl(mContext));
		startActivity(Intent.createChooser(shareIntent, GAManager.decrypt("")));
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP returns to an existing HomeActivity and removes the activities
	 * above it instead of stacking a new one. The static step value 11 is set before starting, the
	 * same value drawer code 1000 sets.
	 */
	public void goHome() {
		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		HomeActivity.pendingStepStatic = 11;
		mContext.startActivity(intent);
	}

	public void goBack() {
		onBackPressed();
	}

	/**
	 * Showing close also makes the menu and back buttons INVISIBLE, and hiding it does not bring
	 * them back. onCreate calls this after setShowBack and setShowMenu, so a true close flag
	 * overrides both; those two buttons must exist whenever _btnClose does.
	 */
	public void setShowClose(boolean _show) {
		_isShowClose = _show;
		if (_btnClose != null) {
			if (_show) {
				_btnClose.setVisibility(View.VISIBLE);
				_btnNaviMenu.setVisibility(View.INVISIBLE);
				_btnNaviBack.setVisibility(View.INVISIBLE);
			} else {
				_btnClose.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A 0 id leaves the current image unchanged but is still recorded, so getImageTitle then
	 * returns 0.
	 */
	public void setImageTitle(int resId) {
		if (resId != 0 && _ivNaviTitle != null)
			_ivNaviTitle.setImageResource(resId);
		imageTitleResId = resId;
	}

	public void setTextTitle(String text) {
		if (text != null && _tvNaviTitle != null)
			_tvNaviTitle.setText(text);
	}

	public int getImageTitle() {
		return imageTitleResId;
	}

	/**
	 * Requires mDrawer to be non-null, so callers only use it in layouts that contain a drawer.
	 */
	public void closeDrawer() {
		mDrawer.closeDrawer(Gravity.END);
	}

	/**
	 * Back is handled in priority order: an open drawer is only closed; on a matching top screen
	 * for a non-member a confirm dialog appears; otherwise the top back-stack fragment is asked
	 * first and the default back runs only if it allows it.
	 */
	@Override
	public void onBackPressed() {
		if (mDrawer != null && mDrawer.isDrawerOpen(Gravity.END)) {
			closeDrawer();
		} else if (checkHome(CustomMembership.decryptText("")) && !Preference.isMember(BaseActivity.this)) {
			// Two buttons at indexes 0 and 1 (cancel, ok); the listener below reacts to which
			// index was pressed.
			HDialog.show(this, getResources().getString(R.string.dialog_title_notice),
					getResources().getString(R.string.dialog_sms_verify_exit), 2,
					new String[] { getResources().getString(R.string.btn_cancel),
							getResources().getString(R.string.btn_ok) },
					new HDialog.OnHDialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 1 (ok) sets the home step to 1 and finishes this activity;
							// index 0 (cancel) only falls through to dismiss, leaving the user on
							// this screen.
							switch (which) {
							case 1:
								HomeActivity.pendingStepStatic = 1;
								finish();
								break;
							case 0:
								break;
							}
							dialog.dismiss();
						}
					}, null);

		} else {
			FragmentManager fm = this.getSupportFragmentManager();
			// Back-stack depth is used as the position in getFragments: with 2 entries the
			// fragment at index 1 is asked. Every fragment found there must be a BaseFragment, or
			// the cast throws.
			int frag = fm.getBackStackEntryCount();
			if (frag > 0) {
				BaseFragment f = (BaseFragment) fm.getFragments().get(frag - 1);
				// A fragment returning false consumes the back press; only true lets
				// super.onBackPressed pop or finish.
				if (f != null && !f.onBackPressed())
					return;
			}
			super.onBackPressed();
		}
	}

	/**
	 * Builds a Bundle of the four visibility booleans under keys from the decoder calls. The
	 * three-argument form leaves out the close flag, and the one- and two-argument forms store
	 * only menu and back.
	 */
	public static Bundle getMenuParams(boolean showMenu, boolean showBack, boolean showTitle, boolean showClose) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(GAManager.decrypt(""), showMenu);
		bundle.putBoolean(CustomMembership.decryptText(""), showBack);
		bundle.putBoolean(GAManager.decrypt(""), showTitle);
		bundle.putBoolean(CustomMembership.decryptText(""), showClose);
		return bundle;
	}

	public static Bundle getMenuParams(boolean showMenu, boolean showBack, boolean showTitle) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(GAManager.decrypt(""), showMenu);
		bundle.putBoolean(CustomMembership.decryptText(""), showBack);
		bundle.putBoolean(GAManager.decrypt(""), showTitle);

		return bundle;
	}

	/**
	 * Same as calling getMenuParams(showMenu, false): the back flag is stored as false.
	 */
	public static Bundle getMenuParams(boolean showMenu) {
		return getMenuParams(showMenu, false);
	}

	public static Bundle getMenuParams(boolean showMenu, boolean showBack) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(CustomMembership.decryptText(""), showMenu);
		bundle.putBoolean(GAManager.decrypt(""), showBack);
		return bundle;
	}

	/**
	 * Default true lets onActivityResult finish on a menu-activity OK; a subclass returns false to
	 * have such results passed on to super.onActivityResult.
	 */
	public boolean isActivityResultHandled() {
		return true;
	}

	/**
	 * Runs after the intent flags are read but before super.onCreate and before any view exists,
	 * so a subclass can change the _isShow* fields here and onCreate then applies them.
	 */
	public void onPreCreate() {

	}

	/**
	 * Runs right after setContentView, when every view found in onCreate and setMenu is in place.
	 */
	public void onContentViewSet() {

	}

	/**
	 * A replacement layout must contain _rlContentArea, which onCreate uses without a null check;
	 * the navigation bar and drawer are optional because both are checked for null.
	 */
	public int getLayoutResId() {
		return R.layout.activity_base;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// A new dialog on each create replaces the static one, so progress shows on the newest
		// activity's window; the transparent background leaves only the dialog's own content
		// visible.
		progressDialog = new HLoadingDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.mContext = this;
		// FLAG_SECURE is set before any content is shown, so the window is excluded from
		// screenshots and from display on non-secure screens for the whole life of the activity.
		if(SessionManager.secureScreen)
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		// Created here but only starts receiving when a subclass calls
		// registerNotificationReceiver.
		notifiationBR = new MyNotificationBR();
		if (getIntent() != null) {
			_isShowNavigation = getIntent().getBooleanExtra(GAManager.decrypt(""), true);
			_isShowBack = getIntent().getBooleanExtra(CustomMembership.decryptText(""), true);
			_isShowMenu = getIntent().getBooleanExtra(GAManager.decrypt(""), true);
			_isShowTitle = getIntent().getBooleanExtra(CustomMembership.decryptText(""), true);
			_isShowClose = getIntent().getBooleanExtra(GAManager.decrypt(""), false);
			_isShowShare = getIntent().getBooleanExtra(CustomMembership.decryptText(""), false);
		}

		// Subclass hook; see onPreCreate for what it may change.
		onPreCreate();

		// Called only after onPreCreate and the flag reads, so the flags are already final when
		// the views are inflated.
		super.onCreate(savedInstanceState);
		String className = getClass().getSimpleName();

		// Action bar init
		ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(getLayoutResId(), null);
		// When the bar exists, all its buttons are expected inside it; each is looked up and then
		// dereferenced without a further null check.
		_llNavigation = contentView.findViewById(R.id._llNavigation);
		if (_llNavigation != null) {
			if (!_isShowNavigation) {
				_llNavigation.setVisibility(View.GONE);
			}
			_ivNaviTitle = (ImageView) contentView.findViewById(R.id._ivNaviTitle);
			_ivNaviTitle.setOnClickListener(onClickNavigationButton);
			setShowTitle(_isShowTitle);
			_tvNaviTitle = (TextView) contentView.findViewById(R.id._tvNaviTitle);
			setShowTextTitle(_isShowTextTitle);

			_btnNaviBack = contentView.findViewById(R.id._btnNaviBack);
			_btnNaviBack.setOnClickListener(onClickNavigationButton);
			setShowBack(_isShowBack);
			// Each button is given the shared listener and then its saved flag, so the visible
			// state matches the fields from the first frame.
			_btnNaviMenu = contentView.findViewById(R.id._btnNaviMenu);
			_btnNaviMenu.setOnClickListener(onClickNavigationButton);
			setShowMenu(_isShowMenu);
			_btnClose = contentView.findViewById(R.id._btnClose);
			_btnClose.setOnClickListener(onClickNavigationButton);
			setShowClose(_isShowClose);
			_btnNaviShare = contentView.findViewById(R.id._btnNaviShare);
			_btnNaviShare.setOnClickListener(onClickNavigationButton);
			setShowShare(_isShowShare);

			_navNotiCnt = (TextView) contentView.findViewById(R.id._navNotiCnt);
		}

		// Runs after the bar is wired so _navNotiCnt is already found when setMenu sets the
		// badges.
		setMenu(contentView);

		// Restores the notice badge for layouts with a bar; a zero count is not applied here,
		// leaving the badge's layout default.
		if (Preference.getReadNotice(mContext)) {
			badgeNoticeCnt(1);
		}

		// Content view
		RelativeLayout contentArea = (RelativeLayout) contentView.findViewById(R.id._rlContentArea);
		// Receives the whole inflated root; a null return leaves the content area empty, otherwise
		// the view fills it in both directions.
		View content = createContentView(contentView, savedInstanceState);
		if (content != null) {
			contentArea.addView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// The hook runs only after the finished tree is attached.
		setContentView(contentView);
		onContentViewSet();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is intercepted; a result that is not OK is dropped here, and all
		// other codes go to super, which lets fragments receive their results.
		if (requestCode == REQUEST_CODE_MENU_ACTIVITY && isActivityResultHandled()) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns the screen's own view, which onCreate places full-size inside _rlContentArea; the
	 * root passed in is the inflated shell, so subclasses can look up shell views through it.
	 */
	public abstract View createContentView(ViewGroup root, Bundle savedInstanceState);

	/**
	 * One handler shared by all instances. Overriding dispatchMessage means every message runs
	 * this body whatever its what value, and enableTranskey is called first even when nothing else
	 * happens. msg.obj is the activity that armed the timer.
	 */
	public static Handler timeoutHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
					SettingsFragment2.enableTranskey();
					if (msg.obj != null) {
						Activity a = (Activity) msg.obj;
						if (a != null && !a.isFinishing()) {
							// Only redirects when a lock password is set and the expiring screen
							// is not AppLockActivity, IntroActivity or CardApplyWebActivity; a
							// finishing activity is skipped entirely.
							if (Preference.hasLockPassword(a) && !(a instanceof AppLockActivity)
									&& !(a instanceof IntroActivity) && !(a instanceof CardApplyWebActivity)) {
								// Sends the user to HomeActivity with clear-top and single-top
								// plus a boolean extra set to true, so the existing home screen is
								// reused rather than stacked again.
								Intent intent = new Intent(a, HomeActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra(DimensionUtils.unscramble(""), true);
								a.startActivity(intent);
							}
						}
					}
		}
	};

	/**
	 * Priority 100 orders this receiver among ordered-broadcast receivers. Each call must be
	 * paired with unregisterNotificationReceiver; Android throws IllegalArgumentException when
	 * unregistering a receiver that is not registered.
	 */
	public void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter(CustomMembership.decryptText(""));
		filter.setPriority(100);
		registerReceiver(notifiationBR, filter);
	}

	public void unregisterNotificationReceiver() {
		unregisterReceiver(notifiationBR);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with reportActivityStop in onStop so analytics sees each visible period of the
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// removeMessages on the static handler cancels a timeout armed by any activity, so only
		// the most recently resumed or touched screen owns the single pending 300000 ms (5 minute)
		// countdown.
		timeoutHandler.removeMessages(1);
		timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1, this), 300000);
	}

	/**
	 * Shows the incoming notice's title in a two-button dialog and keeps it in notificationDialog
	 * so onDestroy can cancel it.
	 */
	class MyNotificationBR extends NotificationBroadcastReceiver {
		@Override
		public void showNotification(Context context, final NotificationData notificationData) {
			notificationDialog = HDialog.showNotice(BaseActivity.this, getString(R.string.btn_cancel),
					getString(R.string.btn_ok), notificationData.getTitle(), new HDialog.OnHDialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							notificationData.getType();
						}
					}, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Re-arming on every touch or key makes the 5 minute timeout measure idle time since the
		// last interaction rather than time since resume.
		timeoutHandler.removeMessages(1);
		timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1, this), 300000);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private boolean isTrackedClass(String classname) {
		for (String s : trackClassNames) {
			if (s.contains(classname)) {
				return true;
			}
		}
		return false;
	}

	// Pop-up notification
	public HDialog notificationDialog;

	@Override
	public void onDestroy() {
		// The dialog is cancelled only while it is showing, and only then is the reference
		// cleared.
		if (notificationDialog != null) {
			if (notificationDialog.isShowing()) {
				notificationDialog.cancel();
				notificationDialog = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Assigned in onCreate and used by the register and unregister methods above.
	 */
	public NotificationBroadcastReceiver notifiationBR;

	/**
	 * Also closes the drawer when it is open; a true result tells the caller the back action was
	 * used up by closing the menu.
	 */
	public boolean isMenuOpen() {
		if (mDrawer != null && mDrawer.isDrawerOpen(Gravity.END)) {
			closeDrawer();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing when the layout has no drawer_layout, leaving every drawer field null;
	 * otherwise it wires the drawer's callbacks, header buttons, badges and the 22 menu items.
	 */
	public void setMenu(ViewGroup contentView) {
		mDrawer = (DrawerLayout) contentView.findViewById(R.id.drawer_layout);
		nav_view = (NavigationView) contentView.findViewById(R.id.nav_view);
		if (mDrawer != null) {

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			height = size.y;
			width = size.x;

			mToggle = new ActionBarDrawerToggle(this, mDrawer, 0, 0) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);

					if (selected_menu != 999) {
						switch (selected_menu) {
						case 1000: {
							Intent intent = new Intent(mContext, HomeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							HomeActivity.pendingStepStatic = 11;
							mContext.startActivity(intent);
						}
							break;
						case 1100: {
							// 카드 메뉴
							Intent intent = new Intent(mContext, MyMemberShipCardActivity.class);
							mContext.startActivity(intent);
						}
							break;

						case 1200: {
							// 월간이용내역서 조회
							badgeBillCnt(0);

							Intent intent = new Intent(mContext, MyMonthlyBillWebActivity.class);
							startActivity(intent);
						}
							break;

						case 1300: {
							// 실시간 결제내역
							Intent intent = new Intent(mContext, MyImmediatePaymentWebActivity.class);
							startActivity(intent);
						}
							break;

						case 1400: {
							// 회원정보 수정
							Intent intent = new Intent(mContext, MyInfoWebActivity.class);
							startActivity(intent);
						}
							break;

						case 1500: {
							Intent intent = new Intent(mContext, MyCardLimitActivity.class);
							mContext.startActivity(intent);
						}
							break;

						case 1600: {
							Bundle args = new Bundle();
							args.putString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
							TranskeyFragmentActivity.start(mContext, MyCardCheckFragment.class, args, null);
						}
							break;

						case 2100:
							Bundle extras = new Bundle();
							extras.putInt(StringDecryptor.decrypt(""), 1);
							HFragmentActivity.startFragmentActivity(mContext, ParkingCouponFragment.class.getName(), null, extras);

							break;

						case 2200:
							// 쿠폰박스
							Intent intent = new Intent(mContext, CouponBoxNewActivity.class);
							intent.putExtra(StringDecryptor.decrypt(""), 1);
							startActivity(intent);

							break;

						case 2300:
							Bundle extra = new Bundle();
							extra.putInt(StringDecryptor.decrypt(""), 0);
							HFragmentActivity.startFragmentActivity(mContext, MembershipFragment.class.getName(), null, null);
							break;

						case 2400:
							extras = new Bundle();
							extras.putInt(StringDecryptor.decrypt(""), 1);
							HFragmentActivity.startFragmentActivity(mContext, HpointFragment.class.getName(), null, extras);
							break;

						case 2500:
							HFragmentActivity.startFragmentActivity(mContext, EventFragment.class.getName(), null, null);
							break;

						case 3100:
							HFragmentActivity.startFragmentActivity(mContext, SettingFragment.class.getName(),
									BaseActivity.getMenuParams(true, true, true), null);
							break;

						// 비밀번호 변경
						case 3200: {
							Intent intent_setting_password = new Intent(mContext, SettingLockPasswordActivity.class);
							intent_setting_password.putExtra(StringDecryptor.decrypt(""), 1);
							mContext.startActivity(intent_setting_password);
						}
							break;

						// 온터치 결제 설정
						case 3400:
							HFragmentActivity.startFragmentActivity(mContext, OnTouchFragment.class.getName(),
									BaseActivity.getMenuParams(true, true, false), null);
							break;

						// 공인인증서 관리
						case 3500: {
							Intent mCertifiIntent = new Intent(mContext, CertButtonsActivity.class);
							mContext.startActivity(mCertifiIntent);
						}
							break;

						case 3600: {
							Intent paySetting = new Intent(mContext, PaySettingActivity.class);
							mContext.startActivity(paySetting);
						}
							break;

						case 4100:
							// Opening the notice list hides the notice badge and clears the
							// read-notice flag.
							badgeNoticeCnt(0);
							HFragmentActivity.startFragmentActivity(mContext, NotificationListFragment.class.getName(), null, null);
							break;

						case 4200:
							HFragmentActivity.startFragmentActivity(mContext, GuideAppFragment.class.getName(), null, null);
							break;
						case 4300:
							HFragmentActivity.startFragmentActivity(mContext, FaqFragment.class.getName(), null, null);

							break;
						case 4400:
							HFragmentActivity.startFragmentActivity(mContext,
									CscenterGuideFragment.class.getName(), null, null);

							break;

						case 5100:
							Intent call15 = new Intent(mContext, SmartWaitingActivity.class);
							mContext.startActivity(call15);

							break;
						}
					}
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);

					checkHome(StringDecryptor.decrypt(""));
				}
			};

			// LOCKED_CLOSED stops swipe gestures from opening the drawer, so it opens only through
			// openMenu's openDrawer call.
			mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			mDrawer.addDrawerListener(mToggle);
			// syncState aligns the toggle with the drawer's current state after the listener is
			// attached.
			mToggle.syncState();

			NavigationView navView = nav_view;
			// The whole menu is inside header 0 of the NavigationView; its column is stretched to
			// the screen height measured above.
			View header = navView.getHeaderView(0);
			llMenu = (LinearLayout) header.findViewById(R.id.llMenu);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llMenu.getLayoutParams();
			params.height = height;
			llMenu.setLayoutParams(params);

			_navHome = (ImageView) header.findViewById(R.id._navHome);
			_navNoti = (ImageView) header.findViewById(R.id._navNoti);
			_navSetting = (ImageView) header.findViewById(R.id._navSetting);
			_navClose = (ImageView) header.findViewById(R.id._navClose);

			_navHome.setOnClickListener(onClickMenuButton);
			_navNoti.setOnClickListener(onClickMenuButton);
			_navSetting.setOnClickListener(onClickMenuButton);
			_navClose.setOnClickListener(onClickMenuButton);

			_navNameArea = header.findViewById(R.id._navNameArea);
			_navName = (TextView) header.findViewById(R.id._navName);

			_mnNotiCnt = (TextView) header.findViewById(R.id._mnNotiCnt);
			_mnBillCnt = (TextView) header.findViewById(R.id._mnBillCnt);

			_llMycard = (LinearLayout) header.findViewById(R.id._llMycard);
			_llProfit = (LinearLayout) header.findViewById(R.id._llProfit);
			_llSetting = (LinearLayout) header.findViewById(R.id._llSetting);
			_llCustomer = (LinearLayout) header.findViewById(R.id._llCustomer);
			_llService = (LinearLayout) header.findViewById(R.id._llService);
			_svMycard = header.findViewById(R.id._svMycard);
			_svProfit = header.findViewById(R.id._svProfit);
			_svSetting = header.findViewById(R.id._svSetting);
			_svCustomer = header.findViewById(R.id._svCustomer);
			_svService = header.findViewById(R.id._svService);

			_llMycard.setOnTouchListener(onTouchCate);
			_llProfit.setOnTouchListener(onTouchCate);
			_llSetting.setOnTouchListener(onTouchCate);
			_llCustomer.setOnTouchListener(onTouchCate);
			_llService.setOnTouchListener(onTouchCate);

			header.findViewById(R.id._llMenu01).setOnTouchListener(onTouchCate);
			header.findViewById(R.id._llMenu02).setOnTouchListener(onTouchCate);
			header.findViewById(R.id._llMenu03).setOnTouchListener(onTouchCate);
			header.findViewById(R.id._llMenu04).setOnTouchListener(onTouchCate);
			header.findViewById(R.id._llMenu05).setOnTouchListener(onTouchCate);

			menuIcon_id = new ArrayList<String>();
			menuIcon_resource_id = new ArrayList<String>();
			tvmenuIcon_id = new ArrayList<String>();

			// Both badges start from their stored read flags; a 0 count also writes the flag back
			// as false.
			if (Preference.getReadBill(this)) {
				badgeBillCnt(1);
			} else {
				badgeBillCnt(0);
			}

			if (Preference.getReadNotice(this)) {
				badgeNoticeCnt(1);
			} else {
				badgeNoticeCnt(0);
			}

			String id_str = GAManager.decrypt("");
			String src_str = CustomMembership.decryptText("");
			String cate_str = "";

			menu_total_count = 0;
			/******************************* 카테고리 세팅 **************************************/
			for (int i = 1; i <= MENU_CATE; i++) {
				if (i < 10) {
					cate_str = GAManager.decrypt("") + i;
				} else {
					cate_str = "" + i;

				}
				for (int j = 1; j <= MENU_CNT[i - 1]; j++) {
					String menu_str = "";
					if (j < 10) {
						menu_str = CustomMembership.decryptText("") + j;
					} else {
						menu_str = GAManager.decrypt("") + j;
					}
					menuIcon_resource_id.add(src_str + cate_str + menu_str);
					menuIcon_id.add(id_str + cate_str + menu_str);
					tvmenuIcon_id.add(CustomMembership.decryptText("") + cate_str + menu_str);
					menu_total_count++;
				}
			}

			// Each id in MENU_IDS and TV_MENU_IDS must be present in the header, because every
			// found view is given listeners without a null check.
			_menuIcon = new ImageView[menu_total_count];
			_tvmenuIcon = new TextView[menu_total_count];

			for (int i = 0; i < _menuIcon.length; i++) {
				_menuIcon[i] = (ImageView) header.findViewById(MENU_IDS[i]);
				_tvmenuIcon[i] = (TextView) header.findViewById(TV_MENU_IDS[i]);
				_menuIcon[i].setOnClickListener(onClickMenuButton);
				// Every item gets both a click listener, which picks the screen, and a touch
				// listener, which highlights its category's icons; the touch listener returns
				// false so the click still fires.
				_menuIcon[i].setOnTouchListener(onTouchCate);
				_tvmenuIcon[i].setOnClickListener(onClickMenuButton);
				_tvmenuIcon[i].setOnTouchListener(onTouchCate);
			}
			showName();
		}
	}

	/**
	 * A positive count shows the badge; zero or below hides it and clears the stored read-notice
	 * flag. The null check covers layouts without a navigation bar.
	 */
	public void badgeNoticeCnt(int cnt) {
		if (_navNotiCnt != null) {
			if (cnt > 0) {
				_navNotiCnt.setVisibility(View.VISIBLE);
			} else {
				_navNotiCnt.setVisibility(View.GONE);
				Preference.setReadNotice(mContext, false);
			}
		}
	}

	/**
	 * Has no null check, so it is only safe to call once setMenu has found _mnBillCnt; the
	 * non-positive branch also clears the read-bill flag.
	 */
	public void badgeBillCnt(int cnt) {
		if (cnt > 0) {
			_mnBillCnt.setVisibility(View.VISIBLE);
		} else {
			_mnBillCnt.setVisibility(View.GONE);
			Preference.setReadBill(mContext, false);
		}
	}

	/**
	 * Keeps the first character and, when the name is longer than two characters, the last one;
	 * every other position gets the decoded filler. "ABCD" gives A, filler, filler, D; "AB" gives
	 * A and filler; "A" stays "A"; an empty string returns "".
	 */
	public String setName(String name) {
		String new_name = "";
		for (int i = 0; i < name.length(); i++) {
			if (i == 0 || (i + 1 == name.length() && name.length() > 2)) {
				new_name += name.charAt(i);
			} else {
				new_name += GAManager.decrypt("");
			}
		}
		return new_name;
	}

	/**
	 * A null or empty stored name hides both the name area and the label; otherwise the name is
	 * shown as stored, without setName's masking.
	 */
	public void showName() {
		if (Preference.getCustName(this) == null || Preference.getCustName(this).equalsIgnoreCase("")) {
			_navNameArea.setVisibility(View.GONE);
			_navName.setVisibility(View.GONE);
		} else {
			_navName.setText(Preference.getCustName(this));
			_navNameArea.setVisibility(View.VISIBLE);
			_navName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Walks the same nested loops as setMenu, so menu_cnt stays equal to the flat index. Items of
	 * the chosen category get their name with a decoded suffix, the others the plain name; for
	 * cate 3, flat indexes 11 to 16 get the suffixed names. getIdentifier returns 0 when no
	 * resource has the name.
	 */
	public void changeMenuIcon(int cate) {
		String src_str = CustomMembership.decryptText("");
		int result = 0;
		int menu_cnt = 0;
		for (int i = 1; i <= MENU_CATE; i++) {
			for (int j = 1; j <= MENU_CNT[i - 1]; j++) {
				if (i == cate) {
					result = getResources().getIdentifier(menuIcon_resource_id.get(menu_cnt) + src_str,
							GAManager.decrypt(""), getPackageName());
				} else {
					result = getResources().getIdentifier(menuIcon_resource_id.get(menu_cnt),
							CustomMembership.decryptText(""), getPackageName());
				}
				_menuIcon[menu_cnt].setImageResource(result);
				menu_cnt++;
			}
		}
	}

	/**
	 * Reads the short class name of the top activity in the first running task and reports whether
	 * it contains name as a substring, so a partial name matches any activity whose name includes
	 * it.
	 */
	public boolean checkHome(String name) {
		ActivityManager am = mContext.getSystemService(ActivityManager.class);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
		String topActivity = runningTaskInfo.topActivity.getShortClassName();
		if (topActivity.contains(name)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts each click at 999, so an item refused because HomeActivity.getOwnerCard() is null
	 * only shows a notice and returns with the drawer still open. Accepted items set their code,
	 * log an analytics event and then close the drawer, which triggers the launch in
	 * onDrawerClosed.
	 */
	private View.OnClickListener onClickMenuButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selected_menu = 999;
			// The close icon only closes an open drawer; selected_menu stays 999, so nothing is
			// launched afterwards.
			if (v.getId() == R.id._navClose) {
				if (mDrawer.isDrawerOpen(Gravity.END)) {
					closeDrawer();
				}
			} else {
				switch (v.getId()) {
				case R.id._menu04_01:
					selected_menu = 4100;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu04_02:
					selected_menu = 4200;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu04_03:
					selected_menu = 4300;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu04_04:
					selected_menu = 4400;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu04_01:
					selected_menu = 4100;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu04_02:
					selected_menu = 4200;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu04_03:
					selected_menu = 4300;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu04_04:
					selected_menu = 4400;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;

				// All six category 3 items require an owner card; in categories 1 and 2, items 1
				// to 4 of category 1 and items 1, 2 and 4 of category 2 do as well, while the
				// remaining items and all of categories 4 and 5 do not.
				case R.id._menu03_01:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3100;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu03_02:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3200;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu03_03:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3300;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu03_04:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3400;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu03_05:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3500;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu03_06:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3600;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu03_01:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3100;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu03_02:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3200;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu03_03:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3300;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu03_04:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3400;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu03_05:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3500;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._tvmenu03_06:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 3600;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;

				case R.id._menu02_01:
				case R.id._tvmenu02_01:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 2100;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu02_02:
				case R.id._tvmenu02_02:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 2200;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu02_03:
				case R.id._tvmenu02_03:
					selected_menu = 2300;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu02_04:
				case R.id._tvmenu02_04:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 2400;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu02_05:
				case R.id._tvmenu02_05:
					selected_menu = 2500;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;

				// 마이카드
				case R.id._menu01_01:
				case R.id._tvmenu01_01:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}
					selected_menu = 1100;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu01_02:
				case R.id._tvmenu01_02:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}

					selected_menu = 1200;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu01_03:
				case R.id._tvmenu01_03:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}

					selected_menu = 1300;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu01_04:
				case R.id._tvmenu01_04:
					if (HomeActivity.getOwnerCard() == null) {
						HDialog.showNotice(mContext, R.string.dialog_desc_not_owner_card, null);
						return;
					}

					selected_menu = 1400;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu01_05:
				case R.id._tvmenu01_05:
					selected_menu = 1500;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				case R.id._menu01_06:
				case R.id._tvmenu01_06:
					selected_menu = 1600;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				// 서비스
				case R.id._menu05_01:
				case R.id._tvmenu05_01:
					selected_menu = 5100;
					GAManager.getInstance(getApplicationContext()).sendEventDataLogin(
							ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), ReflectionUtils.xorDecode(""), SimpleItem.decodeText(""), "",
							"", "");
					break;
				// The header shortcuts set the same codes as the matching list items (noti matches
				// 4100, setting matches 3100) but send no analytics event.
				case R.id._navHome:
					selected_menu = 1000;
					break;
				case R.id._navNoti:
					selected_menu = 4100;
					break;
				case R.id._navSetting:
					selected_menu = 3100;
					break;

				}
				// Runs for every accepted click, including header shortcuts; an id that matches no
				// case leaves 999 and the drawer simply closes.
				closeDrawer();
			}
		}
	};

	private View.OnTouchListener onTouchCate = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Maps the touched view to its category and redraws all icons so that only that
			// category uses the suffixed image; a view not listed here changes nothing.
			switch (v.getId()) {
			case R.id._llMycard:
			case R.id._svMycard:
			case R.id._menu01_01:
			case R.id._menu01_02:
			case R.id._menu01_03:
			case R.id._menu01_04:
			case R.id._llMenu01:
			case R.id._tvmenu01_01:
			case R.id._tvmenu01_02:
			case R.id._tvmenu01_03:
			case R.id._tvmenu01_04:
				changeMenuIcon(1);
				break;

			case R.id._llProfit:
			case R.id._menu02_01:
			case R.id._menu02_02:
			case R.id._menu02_03:
			case R.id._menu02_04:
			case R.id._svProfit:
			case R.id._llMenu02:
			case R.id._tvmenu02_01:
			case R.id._tvmenu02_02:
			case R.id._tvmenu02_03:
			case R.id._tvmenu02_04:
				changeMenuIcon(2);
				break;

			case R.id._llSetting:
			case R.id._svSetting:
			case R.id._menu03_01:
			case R.id._menu03_02:
			case R.id._menu03_03:
			case R.id._menu03_04:
			case R.id._menu03_05:
			case R.id._menu03_06:
			case R.id._llMenu03:
			case R.id._tvmenu03_01:
			case R.id._tvmenu03_02:
			case R.id._tvmenu03_03:
			case R.id._tvmenu03_04:
			case R.id._tvmenu03_05:
			case R.id._tvmenu03_06:
				changeMenuIcon(3);
				break;

			case R.id._llCustomer:
			case R.id._svCustomer:
			case R.id._menu04_01:
			case R.id._menu04_02:
			case R.id._menu04_03:
			case R.id._menu04_04:
			case R.id._llMenu04:
			case R.id._tvmenu04_01:
			case R.id._tvmenu04_02:
			case R.id._tvmenu04_03:
			case R.id._tvmenu04_04:
				changeMenuIcon(4);
				break;

			case R.id._llService:
			case R.id._svService:
			case R.id._menu05_01:
			case R.id._llMenu05:
			case R.id._tvmenu05_01:
				changeMenuIcon(5);
				break;
			}
			// Returning false leaves the event unconsumed, so the click listener still receives
			// the tap.
			return false;
		}
	};

	private void requestOverlayPermission() {
		HDialog.show(this, CustomMembership.decryptText(""), GAManager.decrypt(""),
				new HDialog.OnHDialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Whichever button is pressed, it opens the settings screen named by the
						// decoded action, with a package: style URI built from a decoded prefix
						// plus this app's package name, and then dismisses the dialog.
						Intent intent = new Intent(GAManager.decrypt(""),
								Uri.parse(NfcStrings.xorDecode("") + getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(intent, MY_PERMISSIONS_REQUEST_SYSTEM_ALERT_WINDOW);
						dialog.dismiss();
					}
				});
	}

	private void sendLoginData(String mdn) {
		// Sends the given number to analytics, with the other three fields left empty.
		GAManager.getInstance(this).sendDataLogin(mdn, "", "", "");
	}

	/**
	 * Synchronized on the class so concurrent show and hide calls do not interleave. Every show
	 * leaves the shared dialog cancelable, unlike the non-cancelable setting it gets in onCreate.
	 */
	public static synchronized void showProgress() {
		if (progressDialog == null) {
			progressDialog = new HLoadingDialog(progressDialog.getContext());
			progressDialog.setCancelable(true);
			progressDialog.show();
		} else {
			progressDialog.show();
		}
		progressDialog.setCancelable(true);
	}

	/**
	 * Only dismisses the dialog; the instance stays in the static field so the next showProgress
	 * can reuse it.
	 */
	public static synchronized void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
