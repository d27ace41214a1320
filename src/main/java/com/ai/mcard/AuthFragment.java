/*
 * Builds the main payment screen and keeps it in step with server data held in static fields of
 * HomeActivity and in Preference. When the view is created, it binds views to one shared click
 * listener and requests a notification list, and the reply fills a banner pager that a Timer posts
 * slide steps to every 4 seconds. A card-list reply (MC05) stores the cards and chains a
 * parking-coupon request (MC26). That reply counts usable coupons and calls loadMainData, which
 * starts Retrofit calls, observes coupon LiveData, loads the card image through Glide and redraws
 * the grade and Bluetooth icons. Card clicks lead to a pay-token request (MA21), fingerprint auth
 * or the payment auth screen, and an MA21 reply opens OfflinePaymentFragment. The broadcast
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.ai.mcard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.APINotificationList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.ParkingCouponDetailVO;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA21;
import com.talnolix.mcard.network.protocol.MA22;
import com.talnolix.mcard.network.protocol.MC05;
import com.talnolix.mcard.network.protocol.MC26;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HPopupRenewalDialog;
import com.lormeria.crypto.HexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Requests sent with request(...) come back through the two onSuccess overloads below: one for
 * IProtocol messages and one for IAPIProtocol APIs.
 */
public class AuthFragment extends NetworkFragment
{
	/**
	 * Request code passed to startActivityForResult when onCardClick opens FingerPrintAuthActivity
	 * on the host activity.
	 */
	public static final int REQUEST_CODE_101 = 101;

	public static final int REQUEST_CODE_201 = 201;
	public static final int REQUEST_CODE_202 = 202;

	/**
	 * Created once per fragment. It is registered on every onResume and unregistered on every
	 * onPause, so its registration follows the resumed state.
	 */
	private BroadcastReceiver receiver = new StateChangeReceiver(this);

	public View rootView;
	public Context context;
	public Activity hostActivity;

	ViewPager pager;
	private BannerPagerAdapter adapter;
	/**
	 * Passed as the first argument of the APINotificationList request sent from onCreateView.
	 */
	private final int notificationCount = 15;


	public ImageView ivMembershipImg, ivMembership;
	/**
	 * Static, so these views are shared by every instance and keep the views of the most recently
	 * created view. setBluetoothSelected dereferences ivBle, so it needs onCreateView to have run
	 * at least once.
	 */
	public static ImageView ivBle, ivParking, ivQuickPaymentSetting;
	public ImageView ivFit;

	public LinearLayout llCardArea, llCardTypeArea, llMemberShipArea, llDepartmentInfo, llRefresh, llMemberChoose;
	public ImageView ivDefault, ivOnlinePayment, ivOfflinePayment,ivCard;

	public TextView tvHPoint, tvPocket, tvUnusedLabel,tvSCoupon, tvMembershipPoint, tvCouponCnt, tvCouponCntEtc, tvTriangle;

	/**
	 * Mirrors the last state passed to setSlideOpen: true while the card image area is shifted
	 * right.
	 */
	public boolean isExpanded = false;

	/**
	 * applyColorTheme writes to indexes 0 to 7, so this array must hold at least eight views
	 * before that method is called.
	 */
	public ImageView[] colorIcons ;

	private final int colorCount = 8;

	public int selectedCardIndex = 0;

	public ImageView ivDepartmentIcon;
	public ConstraintLayout llCardImgArea;
	public ImageView ivCardImg;
	public ImageView ivEventImg;

	boolean isCardVerified = false;
	
