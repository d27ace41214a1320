/*
 * Maps numeric menu ids to actions and shows the full menu screen over a blurred image of the
 * screen that opened it. startWithBlur and startWithBlurForResult blur the caller's decor view
 * first, then launch this activity without animation once the blur is done; onPreCreate sets the
 * blurred image as the window background and onDestroy removes it. getMenuItems builds a static
 * SparseArrayCompat of BaseItem entries on its first call, and performMenuAction looks up an id
 * there and runs that item. Most items check card ownership or membership before starting their
 * screen, and return false after showing a notice dialog when the check fails.
 */
package com.talnolix.mcard.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.collection.SparseArrayCompat;

import com.ai.mcard.AllMenuFragment;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.CardManagementFragment;
import com.ai.mcard.CscenterGuideFragment;
import com.ai.mcard.BaseItem;
import com.ai.mcard.HpointFragment;
import com.ai.mcard.EventFragment;
import com.ai.mcard.MembershipFragment;
import com.ai.mcard.ExtraKeyCodec;
import com.ai.mcard.FamilyGuideFragment;
import com.ai.mcard.FaqFragment;
import com.ai.mcard.GuideAppFragment;
import com.ai.mcard.GuideCardFragment;
import com.ai.mcard.MapKeyStrings;
import com.ai.mcard.MembershipManagementFragment;
import com.ai.mcard.MenuExtraCodec;
import com.talnolix.mcard.tcp.TcpMileageActivity;
import com.ai.mcard.MileageGuideFragment;
import com.ai.mcard.NoticeListFragment;
import com.ai.mcard.NotificationListFragment;
import com.ai.mcard.ParkingCouponFragment;
import com.ai.mcard.PaymentAuthFragment;
import com.ai.mcard.SettingsFragment2;
import com.ai.mcard.ScanLauncher;
import com.ai.mcard.SectionedItem;
import com.ai.mcard.ServerRequest;
import com.ai.mcard.SettingFragment;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.TransparentFragmentActivity;
import com.talnolix.mcard.coupon.CouponBoxActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.my.MyLimitActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyMonthlyBillWebActivity;
import com.talnolix.mcard.my.MyPaymentDueActivity;
import com.talnolix.mcard.setting.SettingCloseMembershipActivity;
import com.talnolix.mcard.setting.SettingLockPasswordActivity;
import com.talnolix.mcard.setting.SettingPaymentPasswordChangeActivity;
import com.talnolix.mcard.setting.SettingPaymentPasswordResetActivity;
import com.talnolix.mcard.setting.SettingSignManagementActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.blur.BlurBehind;
import com.talnolix.mcard.ui.blur.OnBlurCompleteListener;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Contents;

public class MenuActivity extends TransparentFragmentActivity {

	public static final String PARAM_MENU_INDEX = ServerRequest.decryptString("");

	/**
	 * The activity keeps this reference so onDestroy can release the same image it set as the
	 * background.
	 */
	public Drawable blurDrawable;

	/**
	 * 초기화전 수행
	 */
	@Override
	public void onPreCreate() {
		// 하단메뉴 사용 중지
		this.setShowNavigation(false);
		// Picks up the image that BlurBehind.execute made in the caller before launch; if there is
		// none, the window keeps its default background.
		blurDrawable = BlurBehind.getInstance().getBlurImage(getResources());
		if (blurDrawable != null) {
			getWindow().setBackgroundDrawable(blurDrawable);
		}
		// The background is set before the base class's pre-create step runs.
		super.onPreCreate();
	}

	@Override
	public void onDestroy() {
		// The drawable is detached from the window and the field is cleared, so neither one still
		// holds the blurred image after the activity is destroyed.
		getWindow().setBackgroundDrawable(null);
		blurDrawable = null;
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Cancels the close animation, to match the FLAG_ACTIVITY_NO_ANIMATION launch in the start
		// methods.
		overridePendingTransition(0, 0);
	}