	public static AuthFragment newInstance(String param1, String param2)
	{
		AuthFragment fragment = new AuthFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	public AuthFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getArguments();
		// Cached in onCreate and used later for preferences, toasts and receiver registration.
		context = getContext();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Cached so broadcasts and startActivityForResult can go through the host activity.
		hostActivity = getActivity();
		
		rootView = inflater.inflate(R.layout.fragment_main_payment, container, false);
		
		ivCardImg = rootView.findViewById(R.id.ivCardImg);
		ivEventImg = rootView.findViewById(R.id.ivEventImg);
		ivMembershipImg = rootView.findViewById(R.id.ivMembershipImg);
		ivMembership = rootView.findViewById(R.id.ivMembership);

		llCardArea = rootView.findViewById(R.id.llCardArea);

		llCardTypeArea = rootView.findViewById(R.id.llcardTypeArea);
		llCardImgArea = rootView.findViewById(R.id.llCardImgArea);
		llMemberShipArea = rootView.findViewById(R.id.llMemberShipArea);

		llDepartmentInfo = rootView.findViewById(R.id.llDepartmentInfo);
		tvMembershipPoint = rootView.findViewById(R.id.tvMembershipPoint);

		llRefresh = rootView.findViewById(R.id.llRefresh);

		ivOnlinePayment = rootView.findViewById(R.id.ivOnlinePayment);
		ivOfflinePayment = rootView.findViewById(R.id.ivOfflinePayment);
		ivCard = rootView.findViewById(R.id.ivCard);

		ivDefault = rootView.findViewById(R.id.ivDefault);

		tvHPoint = rootView.findViewById(R.id.tvHPoint);

		tvPocket = rootView.findViewById(R.id.tvPocket);
		tvSCoupon = rootView.findViewById(R.id.tvSCoupon);
		tvCouponCnt = rootView.findViewById(R.id.tvCouponCnt);
		tvCouponCntEtc = rootView.findViewById(R.id.tvCouponCntEtc);
		tvTriangle = rootView.findViewById(R.id.tvTriangle);

		// clickListener is a field initializer, so it already exists here and one listener
		// instance serves every clickable view.
		rootView.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(clickListener);
		pager = (ViewPager) rootView.findViewById(R.id.pager);

		// A java.util.Timer cannot be reused once cancelled, and onDestroyView cancels it, so each
		// new view needs a fresh one.
		handler = new Handler();
		timer = new Timer();

		rootView.findViewById(R.id.llHpointArea).setOnClickListener(clickListener);
		rootView.findViewById(R.id.llPocketArea).setOnClickListener(clickListener);
		rootView.findViewById(R.id.llCouponArea).setOnClickListener(clickListener);
		rootView.findViewById(R.id.llSCouponArea).setOnClickListener(clickListener);
		ivCardImg.setOnClickListener(clickListener);
		ivEventImg.setOnClickListener(clickListener);
		ivMembership.setOnClickListener(clickListener);
		llRefresh.setOnClickListener(clickListener);
		ivOnlinePayment.setOnClickListener(clickListener);
		ivOfflinePayment.setOnClickListener(clickListener);
		ivCard.setOnClickListener(clickListener);

		rootView.findViewById(R.id.llCardChoose).setOnClickListener(clickListener);

		llMemberChoose = rootView.findViewById(R.id.llMemberChoose);

		ivMembershipImg.setOnClickListener(clickListener);
		llMemberChoose.setOnClickListener(clickListener);

		rootView.findViewById(R.id.llDepartmentInfoTitle).setOnClickListener(clickListener);

		rootView.findViewById(R.id.tvTermsAndConditions).setOnClickListener(clickListener);

		ivBle = rootView.findViewById(R.id.ivBLE);
		ivBle.setOnClickListener(clickListener);
		// Starts unselected. refreshGradeIcons later sets it from the adapter state, and
		// handleBleClick branches on this flag.
		ivBle.setSelected(false);
		
		ivParking = rootView.findViewById(R.id.ivParking);
		ivParking.setOnClickListener(clickListener);
		ivParking.setSelected(false);

		ivFit = rootView.findViewById(R.id.ivFit);
		ivFit.setOnClickListener(clickListener);


		ivQuickPaymentSetting = rootView.findViewById(R.id.ivSettingQuickPayment);
		ivQuickPaymentSetting.setOnClickListener(clickListener);

		// Stops any countdown left over from an earlier view. Only setSlideOpen(true) and
		// applyColorTheme start it again.
		slideTimer.cancel();

		// Members and non-members both still send the notification request below; for non-members
		// only the main view is hidden.
		if (!Preference.isMember(hostActivity)) {
			rootView.findViewById(R.id.llMainView).setVisibility(View.GONE);
		}

		// The reply arrives in onSuccess(IAPIProtocol), which builds the banner pager.
		APINotificationList request = new APINotificationList(networkProcessor, notificationCount, -1, 2, 1);
		Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + Preference.getAppState(context));
		request(request);

    	// showRenewalDialog repeats this check, so the dialog appears only while renewTarget is
    	// positive.
    	if(HomeActivity.renewTarget > 0) {
    		showRenewalDialog(HomeActivity.expDate);
		}

    	showPopupRenewalIfNeeded();

		return rootView;
	}

	/**
	 * Static accessor that returns the networkProcessor inherited by the given fragment.
	 */
	public static NetworkProcessor getNetworkProcessor(AuthFragment authFragment) {
		return authFragment.networkProcessor;
	}

	/**
	 * Replaces the card image area's layout params, keeping full width and its current measured
	 * height. That height is 0 until the area has been laid out. Opening sets a 110-pixel left
	 * margin and starts the 5-second slideTimer; closing removes the margin and cancels the timer.
	 */
	public void setSlideOpen(boolean isOpen) {
		int defaultLeft = 110;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llCardImgArea.getHeight());

		if(isOpen==false) {
			slideTimer.cancel();
			lp.setMargins(0, 0, 0 , 0);
			isExpanded = false;
		} else {
			slideTimer.start();
			lp.setMargins(defaultLeft, 0, 0 , 0);
			isExpanded = true;
		}



		llCardImgArea.setLayoutParams(lp);

	}

	/**
	 * The selected branch checks in order: a running job or a service that is not ready shows a
	 * toast and stops. An empty customer name only warns and then continues. An unbound service
	 * stops silently, and only after all checks pass is the broadcast sent. The unselected branch
	 * asks the user to turn Bluetooth on.
	 */
	public void handleBleClick(ImageView ivBle) {
		boolean selected = ivBle.isSelected();

		if (selected) {

			if(HomeActivity.jobRunning) {
				Toast.makeText(context, StringResources.decode(""), Toast.LENGTH_SHORT).show();
				return;
			}

			if(!HomeActivity.jobServiceReady) {
				Toast.makeText(context, NfcStrings.xorDecode(""), Toast.LENGTH_SHORT).show();
				return;
			}

				if (TextUtils.isEmpty(Preference.getCustName(context))) {
					Toast.makeText(context, NfcStrings.xorDecode(""), Toast.LENGTH_LONG).show();
				}

				if (!HomeActivity.serviceBound) {
					return;
				}

				hostActivity.sendBroadcast(new Intent(StringResources.decode("")));

		} else {
			HDialog.show(context,getResources().getString(R.string.dialog_title_notice),getResources().getString(R.string.dialog_desc_ble_turn_on),
					1, new String[]{getResources().getString(R.string.btn_ok)}, new DismissListener
							(this), null);
		}
	}

    /**
     * Counts down 5000 ms with 1000 ms ticks. Calling cancel and then start restarts the full 5
     * seconds.
     */
    public CountDownTimer slideTimer = new TimeoutTimer(this, 5000L, 1000L);

	/**
	 * Restarting slideTimer first makes each color pick reset the countdown. The loop then redraws
	 * all eight icons from resource names built from their number. For example, id 3 puts the
	 * selected variant in colorIcons[2] and the plain variant in the other seven. An id outside 1
	 * to 8 leaves every icon plain but is still saved. If a name does not resolve, getIdentifier
	 * returns 0 and getDrawable throws.
	 */
	public void applyColorTheme(int id) {

		slideTimer.cancel();
		slideTimer.start();


		for(int i=1; i<=8; i++) {
			int resId;

			if (i == id) {
				getResources().getIdentifier(NfcStrings.xorDecode("") + i + StringResources.decode(""), NfcStrings.xorDecode(""), getActivity().getPackageName());
				resId = getResources().getIdentifier(StringResources.decode("") + i + NfcStrings.xorDecode(""), StringResources.decode(""), getActivity().getPackageName());
				getResources().getIdentifier(NfcStrings.xorDecode("") + i, StringResources.decode(""), getActivity().getPackageName());
			} else {
				resId = getResources().getIdentifier(NfcStrings.xorDecode("") + i, StringResources.decode(""), getActivity().getPackageName());
			}

			colorIcons[i - 1].setImageDrawable(getResources().getDrawable(resId));
		}

		Preference.setFavoriteColor(getActivity(), id);
		Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + id);
	}

	/**
	 * index is only logged. The drawable starts from a default resource and is replaced when the
	 * owner card's join code matches one of two codes, compared without case. With no owner card,
	 * the method only logs.
	 */
	public void updateCardImage(int index) {
		Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + index);
		if(HomeActivity.getOwnerCard() != null) {
			Logger.log(NfcStrings.xorDecode(""), StringResources.decode(""));
			Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + index);
			int resId = getResources().getIdentifier(NfcStrings.xorDecode(""), StringResources.decode(""), hostActivity.getPackageName());

			if(HomeActivity.getOwnerCard().getJoinCD().equalsIgnoreCase(NfcStrings.xorDecode(""))) {
				resId = getResources().getIdentifier(StringResources.decode(""), NfcStrings.xorDecode(""), hostActivity.getPackageName());
			} else if(HomeActivity.getOwnerCard().getJoinCD().equalsIgnoreCase(StringResources.decode(""))) {
				resId = getResources().getIdentifier(NfcStrings.xorDecode(""), StringResources.decode(""), hostActivity.getPackageName());
			}

			ivCardImg.setImageDrawable(getResources().getDrawable(resId));
		} else {
			Logger.log(NfcStrings.xorDecode(""), StringResources.decode(""));
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		// Cleared here and set again in onResume.
		isResumed = false;

		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
		// for example when registration in onResume failed. The catch lets onPause finish in that
		// case.
		try {
			if(receiver != null) context.unregisterReceiver(receiver);
		} catch (Exception e) {}
	}

	boolean isResumed = true;
	
	public Timer timer;
	Handler handler;
	Runnable refreshTask;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);



	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onSuccess(IProtocol protocol)
	{
		super.onSuccess(protocol);

		// Clears the stored application number and replaces the static card list before re-parsing
		// it. Only after that does it chain the MC26 request, so the MC26 handling below always
		// follows a fresh card list.
		if(protocol instanceof  MC05) {
			MC05.ReceiveData data = ((MC05) protocol).getReceiveData();

			Preference.setApplNo(context, "");
			HomeActivity.cardList = data.cardList;

			//카드 정보 재입력 처리.
			HomeActivity.parseCardList();

			if(HomeActivity.membership != null) Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + HomeActivity.membership.getId());

			request(new MC26(networkProcessor, ""));

		} else if (protocol instanceof MC26) {
			MC26 MC26 = (MC26)protocol;

			// Reset before counting so repeated replies do not add up. If parkingCouponVO is null,
			// the previous coupon objects stay in place but the count stays 0.
			HomeActivity.parkingCount = 0;

			if(MC26.getReceiveData().parkingCouponVO != null) {
				HomeActivity.parkingCoupon = MC26.getReceiveData().parkingCouponVO;
				HomeActivity.parkingCouponDetails = MC26.getReceiveData().parkingCouponVO.getParkingCouponList();

				if(HomeActivity.parkingCouponDetails != null) {

					for(ParkingCouponDetailVO data : HomeActivity.parkingCouponDetails) {
						// Counts each detail whose trimmed state matches the code, ignoring case.
						// For example, three details with two matching give parkingCount 2.
						if(data.getState().trim().equalsIgnoreCase(NfcStrings.xorDecode(""))) HomeActivity.parkingCount++;
					}

				} else 	HomeActivity.parkingCount = 0;
			}

			// Runs after every MC26 reply, including one with no coupons.
			loadMainData();
		} else if(protocol instanceof MA21) {

			// Inside an HFragmentActivity, the payment screen replaces the current fragment in
			// place and the navigation is reset. Otherwise a new fragment activity is started and
			// the current activity reports RESULT_OK.
			MA21 ma21 = (MA21)protocol;

			Bundle args = new Bundle();
			args.putString(StringResources.decode(""), ma21.getPayToken());

			if (getActivity() instanceof HFragmentActivity) {
				HFragmentActivity frag = (HFragmentActivity) (getActivity());
				NetworkFragment fragment = new OfflinePaymentFragment();
				fragment.setArguments(args);
				frag.replaceFragment(fragment);
				frag.setShowClose(false);
				frag.setShowNavigation(true, true, false);
			} else {
				HFragmentActivity.startFragmentActivity(getActivity(), OfflinePaymentFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), args);
				getActivity().setResult(Activity.RESULT_OK);
			}

		}
	}
	
	@Override
	public void onSuccess(IAPIProtocol api)
	{
		// The cast assumes every IAPIProtocol reply here is an APINotificationList; any other type
		// throws ClassCastException.
		APINotificationList response = (APINotificationList)api;

		// A fresh list replaces the previous static list, so the notifications from an earlier
		// reply are dropped.
		HomeActivity.notificationList = new ArrayList<>();
		HomeActivity.notificationList.addAll(response.getNotificationDataList());

		ivDefault.setVisibility(View.INVISIBLE);

		adapter = new BannerPagerAdapter(this);
		pager.setAdapter(adapter);

		// The PostTimerTask runs at once and then every 4000 ms on this fragment's timer until
		// onDestroyView cancels it.
		refreshTask = new AutoSlideRunnable(this);
		timer.schedule(new PostTimerTask(this), 0,
				4000L);

		super.onSuccess(api);
	}

	@Override
	public void onError(IProtocol protocol, MCardException e)
	{
		super.onError(protocol, e);
	}

	/**
	 * The value is trimmed before its length is checked. A 6-character value gets a separator
	 * after its fourth character, for example "ABCDEF" becomes "ABCD", then the separator, then
	 * "EF". A failure while formatting is swallowed and the value is used as it is. The dialog
	 * offers cancel and ok, handled by ConfirmDialogListener.
	 */
	public void showRenewalDialog(String cardNo) {
		try{
			if(cardNo.trim().length() == 6) {
				cardNo = cardNo.substring(0, 4) + NfcStrings.xorDecode("") + cardNo.substring(4, 6);
			}

		} catch (Exception e) {}

		String desc = getResources().getString(R.string.renew_dialog_desc1) + cardNo;

		if(HomeActivity.renewTarget > 0){
			HDialog.show(getActivity(), getResources().getString(R.string.renew_dialog_title), desc + StringResources.decode("")
							+ "",
					2, new String[]{getResources().getString(R.string.btn_cancel),
							getResources().getString(R.string.btn_ok)},
					new ConfirmDialogListener(this),  null);
		}
	}

	/**
	 * onResume calls this whenever HomeActivity.reIssue is positive, so the dialog appears again
	 * on each resume while that holds.
	 */
	public void showReissueDialog() {

		String desc = getResources().getString(R.string.reissue_dialog_desc1);

		HDialog.show(context, "", desc, new CancelDialogListener(this));

	}

	/**
	 * Returns true at the first resolved activity whose package name starts with the given prefix.
	 * It returns false for an empty result or when the loop throws.
	 */
	public boolean hasCompatibleActivity() {
		PackageManager packageManager = getActivity().getPackageManager();
		Intent i = new Intent(NfcStrings.xorDecode(""), null);
		i.addCategory(StringResources.decode(""));
		List<ResolveInfo> infosList = packageManager.queryIntentActivities(i, 0);

		try {
			for(int j=0; j<infosList.size(); j++) {
				if(infosList.get(j).activityInfo.packageName.startsWith(NfcStrings.xorDecode(""))) {
					return true;
				}
			}

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * The image number is characters 6 and 7 of the hex string for 1. The join-code preference is
	 * first reset to a default and then overwritten with the owner card's trimmed code. Glide
	 * skips both its memory and disk caches, so every call fetches the image again. A null owner
	 * card makes updateFitVisibility throw after the load has started, and the catch only prints
	 * the stack trace.
	 */
	public void loadCardImage() {

		try {
			String imgNumber = HexUtils.toHexString(1).substring(6, 8);
			Preference.setCardJoinCd(context, StringResources.decode(""));

			if(HomeActivity.ownerCard != null) {
				Preference.setCardJoinCd(context, HomeActivity.ownerCard.getJoinCD().trim());
			}

			String imgUrl = Environment.HTTPS_CARD_IMAGE_URL + NfcStrings.xorDecode("") + imgNumber + StringResources.decode("") + Preference.getCardJoinCd(context);

			Glide.with(context)
					.load(imgUrl)
					.apply(new RequestOptions().skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE))
					.into(ivCardImg);

			updateFitVisibility(HomeActivity.getOwnerCard().getJoinCD());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows ivFit only when the join code matches one of seven codes, compared without case; any
	 * other code hides it.
	 */
	private void updateFitVisibility(String cardJoinCd) {
		if (!cardJoinCd.equalsIgnoreCase(NfcStrings.xorDecode("")) && !cardJoinCd.equalsIgnoreCase(StringResources.decode(""))
				&& !cardJoinCd.equalsIgnoreCase(NfcStrings.xorDecode("")) && !cardJoinCd.equalsIgnoreCase(StringResources.decode(""))
				&& !cardJoinCd.equalsIgnoreCase(NfcStrings.xorDecode("")) && !cardJoinCd.equalsIgnoreCase(StringResources.decode(""))
				&& !cardJoinCd.equalsIgnoreCase(NfcStrings.xorDecode(""))) {
			ivFit.setVisibility(View.GONE);
		} else ivFit.setVisibility(View.VISIBLE);
	}

	/**
	 * If extracting the hex substring fails, the request is sent with an empty image number.
	 * HomeActivity.membership must be non-null, which the caller in loadMainData checks.
	 */
	public void fetchCardImage() {
		String imageNumber = "";

		ImageLoadListener imageLoadListener = new ImageLoadListener(this);

		try {
			imageNumber = HexUtils.toHexString(2).substring(6, 8);
		} catch (Exception e) {
		}

		networkProcessor.requestCardImage(imageNumber, HomeActivity.membership.getJoinCD().trim(), imageLoadListener);
	}
	
	/**
	 * Called from onResume and after each MC26 reply. It does nothing until onCreateView has set
	 * rootView.
	 */
	public void loadMainData()
	{
		if(rootView == null) return;

		// These three requests are asynchronous, and their callbacks receive this fragment to
		// update the view later.
		if(HomeActivity.ownerCard != null) {
			String custNo = Preference.getCustNo(context);
			fetchHpoint(custNo);
			fetchJuMoney(custNo);
			isTrackClassName(custNo);

			Preference.setCustType(hostActivity, HomeActivity.ownerCard.getCardType());
		}

		if(HomeActivity.membership != null) {
			llMemberChoose.setVisibility(View.VISIBLE);
			fetchCardImage();
		}

		// Both keys must be present, because unboxing a missing value throws. When the available
		// value is exactly 1, fixed text is shown and the extra label is hidden; otherwise the
		// unavailable count is shown.
		HomeActivity.noticeCountLiveData.observe(this, couponMap -> {
			Integer available = couponMap.get(StringResources.decode(""));
			Integer unavailable = couponMap.get(NfcStrings.xorDecode(""));

			if(available == 1) {
				tvCouponCnt.setText(StringResources.decode(""));
				tvCouponCntEtc.setVisibility(View.GONE);
			} else {
				tvCouponCnt.setText(unavailable.toString());
				tvCouponCntEtc.setVisibility(View.VISIBLE);
			}
		});

		//S쿠폰 Live Data 셋팅
		HomeActivity.couponCountLiveData.observe(this, sCouponCnt -> {
			// Shows the stored total plus the posted count. For example, couponTotal 3 and a
			// posted 2 display "5".
			Integer coupon = (HomeActivity.couponTotal + sCouponCnt);
			sCouponCnt = coupon;
			tvSCoupon.setText(sCouponCnt.toString());
		});


		Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + Preference.getFavoriteColor(hostActivity));
		
		// 결재 영역 영역 로드
		
		if(HomeActivity.getOwnerCard() != null) {

			// Stored trimmed before loadCardImage, which builds the image URL from this
			// preference.
			Preference.setCardJoinCd(context, HomeActivity.ownerCard.getJoinCD().trim());
			Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + HomeActivity.getOwnerCard().getJoinCD());
			loadCardImage();
			Preference.isEnabledOntouch(hostActivity);
			
		}
		
		//멤버십 영역 로드
		refreshGradeIcons();
		
	}

	/**
	 * Shows the popup only when the stored flag equals the marker and the saved next-show day, as
	 * an int, is not after today's int.
	 */
	private void showPopupRenewalIfNeeded() {
		String tmpDate = Preference.getPopupRenewal(context);
		int nowInt = DateUtil.getTodayAsInt();

		if (StringResources.decode("").equals(tmpDate)) {
			if (Preference.getPopupRenewalShowNextDate(context) <= nowInt) {
				HPopupRenewalDialog.show(context);
			}
		}
	}

	/**
	 * Only the PIN length is logged. A PIN of exactly 6 characters is sent with the card id in
	 * MA22. Any other length, or null, opens PaymentFragment through the Transkey activity with
	 * the card.
	 */
	public void onCardSelected(Card card, String pinNo) {

		Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + (pinNo != null ? pinNo.length() : 0));
		Logger.log(NfcStrings.xorDecode(""), StringResources.decode("") + card.getId());

		if(pinNo != null && pinNo.length() == 6) {
			MA22 ma22 = new MA22(networkProcessor, pinNo, card.getId());
			request(ma22, false);
		} else {
			Bundle args = new Bundle();
			args.putSerializable("", card);
			args.putBoolean(NfcStrings.xorDecode(""), false);
			TranskeyFragmentActivity.start(hostActivity, PaymentFragment.class, TranskeyFragmentActivity.getMenuParams(true, true, false), args);
		}

	}

	/**
	 * Does nothing without an owner card. A pending payment takes priority over fingerprint. The
	 * fingerprint result returns to the host activity's onActivityResult, because the activity,
	 * not this fragment, starts it.
	 */
	public void onCardClick(Card card)
	{
		if(HomeActivity.getOwnerCard() != null) {

			if (isPaymentPending) {
				requestPayToken(card);
				return;
			}

			if (useFingerprint) {
				Intent intent = new Intent(hostActivity, FingerPrintAuthActivity.class);
				intent.putExtra(StringResources.decode(""), NfcStrings.xorDecode(""));
				intent.putExtra(StringResources.decode(""), 2);
				hostActivity.startActivityForResult(intent, REQUEST_CODE_101);

			} else {
				PaymentAuthFragment.startWithCard(hostActivity, card);
			}
		}
	}

	/**
	 * Both start false, so by default onCardClick opens PaymentAuthFragment.
	 */
	boolean isPaymentPending = false;
	boolean useFingerprint = false;
	
	public void requestPayToken(Card card){
		// The last argument joins customer number and card id, for example "C1" and "K9" give
		// "C1K9". The reply is handled in the MA21 branch of onSuccess.
		MA21 ma21 = new MA21(networkProcessor, true, Preference.getCustNo(getActivity()), card.getId(), Preference.getCustNo(getActivity()) + card.getId());
		request(ma21);
	}
	
	/**
	 * The grade prefix picks one of three Bluetooth "off" icons, or hides ivBle. When the default
	 * adapter exists and is enabled, the icon is marked selected, switched to its "on" variant and
	 * a broadcast is sent. A device without Bluetooth returns null and counts as off. The parking
	 * block runs last and can hide ivBle again. An exact grade match shows green_01 and returns,
	 * while the other match shows green_02. The grade must be non-null.
	 */
	final void refreshGradeIcons() {

		String value = Preference.getGrade(hostActivity);

		if (ivBle != null) {
			if(value.startsWith(NfcStrings.xorDecode(""))) {
				ivParking.setVisibility(View.GONE);
				ivBle.setVisibility(View.VISIBLE);
				Glide.with(this).load(R.drawable.jasmin_off).into(ivBle);
			}
			else if(value.startsWith(StringResources.decode(""))) {
				ivParking.setVisibility(View.GONE);
				ivBle.setVisibility(View.VISIBLE);
				Glide.with(this).load(R.drawable.sage_off).into(ivBle);
			}
			else if(value.startsWith(NfcStrings.xorDecode(""))) {
				ivParking.setVisibility(View.GONE);
				ivBle.setVisibility(View.VISIBLE);
				Glide.with(this).load(R.drawable.yp_bluetooth_off).into(ivBle);
			}
			else {
				ivBle.setVisibility(View.GONE);
			}

			BluetoothAdapter mBlueToothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (mBlueToothAdapter != null && mBlueToothAdapter.isEnabled()) {

				setBluetoothSelected(true);
				Logger.log(StringResources.decode(""), "" + mBlueToothAdapter.isEnabled());

				if (value.startsWith(NfcStrings.xorDecode(""))) {
					ivParking.setVisibility(View.GONE);
					ivBle.setVisibility(View.VISIBLE);
					Glide.with(this).load(R.drawable.jasmin_on).into(ivBle);

				}else if (value.startsWith(StringResources.decode(""))) {
					ivParking.setVisibility(View.GONE);
					ivBle.setVisibility(View.VISIBLE);
					Glide.with(this).load(R.drawable.sage_on).into(ivBle);
				}else if(value.startsWith(NfcStrings.xorDecode(""))) {
					ivParking.setVisibility(View.GONE);
					ivBle.setVisibility(View.VISIBLE);
					Glide.with(this).load(R.drawable.yp_bluetooth_on).into(ivBle);
				}

				hostActivity.sendBroadcast(new Intent(StringResources.decode("")));
			}

			else {
				setBluetoothSelected(false);
			}
		}

		if (ivParking != null) {
			if(NfcStrings.xorDecode("").equals(value)) {
				ivBle.setVisibility(View.GONE);
				ivParking.setVisibility(View.VISIBLE);
				ivParking.setImageResource(R.drawable.green_01);
				return;
			}

			if(!StringResources.decode("").equals(value) && !value.startsWith(NfcStrings.xorDecode(""))) {
				ivParking.setVisibility(View.GONE);
			}
			else {
				ivBle.setVisibility(View.GONE);
				ivParking.setVisibility(View.VISIBLE);
				ivParking.setImageResource(R.drawable.green_02);
			}
		}
	}

	/**
	 * Static, so it works on whichever ivBle the most recent onCreateView assigned.
	 */
	public static void setBluetoothSelected(boolean isEnable) {
		ivBle.setSelected(isEnable);
	}
	
	/**
	 * Runs the screen analytics and the payment-auth request on every resume, before the data
	 * reload.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		trackPayScreen();
		isTrackClassName(Preference.getCustNo(context));

		isResumed = true;

		if(HomeActivity.getOwnerCard() != null) {
			loadMainData();
		}

		try {
			if(HomeActivity.reIssue > 0) {
				showReissueDialog();
			}

			Logger.log(StringResources.decode(""), NfcStrings.xorDecode(""));

			if(receiver != null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(StringResources.decode(""));
				intentFilter.addAction(NfcStrings.xorDecode(""));
				// The permission argument limits delivery to senders that hold it. A null
				// scheduler delivers on the main thread, and any exception here is swallowed so
				// the icon refresh below still runs.
				context.registerReceiver(receiver, intentFilter, StringResources.decode(""), null);
			}
		} catch (Exception e) {}

		refreshGradeIcons();

	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		// Stops the banner task once the view is gone. onCreateView creates a new Timer for the
		// next view.
		if (timer != null) timer.cancel();
		super.onDestroyView();
	}

	/**
	 * Asynchronous. HpointResponseCallback handles the reply with this fragment.
	 */
	private void fetchHpoint(final String custNo) {
		RetrofitBuilder.createApi().getHpoint(custNo).enqueue(new HpointResponseCallback(this));
	}

	/**
	 * Asynchronous. JuMoneyResponseCallback handles the reply with this fragment.
	 */
	private void fetchJuMoney(final String custNo) {
		RetrofitBuilder.createApi().getJuMoney(custNo).enqueue(new JuMoneyResponseCallback(this));
	}

	/**
	 * Sends the getPaymentAuth request. FastPaymentCallback receives the reply along with this
	 * fragment.
	 */
	private void isTrackClassName(final String custNo) {
		RetrofitBuilder.createApi().getPaymentAuth(custNo).enqueue(new FastPaymentCallback(this));
	}

	/**
	 * Sends a screen hit labelled with the main_pay string and three empty fields.
	 */
	private void trackPayScreen() {
		GAManager gam = GAManager.getInstance(getContext());
		gam.sendDataLogin(getResources().getString(R.string.main_pay), "", "", "");
	}

	/**
	 * Sends an event under the main_pay string with the given action and label; the other fields
	 * are empty.
	 */
	final void trackPayEvent(String action, String label) {
		GAManager gam = GAManager.getInstance(getContext());
		gam.sendEventDataLogin(getResources().getString(R.string.main_pay), NfcStrings.xorDecode(""), action, label, "", "", "");
	}

	public void handleUri(Uri uri)
	{

	}

	/**
	 * Initialized with the fragment, before onCreateView runs. One instance handles every click on
	 * this screen.
	 */
	public View.OnClickListener clickListener = new HomeMenuClickListener(this);
	
}