	/**
	 * 전체메뉴 기본전환 (activity result 로 결과를 처리할 경우)
	 *
	 */
	public static void startWithBlurForResult(final BaseActivity activity) {
		final Window window = activity.getWindow();
		View decorView = window.getDecorView();
		// The menu is launched from inside the completion callback, so the blurred image already
		// exists when the new activity's onPreCreate reads it.
		BlurBehind.getInstance().execute(activity, decorView, 0xBBFFFFFF , new OnBlurCompleteListener() {

			@Override
			public void onBlurComplete() {
				final Intent intent = new Intent(activity, MenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The extra names the fragment to show by its fully qualified class name.
				intent.putExtra(ExtraKeyCodec.decode(""), AllMenuFragment.class.getName());

				// The caller's onActivityResult sees request code 9999 for this screen, so any
				// result handling has to match that number.
				activity.startActivityForResult(intent, 9999);
			}
		});
	}


	/**
	 * 전체메뉴 기본전환
	 */
	public static void startWithBlur(final BaseActivity activity) {
		final Window window = activity.getWindow();
		View decorView = window.getDecorView();
		// Same flow as startWithBlurForResult, but no result is returned and the key for the
		// fragment-name extra comes from Contents.decodeString.
		BlurBehind.getInstance().execute(activity, decorView, 0xBBFFFFFF , new OnBlurCompleteListener() {

			@Override
			public void onBlurComplete() {
				final Intent intent = new Intent(activity, MenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra(Contents.decodeString(""), AllMenuFragment.class.getName());

				activity.startActivity(intent);
			}
		});

	}
	/**
	 * Goes back to HomeActivity instead of opening it again. CLEAR_TOP removes the activities
	 * above a running HomeActivity, and SINGLE_TOP hands this intent to that instance rather than
	 * creating a new one. The menu index travels as an int extra.
	 */
	public static void launchHomeWithMenu(Context context, int menuIndex) {

		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(MenuExtraCodec.decode(""), menuIndex);
		context.startActivity(intent);
	}


	/**
	 * Returns null for an id that was never registered, because SparseArrayCompat.get gives null
	 * when a key is missing.
	 */
	public static BaseItem getMenuItem(int id){
		return getMenuItems().get(id);
	}

	/**
	 * 메뉴액션 수행
	 */
	public static boolean performMenuAction(Context context, int menuId){

		BaseItem menuItem;
		menuItem = getMenuItems().get(menuId);
		if (null != menuItem){
			return menuItem.doAction(context);
		}

		return false;
	}

	/**
	 * A static cache shared by every caller. It stays null until getMenuItems has run once, so
	 * read it through that method.
	 */
	public static SparseArrayCompat<BaseItem> menuItems;

	/**
	 * Ids are grouped by their hundreds digit, matching the main_menuNN drawables, and groups 1xx,
	 * 3xx, 4xx, 5xx and 6xx each start with a SectionedItem, which takes an extra drawable. Some
	 * constructors take a leading int (1 or 3) that is handled inside BaseItem. Each action
	 * returns true when it starts a screen and false when a check stops it.
	 */
	public static SparseArrayCompat<BaseItem> getMenuItems(){
		if (menuItems == null){
			menuItems = new SparseArrayCompat<BaseItem>();
			menuItems.put(101,
					new SectionedItem(1, R.drawable.main_menu01_cardinfo, R.drawable.main_menu01_s01) {

						@Override
						public boolean action(Context context) {
							// Item 101 opens no screen of its own: it sends its own id back to
							// HomeActivity, which handles it there.
							launchHomeWithMenu(context, 101);
							return true;
						}
					});
			menuItems.put(102,
					new BaseItem(1, R.drawable.main_menu01_s02) {

						@Override
						public boolean action(Context context) {
							// Items 102, 106, 107, 203 and 204 check that getOwnerCard() is
							// non-null, while 103 to 105 use isOwnerCard(); both kinds show the
							// same not-owner notice.
							if (HomeActivity.getOwnerCard() == null) {
								// 카드소유자 여부
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							context.startActivity(new Intent(context, MyMemberShipCardActivity.class));
							return true;
						}
					});
			menuItems.put(103,
					new BaseItem(1, R.drawable.main_menu01_s03) {

						@Override
						public boolean action(Context context) {
							if (!HomeActivity.isOwnerCard()) {
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							context.startActivity(new Intent(context, MyMonthlyBillWebActivity.class));
							return true;
						}
					});
			menuItems.put(104,
					new BaseItem(1, R.drawable.main_menu01_s04) {

						@Override
						public boolean action(Context context) {

							if (!HomeActivity.isOwnerCard()) {
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							context.startActivity(new Intent(context, MyMonthlyBillWebActivity.class));
							return true;
						}
					});
			menuItems.put(105,
					new BaseItem(1, R.drawable.main_menu01_s05) {

						@Override
						public boolean action(Context context) {
							if (!HomeActivity.isOwnerCard()) {
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							Bundle params = new Bundle();
							// The int 0 goes to MyPaymentDueActivity as an intent extra, not as
							// fragment arguments.
							params.putInt(ScanLauncher.decode(""), 0);
							Intent intent = new Intent(context, MyPaymentDueActivity.class);
							intent.putExtras(params);
							context.startActivity(intent);
							return true;
						}
					});
			menuItems.put(106,
					new BaseItem(1, R.drawable.main_menu01_s06) {

						@Override
						public boolean action(Context context) {
							if (HomeActivity.getOwnerCard() == null) {
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							context.startActivity(new Intent(context, MyLimitActivity.class));
							return true;
						}
					});
			menuItems.put(107,
					new BaseItem(R.drawable.main_menu01_s07) {

						@Override
						public boolean action(Context context) {
							if (HomeActivity.getOwnerCard() == null) {
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							context.startActivity(new Intent(context, TcpMileageActivity.class));
							return true;
						}
					});
			menuItems.put(202,
					new BaseItem(1, R.drawable.main_menu02_s02) {

						@Override
						public boolean action(Context context) {
							// Item 202 opens the coupon box without any ownership or membership
							// check.
							context.startActivity(new Intent(context, CouponBoxActivity.class));
							return true;
						}
					});
			menuItems.put(203,
					new BaseItem(R.drawable.main_menu02_s03) {

						@Override
						public boolean action(Context context) {
							// 카드소유자 여부
							if (HomeActivity.getOwnerCard() == null) {
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							// The third argument of startFragmentActivity is null here; item 601
							// passes its params in that slot, while 301 and 305 pass theirs as the
							// fourth.
							HFragmentActivity.startFragmentActivity(context, ParkingCouponFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(204,
					new BaseItem(R.drawable.hwallet_hpoint_menu) {

						@Override
						public boolean action(Context context) {
							// 카드소유자 여부
							if (HomeActivity.getOwnerCard() == null) {
								HDialog.showNotice(context, R.string.dialog_desc_not_owner_card, null);
								return false;
							}
							HFragmentActivity.startFragmentActivity(context, HpointFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(301,
					new SectionedItem(R.drawable.main_menu03_event, R.drawable.main_menu03_s05) {

						@Override
						public boolean action(Context context) {
							// 회원여부
							if (HomeActivity.getOwnerCard() == null) {
								// This is the same null-card check as the other items, but it
								// shows the not-joined notice instead of the not-owner notice.
								HDialog.showNotice(context, R.string.dialog_desc_not_join_card, null);
								return false;
							}
							Bundle params = new Bundle();
							// The pending push value is copied into the arguments and then cleared
							// before the fragment starts, so opening events again later will not
							// pass the same push value a second time.
							params.putString(BaseItem.decodeString(""), HomeActivity.getPendingPushParam());
							HomeActivity.clearPendingPushParam();
							HFragmentActivity.startFragmentActivity(context, EventFragment.class.getName(), null, params);
							return true;
						}
					});
			menuItems.put(302,
					new BaseItem(R.drawable.main_menu03_s01) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, NotificationListFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(303,
					new BaseItem(R.drawable.main_menu03_s02) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, NoticeListFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(304,
					new BaseItem(R.drawable.main_menu03_s03) {

						@Override
						public boolean action(Context context) {
							Bundle params = new Bundle();
							params.putInt(AmountFormat.xorDecode(""), 0);
							HFragmentActivity.startFragmentActivity(context, MembershipFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(305,
					new BaseItem(R.drawable.main_menu03_s04) {

						@Override
						public boolean action(Context context) {
							Bundle params = new Bundle();
							params.putInt(MapKeyStrings.decode(""), 1);
							// Opens the same fragment as item 304, with the int 1 placed in the
							// argument bundle for the fragment to read.
							HFragmentActivity.startFragmentActivity(context, MembershipFragment.class.getName(), null, params);
							return true;
						}
					});

			menuItems.put(401,
					new SectionedItem(R.drawable.main_menu04_info, R.drawable.main_menu04_s01) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, GuideAppFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(402,
					new BaseItem(R.drawable.main_menu04_s02) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, FamilyGuideFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(403,
					new BaseItem(R.drawable.main_menu04_s03) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, GuideCardFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(404,
					new BaseItem(R.drawable.main_menu04_s04) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, MileageGuideFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(405,
					new BaseItem(1, R.drawable.main_menu04_s05) {

						@Override
						public boolean action(Context context) {
							// The gift flow is started by PaymentAuthFragment itself, so this item
							// always returns true whatever that flow does next.
							PaymentAuthFragment.startGift(context);
							return true;
						}
					});

			//C/S Center
			menuItems.put(501,
					new SectionedItem(R.drawable.main_menu05_cscenter, R.drawable.main_menu05_s01) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, CscenterGuideFragment.class.getName(), null, null);
							return true;
						}
					});
			menuItems.put(502,
					new BaseItem(R.drawable.main_menu05_s02) {

						@Override
						public boolean action(Context context) {
							HFragmentActivity.startFragmentActivity(context, FaqFragment.class.getName(), null, null);
							return true;
						}
					});

			// Settings
			menuItems.put(601,
					new SectionedItem(R.drawable.main_menu06_set, R.drawable.main_menu06_s01) {

						@Override
						public boolean action(Context context) {

							// Takes the default menu params from BaseActivity with the flags
							// (true, true, false) and passes them in the third slot of
							// startFragmentActivity.
							Bundle params = BaseActivity.getMenuParams(true, true, false);			// 기본적으로 제공되어 지는 Param

							HFragmentActivity.startFragmentActivity(context, SettingFragment.class.getName(), params, null);
							return true;
						}
					});
			menuItems.put(602,
					new BaseItem(3, R.drawable.main_menu06_s02) {

						@Override
						public boolean action(Context context) {
							context.startActivity(new Intent(context, SettingLockPasswordActivity.class));
							return true;
						}
					});
			menuItems.put(603,
					new BaseItem(3, R.drawable.main_menu06_s03) {

						@Override
						public boolean action(Context context) {
							// If checkMember fails, it has already shown the customer notice, and
							// this else branch then shows a second dialog that offers to request a
							// card.
							if (checkMember(context)) {
								HFragmentActivity.startFragmentActivity(context, CardManagementFragment.class.getName(), null, null);
								return true;
							} else {
								HDialog.showNotice(context, context.getResources().getString(R.string.btn_cancel), context.getResources().getString(R.string.btn_request_card),
										context.getResources().getString(R.string.dialog_desc_card_empty), new HDialog.OnHDialogClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Only which == 1 goes on to request a card; any
												// other button value just reaches the dismiss below.
												if (which == 1) {
													// This returns to HomeActivity with menu index 403.
													// The menu finishes only when the context is a
													// MenuActivity, so the cast to Activity cannot fail
													// and other callers' screens stay open.
													launchHomeWithMenu(context, 403);
													if (context instanceof MenuActivity) {
														((Activity) context).finish();
													}
												}
												// The dialog is dismissed on every click, whichever
												// button was pressed.
												dialog.dismiss();
											}
										}, new DialogInterface.OnDismissListener() {
											// This dismiss listener is empty, so closing the
											// dialog does nothing more.
											public void onDismiss(DialogInterface dialog) {
											}
										});

								return false;
							}
						}
					});
			menuItems.put(604,
					new BaseItem(3, R.drawable.main_menu06_s04) {

						@Override
						public boolean action(Context context) {
							// Same two-step pattern as item 603: checkMember's notice first, then
							// a dialog that offers to request a membership.
							if (checkMember(context)) {
								HFragmentActivity.startFragmentActivity(context, MembershipManagementFragment.class.getName(), null, null);
								return true;
							} else {
								HDialog.showNotice(context, context.getResources().getString(R.string.btn_cancel), context.getResources().getString(R.string.btn_request_membership),
										context.getResources().getString(R.string.dialog_desc_membership_empty), new HDialog.OnHDialogClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (which == 1) {
													// The request button returns to HomeActivity with
													// menu index 404 and finishes the menu under the
													// same MenuActivity check as item 603.
													launchHomeWithMenu(context, 404);
													if (context instanceof MenuActivity) {
														((Activity) context).finish();
													}
												}
												dialog.dismiss();
											}
										}, new DialogInterface.OnDismissListener() {
											public void onDismiss(DialogInterface dialog) {
											}
										});

								return false;
							}
						}
					});
			menuItems.put(605,
					new BaseItem(1, R.drawable.main_menu06_s05) {

						@Override
						public boolean action(Context context) {
							context.startActivity(new Intent(context, SettingPaymentPasswordChangeActivity.class));
							return true;
						}
					});
			menuItems.put(606,
					new BaseItem(1, R.drawable.main_menu06_s06) {

						@Override
						public boolean action(Context context) {
							context.startActivity(new Intent(context, SettingPaymentPasswordResetActivity.class));
							return true;
						}
					});
			menuItems.put(607,
					new BaseItem(1, R.drawable.main_menu06_s07) {

						@Override
						public boolean action(Context context) {
							// SettingsFragment2.start opens the sign management screen with the
							// flag false, instead of calling startActivity directly.
							SettingsFragment2.start(context, SettingSignManagementActivity.class, false);
							return true;
						}
					});
			menuItems.put(608,
					new BaseItem(3, R.drawable.main_menu06_s08) {

						@Override
						public boolean action(Context context) {
							context.startActivity(new Intent(context, SettingCloseMembershipActivity.class));
							return true;
						}
					});

		}

		return menuItems;
	}

	/**
	 * On failure this shows its own customer notice before returning false, so a caller that shows
	 * another dialog stacks a second one on top.
	 */
	public static boolean checkMember(Context context) {

		if (!Preference.isMember(context)) {
			HDialog.showNotice(context, R.string.dialog_desc_menu_customer, null);
			return false;
		}

		return true;
	}

	public static boolean checkCardAccess(Context context){
		// A non-member stops here, and only checkMember's notice is shown.
		if (!checkMember(context)){
			return false;
		}
		// 고객유형 비트 1: 카드회원
		if ((Preference.getCustType(context) & 1) == 1){
			return true;
		}

		HDialog.showNotice(context, R.string.dialog_desc_menu_card, null);
		return false;
	}
}
