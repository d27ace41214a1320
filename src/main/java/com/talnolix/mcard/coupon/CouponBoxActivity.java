/*
 * Shows the customer's coupons as two lists, usable and used, switched by two tabs and narrowed by
 * two filter checkboxes. Every onResume starts a three-step chain. An MC07 request turns mobile
 * gift cards and EPP cards into map rows. An MC26 request appends parking rows. An HTTP POST to
 * Environment.COUPON_URL returns JSON, which onResult parses into further rows and splits between
 * the two lists by a status value. A coupon number passed in the launching intent can open
 * CouponDetailActivity directly once MC07 data arrives. CouponAdapter draws each row by its type
 * code, and HImageListener places images loaded over the network.
 */
package com.talnolix.mcard.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.mcard.NetworkHelper;
import com.ai.mcard.FontSpan;
import com.ai.mcard.ServerRequest;
import com.ai.mcard.StringDecoder;
import com.ai.mcard.PointMapper;
import com.ai.mcard.TransKeyIntents;
import com.ai.mcard.DateUtil;
import com.ai.mcard.PushNotifier;
import com.ai.mcard.ProgressDialogHelper;
import com.ai.mcard.HttpPostTask;
import com.ai.mcard.ScanLauncher;
import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.StringPairListener;
import com.ai.mcard.StringDecryptor;
import com.ai.mcard.StringUtils;
import com.ai.mcard.BaseItem;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.EppCoupon;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.network.data.ParkingCouponDetailVO;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC07;
import com.talnolix.mcard.network.protocol.MC26;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.NetworkAPIActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class CouponBoxActivity extends NetworkAPIActivity implements StringPairListener {

	//쿠폰리스트
	private ListView usableListView;
	private ListView usedListView;

	/**
	 * Both adapters are replaced with new instances on every data load and filter change, never
	 * updated in place.
	 */
	public CouponAdapter usableAdapter;
	public CouponAdapter usedAdapter;

	//사용가능 쿠폰번호
	private String selectedCouponNo;

	/*
	 *  couponType
	 *  1: 쿠폰  2: 혜택쿠폰 3: 결제쿠폰
	 */
	public int couponType;

	/**
	 * Set to this in createContentView and used as the Context for HttpPostTask and for font
	 * lookup in CouponAdapter, so it is null until createContentView has run.
	 */
	public Context adapterContext;
	
	//사용가능(탭),사용완료(탭)
	public TextView usableTab;
	public TextView usedTab;

	public LinearLayout checkBoxContainer;

	public CheckBox usableCheckBox;
	public CheckBox expiredCheckBox;
	public CheckBox branchCheckBox;

	/**
	 * Row type codes stored in each coupon map. Because these fields are final and have constant
	 * initializers, Java treats them as constant expressions, which is what lets CouponAdapter use
	 * them as switch case labels.
	 */
	public final int typeCode1 = 1;
	public final int typeCode2 = 2;
	public final int typeCode3 = 3;
	public final int typeCode4 = 4;
	public final int typeCode5 = 5;
	
	/**
	 * Filled in stages by one load chain: MC07 rows first, then parking rows from MC26, then JSON
	 * rows from onResult whose status is 3. applyFilter always reads from this list, not from the
	 * adapter.
	 */
	public List<HashMap> usableCoupons = new ArrayList<HashMap>();
	/**
	 * Filled only by onResult, from JSON rows whose status is not 3.
	 */
	public List<HashMap> usedCoupons = new ArrayList<HashMap>();

	/**
	 * These flags, not the widgets' own checked state, are what applyFilter reads. Both start true
	 * to match the setChecked(true) calls in createContentView.
	 */
	public boolean usableChecked = true;
	public boolean expiredChecked = true;

	public boolean defaultVisible = true;

	@Override
	public View createContentView(ViewGroup body, Bundle savedInstanceState) {
		View v = getLayoutInflater().inflate(R.layout.activity_coupon_box_new,
				null);
		setShowClose(false);
		setShowNavigation(true, true, true);

		usableListView = (ListView) v.findViewById(R.id.lvList);
		usedListView = (ListView) v.findViewById(R.id.lvListUsed);
		
		usableCheckBox = (CheckBox) v.findViewById(R.id.cb01);
		expiredCheckBox = (CheckBox) v.findViewById(R.id.cb02);
		branchCheckBox = (CheckBox) v.findViewById(R.id.cb03);
		
		// All three boxes start checked so that the first two agree with usableChecked and
		// expiredChecked, which also start true.
		usableCheckBox.setChecked(true);
		expiredCheckBox.setChecked(true);
		branchCheckBox.setChecked(true);

		checkBoxContainer = (LinearLayout)v.findViewById(R.id.llCb);

		usableTab = (TextView)v.findViewById(R.id.tvTab1);
		usedTab = (TextView)v.findViewById(R.id.tvTab2);

		adapterContext = this;

		final ViewGroup container = (ViewGroup)v.findViewById(R.id.llContent);

		usableTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTab(0);
			}
		});

		usedTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTab(1);
			}
		});

		usableCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is flipped first and the list is rebuilt from it. setChecked afterwards
				// forces the widget to show the flag's value, so flag and widget cannot drift
				// apart. Example: from true/true, one tap leaves usableChecked false, so only rows
				// carrying the expired marker stay in the list.
				usableChecked = !usableChecked;
				applyFilter();
				usableCheckBox.setChecked(usableChecked);
			}
		});

		expiredCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Mirrors the usable checkbox. Example: with both flags false, applyFilter finds
				// no matching branch for any row and shows an empty list.
				expiredChecked = !expiredChecked;
				applyFilter();
				expiredCheckBox.setChecked(expiredChecked);
			}
		});

		// This box does not filter: each tap opens ChangeBranchActivity with one string extra and
		// changes no flag.
		branchCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CouponBoxActivity.this, ChangeBranchActivity.class);
				intent.putExtra(ServerRequest.decryptString(""), "");
				startActivity(intent);
			}
		});

		Intent intent = getIntent();

		// These extras are read after the views exist but are only used later, once MC07 results
		// arrive and the tracking runs in onResume.
		selectedCouponNo = intent.getStringExtra(ServerRequest.decryptString(""));
		couponType = intent.getIntExtra(PushNotifier.decode(""), 0);

		// Stores an empty string as the selected coupon in preferences every time this view is
		// created.
		Preference.setSelectedCoupon(this, "");

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * 쿠폰목록 업무호출 및 콜벡
	 */
	public void requestCouponList(){
		// First step of the load chain. It sends MC07 with the stored customer number and the
		// fixed arguments 41 and typeCode2, and the answer comes back through
		// onSuccess(IProtocol).
		request(new MC07(networkProcessor, Preference.getCustNo(this), 41, typeCode2));
	}

	/*
	 * 주차장 쿠폰 동기화
	 */
	private void requestParkingCoupons(){  
		// Second step of the chain; it is called only from the MC07 branch of onSuccess, so
		// parking rows are always appended after the MC07 rows.
		request(new MC26(networkProcessor, ""));
	}

	/*
	 * 주차장 쿠폰 동기화 콜백 MC26
	 */
	public HttpPostTask couponUrlTask = null;

	/**
	 * Third step of the chain. It builds a form body from two decoded fragments around the
	 * customer number and posts it to Environment.COUPON_URL. Running on THREAD_POOL_EXECUTOR
	 * keeps the request from queuing behind AsyncTasks on the default serial executor. Setting
	 * callback to this routes the reply to onResult.
	 */
	public void loadCouponUrl(){
		String params =  ServerRequest.decryptString("") + Preference.getCustNo(this)
			 	+ PushNotifier.decode("") ;         
		couponUrlTask = new HttpPostTask(adapterContext);
		couponUrlTask.callback = this;
		couponUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Environment.COUPON_URL , params);
	}

	/**
	 * Index 0 highlights the usable tab with the underline drawable, bold text and the point
	 * color, and shows its list. Any other index does the same for the used tab. The inactive tab
	 * gets a white background, gray normal text and a hidden list.
	 */
	public void selectTab(int idx) {
		if(0 == idx){
			usableTab.setBackground(getResources().getDrawable(R.drawable.layout_tab_pointer_under_bar));
			usableTab.setTextColor(getResources().getColor(R.color.point));
			usableTab.setTypeface(null, Typeface.BOLD);
			usedTab.setBackgroundColor(getResources().getColor(R.color.white));
			usedTab.setTextColor(getResources().getColor(R.color.main_gray_89));
			usedTab.setTypeface(null, Typeface.NORMAL);
			usableListView.setVisibility(View.VISIBLE);
			usedListView.setVisibility(View.GONE);
		}else{
			usedTab.setBackground(getResources().getDrawable(R.drawable.layout_tab_pointer_under_bar));
			usedTab.setTextColor(getResources().getColor(R.color.point));
			usedTab.setTypeface(null, Typeface.BOLD);
			usableTab.setBackgroundColor(getResources().getColor(R.color.white));
			usableTab.setTextColor(getResources().getColor(R.color.main_gray_89));
			usableTab.setTypeface(null, Typeface.NORMAL);
			usableListView.setVisibility(View.GONE);
			usedListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onContentViewSet() {
		// Sets the title image once the content view is in place.
		setImageTitle(R.drawable.title_07);
	}
	
	@Override
	public void onSuccess(IProtocol protocol) {
		super.onSuccess(protocol);

		if (protocol instanceof MC07) {

			// Fresh lists on each MC07 result keep a resume-driven reload from adding the same
			// coupons twice. usedCoupons is emptied here as well and refilled later by onResult.
			usableCoupons = new ArrayList<HashMap>();
			usedCoupons = new ArrayList<HashMap>();

			MC07 mc07 = (MC07)protocol;
			List<AbstractCardData> icc = mc07.getReceiveData().cardList;
			StringBuffer sdStr; 
			
			Logger.log(PushNotifier.decode(""), ServerRequest.decryptString("") + icc.size());			
			
			if(icc != null){
				// Only card types 8 and 32 produce a row. Any other type matches no case, and its
				// freshly made map is dropped.
				for(AbstractCardData acd : icc){
					int code = acd.getCardType();
					HashMap<String,Object> map = new HashMap<String,Object>();

					switch (code) {
					//모바일상품권
					case 8:
						MobileSCoupon msc = (MobileSCoupon)acd;

						map.put(PushNotifier.decode(""), msc.getNumber().trim());
						map.put(ServerRequest.decryptString(""),typeCode1);
						map.put(PushNotifier.decode(""),ServerRequest.decryptString(""));
						map.put(PushNotifier.decode(""),"");
						map.put(ServerRequest.decryptString(""), typeCode1);
						map.put(PushNotifier.decode(""), msc.getRegDt());
						map.put(ServerRequest.decryptString(""), PushNotifier.decode("") + msc.getExpDt());

						// The default prefix is replaced by one of three alternatives, chosen by
						// the first decoded substring found in the card name; the else-if chain
						// means the first match wins.
						String cnp = ServerRequest.decryptString("");

						if(msc.getName().contains(PushNotifier.decode(""))){
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
							cnp = ServerRequest.decryptString("");
						}else if(msc.getName().contains(PushNotifier.decode(""))){
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
							cnp = ServerRequest.decryptString("");
						}else if(msc.getName().contains(PushNotifier.decode(""))){
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
							cnp = ServerRequest.decryptString("");
						}

						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));

						// Tags the row with one of two expiry markers, depending on whether the
						// prefixed expiry date is at or before the date seven days from now. Both
						// sides are parsed with Integer.parseInt, so a non-numeric date throws and
						// ends onSuccess. Comparing them as numbers follows date order only
						// because both use the same fixed-width digit layout.
						if(Integer.parseInt(PushNotifier.decode("") + msc.getExpDt().trim()) <= Integer.parseInt(DateUtil.addDaysFromNow(7, ServerRequest.decryptString("")))){
							map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						}else{
							map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						}

						// The registration date is compared with the date seven days ago; a later
						// registration gets the first marker and any other gets the second.
						// CouponAdapter picks its label from such marker values.
						if(Integer.parseInt(msc.getRegDt().trim()) > Integer.parseInt(DateUtil.addDaysFromNow(-7, PushNotifier.decode("")))){
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
						}else{
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
						}

						String sdHead = ServerRequest.decryptString("");
						map.put(PushNotifier.decode(""), sdHead);
						
						// Assembled from fixed fragments and the chosen prefix, then stored in the
						// map as a StringBuffer object rather than a String.
						sdStr = new StringBuffer().append(sdHead)
								.append(ServerRequest.decryptString(""))
								.append(PushNotifier.decode("") + cnp + ServerRequest.decryptString(""))
								.append(PushNotifier.decode(""))
								.append(ServerRequest.decryptString(""))
								.append(PushNotifier.decode(""))
								.append(ServerRequest.decryptString(""));

						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						// Takes element 2 of the name split by a decoded separator, so the name
						// must split into at least three parts; otherwise
						// ArrayIndexOutOfBoundsException is thrown.
						map.put(PushNotifier.decode(""), cnp + ServerRequest.decryptString("") + msc.getName().toString().split(PushNotifier.decode(""))[2] + ServerRequest.decryptString(""));
						map.put(PushNotifier.decode(""), sdStr);
						map.put(ServerRequest.decryptString(""), "");
						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						// An empty list stands in for the nested list that JSON rows in onResult
						// fill with per-coupon detail maps.
						map.put(PushNotifier.decode(""), new ArrayList());

						usableCoupons.add(map);
						break;
					case 32:
						//EPP상품권
						EppCoupon epc = (EppCoupon)acd;

						// EPP rows get typeCode1 under one key and typeCode5 under another; the
						// adapter's switch reads one of these keys to choose how to draw the row.
						map.put(ServerRequest.decryptString(""),epc.getEventCd());
						map.put(PushNotifier.decode(""), typeCode1);
						map.put(ServerRequest.decryptString(""), epc.getEventGuide());
						map.put(PushNotifier.decode(""),"");
						map.put(ServerRequest.decryptString(""), typeCode5);
						// For the EPP coupon kind matched by a decoded value whose event end date
						// has already passed, both displayed dates are set to today. Every other
						// coupon keeps its own event start and end dates.
						if(PushNotifier.decode("").equals(epc.getEppCpnTy()) && (Integer.parseInt(epc.getEventEndDt().trim()) < Integer.parseInt(DateUtil.formatNow(ServerRequest.decryptString(""))))){
							map.put(PushNotifier.decode(""), DateUtil.formatNow(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""), DateUtil.formatNow(ServerRequest.decryptString("")));
						}else{
							map.put(PushNotifier.decode(""), epc.getEventStartDt());
							map.put(ServerRequest.decryptString(""), epc.getEventEndDt());
						}
						map.put(PushNotifier.decode(""), AmountFormat.formatNumber(epc.getEppCpnMthTo()));
						map.put(ServerRequest.decryptString(""),"");
						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						// The same seven-day expiry rule as mobile gift rows, here applied to the
						// EPP coupon expiry date.
						if(Integer.parseInt(epc.getEppCpnExpDt().trim()) <= Integer.parseInt(DateUtil.addDaysFromNow(7, PushNotifier.decode("")))){
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
						}else{
							map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
						}

						// A row counts as recent when its event start date is later than seven
						// days ago.
						if(Integer.parseInt(epc.getEventStartDt().trim()) > Integer.parseInt(DateUtil.addDaysFromNow(-7, ServerRequest.decryptString("")))){
							map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						}else{
							map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						}

						map.put(PushNotifier.decode(""), epc.getEventObjStoreNm());
						map.put(ServerRequest.decryptString(""), epc.getEventObjTcpNm());
						map.put(PushNotifier.decode(""), epc.getEventObjTy());
						map.put(ServerRequest.decryptString(""), epc.getEventGuide());
						map.put(PushNotifier.decode(""), epc.getEventKnd());
						// A count equal to a decoded value is replaced by fixed text. Any other
						// count is trimmed, parsed as an int and given a suffix, so a non-numeric
						// count throws NumberFormatException.
						if(ServerRequest.decryptString("").equals(epc.getEppCpnCnt())){
							map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						}else{
							map.put(PushNotifier.decode(""), Integer.parseInt(epc.getEppCpnCnt().trim()) + ServerRequest.decryptString(""));
						}

						sdStr = new StringBuffer()
								.append(PushNotifier.decode(""))
								.append(ServerRequest.decryptString(""))
								.append(PushNotifier.decode(""))
								.append(ServerRequest.decryptString(""))
								.append(PushNotifier.decode(""))
								.append(ServerRequest.decryptString(""));
						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						map.put(PushNotifier.decode(""), "");
						// When the lower and upper purchase bounds are equal, a single amount is
						// shown. Otherwise both bounds appear as a range, each formatted by
						// AmountFormat.
						if(epc.getEppCpnMthFr().equals(epc.getEppCpnMthTo())){
							map.put(ServerRequest.decryptString(""), AmountFormat.formatNumber(epc.getEppCpnAmt()) + PushNotifier.decode("") + AmountFormat.formatNumber(epc.getEppCpnMthFr()) + ServerRequest.decryptString(""));
						}else{
							map.put(PushNotifier.decode(""), AmountFormat.formatNumber(epc.getEppCpnAmt()) + ServerRequest.decryptString("") + AmountFormat.formatNumber(epc.getEppCpnMthFr()) +PushNotifier.decode("") + AmountFormat.formatNumber(epc.getEppCpnMthTo()) + ServerRequest.decryptString(""));
						}

						map.put(PushNotifier.decode(""), sdStr);
						map.put(ServerRequest.decryptString(""), "");
						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						map.put(PushNotifier.decode(""), ServerRequest.decryptString(""));
						map.put(PushNotifier.decode(""), new ArrayList());

						usableCoupons.add(map);
						break;
					}
				}

				//쿠폰선택
				if(selectedCouponNo != null && !selectedCouponNo.equals("") && usableCoupons.size() > 0){
					for(int i = 0; i < usableCoupons.size(); i++){
						if(usableCoupons.get(i).get(ServerRequest.decryptString("")).toString().equalsIgnoreCase(selectedCouponNo)){
							Intent intent = new Intent(this, CouponDetailActivity.class);
							intent.putExtra(PushNotifier.decode(""), usableCoupons.get(i));

							// Only types 1 to 3 add a type extra; for any other couponType the
							// detail intent carries the coupon map alone.
							if(couponType == 1){
								intent.putExtra(ServerRequest.decryptString(""), typeCode1);
							}else if(couponType == 2){
								intent.putExtra(PushNotifier.decode(""), typeCode2);
							}else if(couponType == 3) {
								intent.putExtra(ServerRequest.decryptString(""), typeCode3);
							}

							// Cleared before starting the activity so the jump happens only once.
							// The return that follows skips requestParkingCoupons, so this pass
							// never loads parking or JSON rows. Coming back runs onResume, which
							// restarts the full chain with the number already cleared.
							selectedCouponNo = null;
							startActivity(intent);

							return;
						}
					}
				}
			}

			// 주차장 쿠폰 체크
			requestParkingCoupons();
		}else if(protocol instanceof MC26){
			MC26 mc26 = (MC26) protocol;

			if(mc26.getReceiveData().parkingCouponVO != null){
				if(mc26.getReceiveData().parkingCouponVO.getParkingCouponList() != null){

					// Adds one row per parking list entry. Each row holds only typeCode2 and two
					// fixed values, so rows differ only in how many there are.
					for(ParkingCouponDetailVO carData : mc26.getReceiveData().parkingCouponVO.getParkingCouponList()){
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put(PushNotifier.decode(""), typeCode2);
						map.put(ServerRequest.decryptString(""), PushNotifier.decode(""));
						map.put(ServerRequest.decryptString(""), "");
						usableCoupons.add(map);
					}
				}
			}

			// Sits outside both null checks, so the third step follows every MC26 result, even one
			// with no parking data.
			loadCouponUrl();
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
	}
	
	@Override
	public void onSuccess(IAPIProtocol response) {
		super.onSuccess(response);
	}
	
	@Override
	public void onError(McardResponse response) {
		
	}
	
	@Override
	public void onResume() {
		
		if(couponType == typeCode1){
			isTrackedClass(this.getResources().getString(R.string.coupons));
		}else if(couponType == typeCode2){
			isTrackedClass(this.getResources().getString(R.string.main_benefit_coupons));
		}else if(couponType == typeCode3){
			isTrackedClass(this.getResources().getString(R.string.pay_coupons));
		}
		
		super.onResume();
		requestCouponList();
	}
	
	/*
	 * 필터 적용
	 */
	public void applyFilter(){

		List<HashMap> uslist = new ArrayList<HashMap>();

		for(HashMap map : usableCoupons){
			//모두 체크
			if(usableChecked && expiredChecked){
				uslist.add(map);
			}
			//기간내상품권
			else if(usableChecked){
				if(map.get(PushNotifier.decode("")).toString().equalsIgnoreCase(ServerRequest.decryptString("")) ||
						map.get(PushNotifier.decode("")).toString().equalsIgnoreCase(ServerRequest.decryptString(""))){
					uslist.add(map);
				}
			}
			//기간만료상품권
			else if(expiredChecked){
				if(map.get(PushNotifier.decode("")).toString().equalsIgnoreCase(ServerRequest.decryptString(""))){
					uslist.add(map);
				}
			}
		}

		// Replaces whatever adapter onResult set; the used list is never filtered.
		usableAdapter = new CouponAdapter(uslist);
		usableListView.setAdapter(usableAdapter);
		usableAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(String response, String resultCode) {
			
		try {

			ArrayList<HashMap> all = new ArrayList<HashMap>();
			// usedCoupons is reset here, but usableCoupons is not; JSON rows are appended to the
			// MC07 and MC26 rows built earlier in the same chain.
			usedCoupons = new ArrayList<HashMap>();
			JSONObject json = new JSONObject(response);

			// The count is read with get().toString() and then parsed, so either a JSON number or
			// a numeric string works. A missing key throws JSONException and skips everything
			// below.
			if(Integer.parseInt(json.get(PushNotifier.decode("")).toString()) > 0){
				ArrayList<HashMap> cnb = new ArrayList<HashMap>();
				JSONArray jobs = json.getJSONArray(ServerRequest.decryptString(""));
				
				for (int i=0; i < jobs.length(); i++) {
					// Each item has its own try, so a malformed item is logged and left out while
					// the rest of the section still loads.
					try {
						JSONObject job = jobs.getJSONObject(i);
						// Pulling items from the array
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put(PushNotifier.decode(""), typeCode3);
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getInt(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						
						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}else{
							map.put(PushNotifier.decode(""), "");
						}
						
						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}else{
							map.put(PushNotifier.decode(""), "");
						}
						
						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}else{
							map.put(PushNotifier.decode(""), "");
						}
						
						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}else{
							map.put(PushNotifier.decode(""), "");
						}
						
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getInt(PushNotifier.decode("")));
						ArrayList<HashMap> dinl = new ArrayList<HashMap>();
						JSONArray jobMCNs = job.getJSONArray(ServerRequest.decryptString(""));
						// The loop bound comes from a count field of the item, not from
						// jobMCNs.length(). If the count exceeds the array length, getJSONObject
						// throws, and the item's catch drops the whole item.
						for (int j=0; j < job.getInt(PushNotifier.decode("")); j++) {
							JSONObject jobMCN = jobMCNs.getJSONObject(j);	
							HashMap<String,Object> dimap = new HashMap<String,Object>();
							dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));	
							dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));						
							// Each detail entry is filled according to an integer field. Value 0
							// stores two strings; value 1 stores an int and, when another int is
							// 0, a string; any other value stores one string.
							if(jobMCN.getInt(ServerRequest.decryptString("")) == 0){
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));

							}else if(jobMCN.getInt(PushNotifier.decode("")) == 1){
								dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));
								if(jobMCN.getInt(ServerRequest.decryptString("")) == 0){
									dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));
								}
							}else{
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));
							}
							dimap.put(PushNotifier.decode(""), jobMCN.getInt(ServerRequest.decryptString("")));
							dinl.add(dimap);
						}
						map.put(PushNotifier.decode(""), dinl);
						map.put(ServerRequest.decryptString(""),	job.getInt(PushNotifier.decode("")));

						// This optional string is copied only when the related integer field is
						// above zero.
						if(job.getInt(ServerRequest.decryptString("")) > 0){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}
						map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						cnb.add(map);
					}catch (Exception e) {
						Logger.log(PushNotifier.decode(""), ServerRequest.decryptString("") + e.toString());	
					}
				}

				// Sorts ascending by an integer field. Collections.sort is stable, so rows with
				// equal values keep their JSON order. Example: values 3, 1, 2 come out as 1, 2, 3.
				// A missing or non-numeric value throws from the comparator, and because only
				// JSONException is caught, that exception leaves onResult.
				Collections.sort(cnb, new Comparator<HashMap>() {
					@Override
					public int compare(HashMap lhs, HashMap rhs) {
						int l = Integer.parseInt(lhs.get(StringDecryptor.decrypt("")).toString());
						int r = Integer.parseInt(rhs.get(PointMapper.decodeXorString("")).toString());
						
						if (l > r)
							return 1;
						else if (l < r)
							return -1;
						return 0;
					}
				});

				// Sections are concatenated, so ordering holds only within a section, never across
				// the whole list.
				all.addAll(cnb);
			}

			// The second section has the same item shape and sort as the first; its rows also get
			// typeCode3.
			if(Integer.parseInt(json.get(PushNotifier.decode("")).toString()) > 0){
				ArrayList<HashMap> cnb = new ArrayList<HashMap>();
				JSONArray jobs = json.getJSONArray(ServerRequest.decryptString(""));
				for (int i=0; i < jobs.length(); i++) {
					try {
						JSONObject job = jobs.getJSONObject(i);
						// Pulling items from the array
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put(PushNotifier.decode(""), typeCode3);
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getInt(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						
						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}
						else{
							map.put(PushNotifier.decode(""), "");
						}

						if(job.has(ServerRequest.decryptString("")))
							map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));
						else{
							map.put(PushNotifier.decode(""), "");
						}

						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));
						}
						else{
							map.put(PushNotifier.decode(""), "");
						}

						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}
						else{
							map.put(PushNotifier.decode(""), "");
						}

						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getInt(PushNotifier.decode("")));
						
						ArrayList<HashMap> dinl = new ArrayList<HashMap>();
						JSONArray jobMCNs = job.getJSONArray(ServerRequest.decryptString(""));
						for (int j=0; j < job.getInt(PushNotifier.decode("")); j++) {
							JSONObject jobMCN = jobMCNs.getJSONObject(j);	
							HashMap<String,Object> dimap = new HashMap<String,Object>();
							dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));	
							dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));						
							if(jobMCN.getInt(ServerRequest.decryptString("")) == 0){
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));

							}else if(jobMCN.getInt(PushNotifier.decode("")) == 1){
								dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));

								if(jobMCN.getInt(ServerRequest.decryptString("")) == 0)
									dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));

							}else{
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));
							}
							dimap.put(PushNotifier.decode(""), jobMCN.getInt(ServerRequest.decryptString("")));
							dinl.add(dimap);
						}

						map.put(PushNotifier.decode(""), dinl);
						map.put(ServerRequest.decryptString(""), job.getInt(PushNotifier.decode("")));

						if(job.getInt(ServerRequest.decryptString("")) > 0){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}

						map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));
						map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						cnb.add(map);
					}catch (Exception e) {
						Logger.log(PushNotifier.decode(""), ServerRequest.decryptString("") + e.toString());	
					}
				}

				Collections.sort(cnb, new Comparator<HashMap>() {
					public int compare(HashMap lhs, HashMap rhs) {
						int l = Integer.parseInt(lhs.get(TransKeyIntents.decodeXorString("")).toString());
						int r = Integer.parseInt(rhs.get(BaseItem.decodeString("")).toString());

						if (l > r)
							return 1;
						else if (l < r)
							return -1;
						return 0;
					}
				});

				all.addAll(cnb);
			}

			// The third section repeats the same shape, again with typeCode3 rows sorted within
			// the section.
			if(Integer.parseInt(json.get(PushNotifier.decode("")).toString()) > 0){
				ArrayList<HashMap> cnb = new ArrayList<HashMap>();
				JSONArray jobs = json.getJSONArray(ServerRequest.decryptString(""));
				for (int i=0; i < jobs.length(); i++) {
					try {
						JSONObject job = jobs.getJSONObject(i);

						// Pulling items from the array
						HashMap<String,Object> map = new HashMap<String,Object>();
						
						map.put(PushNotifier.decode(""), typeCode3);
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getInt(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
						
						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}else{
							map.put(PushNotifier.decode(""), "");
						}
						
						if(job.has(ServerRequest.decryptString("")))
							map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));
						else{
							map.put(PushNotifier.decode(""), "");
						}

						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));
						}
						else{
							map.put(PushNotifier.decode(""), "");
						}

						if(job.has(ServerRequest.decryptString(""))){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}
						else{
							map.put(PushNotifier.decode(""), "");
						}

						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
						map.put(ServerRequest.decryptString(""), job.getInt(PushNotifier.decode("")));

						ArrayList<HashMap> dinl = new ArrayList<HashMap>();

						JSONArray jobMCNs = job.getJSONArray(ServerRequest.decryptString(""));
						for (int j=0; j < job.getInt(PushNotifier.decode("")); j++) {
							JSONObject jobMCN = jobMCNs.getJSONObject(j);	

							HashMap<String,Object> dimap = new HashMap<String,Object>();

							dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));	
							dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));						
							if(jobMCN.getInt(ServerRequest.decryptString("")) == 0){
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));

							}else if(jobMCN.getInt(PushNotifier.decode("")) == 1){
								dimap.put(ServerRequest.decryptString(""), jobMCN.getInt(PushNotifier.decode("")));

								if(jobMCN.getInt(ServerRequest.decryptString("")) == 0)
									dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));

							}else{
								dimap.put(PushNotifier.decode(""), jobMCN.getString(ServerRequest.decryptString("")));
							}

							dimap.put(PushNotifier.decode(""), jobMCN.getInt(ServerRequest.decryptString("")));
							dinl.add(dimap);
						}

						map.put(PushNotifier.decode(""), dinl);
						map.put(ServerRequest.decryptString(""), job.getInt(PushNotifier.decode("")));
						
						if(job.getInt(ServerRequest.decryptString("")) > 0){
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						}

						map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));
						map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
						cnb.add(map);
					}catch (Exception e) {
						Logger.log(PushNotifier.decode(""), ServerRequest.decryptString("") + e.toString());	
					}
				}

				Collections.sort(cnb, new Comparator<HashMap>() {
					public int compare(HashMap lhs, HashMap rhs) {		
						int l = Integer.parseInt(lhs.get(SimpleItem.decode("")).toString());
						int r = Integer.parseInt(rhs.get(StringDecoder.decode("")).toString());

						if (l > r)
							return 1;
						else if (l < r)
							return -1;
						return 0;
					}
				});

				all.addAll(cnb);
			}

			// The fourth section is optional and read only when its key exists. Its rows get
			// typeCode4 and carry no nested detail list.
			if(json.has(PushNotifier.decode(""))){
				if(Integer.parseInt(json.get(ServerRequest.decryptString("")).toString()) > 0){
					ArrayList<HashMap> cnb = new ArrayList<HashMap>();
					JSONArray jobss = json.getJSONArray(PushNotifier.decode(""));
					for (int i=0; i < jobss.length(); i++) {
						try {
							JSONObject job = jobss.getJSONObject(i);
							// Pulling items from the array
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put(ServerRequest.decryptString(""), typeCode4);
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""), job.getInt(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""),	job.getString(ServerRequest.decryptString("")));

							if(job.has(PushNotifier.decode(""))){
								map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
							}else{
								map.put(ServerRequest.decryptString(""), "");
							}

							if(job.has(PushNotifier.decode(""))){
								map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
							}else{
								map.put(ServerRequest.decryptString(""), "");
							}

							if(job.has(PushNotifier.decode(""))){
								map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
							}else{
								map.put(ServerRequest.decryptString(""), "");
							}

							if(job.has(PushNotifier.decode(""))){
								map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
							}else{
								map.put(ServerRequest.decryptString(""), "");
							}

							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""), job.getString(ServerRequest.decryptString("")));
							map.put(PushNotifier.decode(""), job.getInt(ServerRequest.decryptString("")));
							
							if(job.getInt(PushNotifier.decode("")) > 0){
								map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
							}
							
							map.put(ServerRequest.decryptString(""),	job.getString(PushNotifier.decode("")));
							map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
							map.put(ServerRequest.decryptString(""), job.getString(PushNotifier.decode("")));
							cnb.add(map);
						}catch (Exception e) {
							Logger.log(ServerRequest.decryptString(""), PushNotifier.decode("") + e.toString());	
						}
					}

					Collections.sort(cnb, new Comparator<HashMap>() {
						public int compare(HashMap lhs, HashMap rhs) {
							int l = Integer.parseInt(lhs.get(NetworkHelper.decodeString("")).toString());
							int r = Integer.parseInt(rhs.get(StringDecoder.decode("")).toString());

							if (l > r)
								return 1;
							else if (l < r)
								return -1;
							return 0;
						}
					});

					all.addAll(cnb);
				}
			}

			// Splits every parsed row by a numeric status field: rows equal to 3 join the usable
			// list, and all others go to the used list. Example: statuses 3, 1, 3, 2 add two rows
			// to each list.
			for(HashMap map : all){
				if(Integer.parseInt(map.get(ServerRequest.decryptString("")).toString()) == 3){
					usableCoupons.add(map);
				}else{
					usedCoupons.add(map);
				}
			}

			// An adapter over the full usable list is set briefly. applyFilter then replaces it
			// with a filtered one, so the current checkbox state carries over to every reload.
			usableAdapter = new CouponAdapter(usableCoupons);
			usableListView.setAdapter(usableAdapter);

			//사용완료
			usedAdapter = new CouponAdapter(usedCoupons);
			usedListView.setAdapter(usedAdapter);

			applyFilter();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws coupon rows from a list of maps; it holds the list passed to it, not a copy of it.
	 * Each row's switch value chooses the name, content, expiry text, icon and click target.
	 */
	private class CouponAdapter extends BaseAdapter implements View.OnClickListener {

		public List<HashMap> list;
		/**
		 * parseSDF reads raw coupon dates and viewSDF formats them for display. Both use decoded
		 * patterns and the default locale.
		 */
		public SimpleDateFormat parseSDF = new SimpleDateFormat(DateUtil.decodeXor(""));
		public SimpleDateFormat viewSDF = new SimpleDateFormat(ScanLauncher.decode(""));
		/**
		 * A format string with one placeholder, filled by String.format with the formatted expiry
		 * date.
		 */
		public String expDateStr = getResources().getString(R.string.label_coupon_expdate2);

		public CouponAdapter(List<HashMap> list){
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -7);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			Holder h;
			if(v == null){
				v = getLayoutInflater().inflate(R.layout.list_item_couponbox_new, null);
				h = new Holder();

				h.llCoupon = (LinearLayout)v.findViewById(R.id.llCoupon);
				h.ivIcon = (ImageView)v.findViewById(R.id.ivIcon);
				h.tvCouponName = (TextView)v.findViewById(R.id.tvCouponName);
				h.tvCouponContent = (TextView)v.findViewById(R.id.tvCouponContent);
				h.tvCouponExp = (TextView)v.findViewById(R.id.tvCouponExp);
				h.tvLabelNew = (TextView)v.findViewById(R.id.tvLabelNew);
				v.setTag(h);
			}else{
				h = (Holder)v.getTag();
			}
			// Recycled rows may have been hidden by the typeCode3 branch while showing another
			// coupon, so visibility is reset first.
			h.llCoupon.setVisibility(View.VISIBLE);
			
			// One marker value shows a purple "new" label and another a red "ending" label. Any
			// other value hides the label, which also clears a label left on a recycled view.
			if(list.get(position).get(DateUtil.decodeXor("")).toString().equalsIgnoreCase(ScanLauncher.decode(""))){
				h.tvLabelNew.setBackgroundColor(getResources().getColor(R.color.purple));
				h.tvLabelNew.setText(getResources().getString(R.string.coupon_box_new));
				h.tvLabelNew.setVisibility(View.VISIBLE);
				
			}else if(list.get(position).get(DateUtil.decodeXor("")).toString().equalsIgnoreCase(ScanLauncher.decode(""))){
				h.tvLabelNew.setBackgroundColor(getResources().getColor(R.color.point_red_color));
				h.tvLabelNew.setText(getResources().getString(R.string.coupon_box_end));
				h.tvLabelNew.setVisibility(View.VISIBLE);
				
			}else{
				h.tvLabelNew.setVisibility(View.GONE);
			}

			final LinearLayout llCoupon = h.llCoupon;
			Logger.log(DateUtil.decodeXor(""), ScanLauncher.decode("") + list.get(position).get(DateUtil.decodeXor("")));
			String amountStr0 = "";
			String amountStr = "";

			SpannableString sp = new SpannableString("");
			SpannableString sp1 = new SpannableString("");

			// The stored value is cast to Integer, so a row without it throws
			// NullPointerException. Types other than 1, 3, 4 or 5 go to default, which sets no
			// text, icon or listener.
			switch (Integer.valueOf((Integer) list.get(position).get(ScanLauncher.decode("")))) {
			case typeCode1:
				sp1 = new SpannableString(DateUtil.decodeXor(""));
				h.tvCouponName.setText(sp1);
				h.tvCouponContent.setText(list.get(position).get(ScanLauncher.decode("")).toString() + list.get(position).get(DateUtil.decodeXor("")).toString());
				h.llCoupon.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Passes the whole row map to the detail screen and adds the type extra
						// only when couponType is 1, 2 or 3.
						Intent intent = new Intent(CouponBoxActivity.this, CouponDetailActivity.class);
						intent.putExtra(TransKeyIntents.decodeXorString(""), list.get(position));

						if(couponType == typeCode1){
							intent.putExtra(ActivityKeyboardHelper.decode(""), typeCode1);
						}else if(couponType == typeCode2){
							intent.putExtra(TransKeyIntents.decodeXorString(""), typeCode2);
						}else if(couponType == typeCode3){
							intent.putExtra(ActivityKeyboardHelper.decode(""), typeCode3);
						}

						startActivity(intent);
					}
				});

				// A six-character date gets a decoded prefix so that it matches parseSDF's
				// pattern. Any failure, including a missing value or a parse error, leaves the
				// expiry text empty instead of crashing the list.
				try {
					String refDt = list.get(position).get(ScanLauncher.decode("")).toString();

					if(refDt != null && refDt.trim().length() == 6){
						refDt = DateUtil.decodeXor("") + refDt;
					}

					h.tvCouponExp.setText(String.format(expDateStr, viewSDF.format(parseSDF.parse(refDt))) + ScanLauncher.decode("") + getResources().getString(R.string.coupon_box_until));
				} catch (Exception e) {
					h.tvCouponExp.setText("");
				}
				h.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.coupon_icon_special));
				break;
			// Builds content and name texts from optional fields, appending each part only when
			// its value is present.
			case typeCode3:
				if(list.get(position).get(DateUtil.decodeXor("")) != null){
					amountStr0 = "" + list.get(position).get(ScanLauncher.decode("")).toString();
				}

				amountStr0 = list.get(position).get(DateUtil.decodeXor("")) != null ? amountStr0 + list.get(position).get(ScanLauncher.decode("")).toString() : amountStr0;

				sp = new SpannableString(amountStr0);

				if(list.get(position).get(DateUtil.decodeXor("")) != null){
					if(list.get(position).get(ScanLauncher.decode("")) != null){
						// The font span stops before the trailing suffix. Example: content of
						// length 5 whose suffix has length 1 gets the font on characters 0 to 4.
						sp.setSpan(new FontSpan ("", ResourceUtil.getFont(adapterContext)), 0, sp.length() - list.get(position).get(DateUtil.decodeXor("")).toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						sp.setSpan(new FontSpan ("", ResourceUtil.getFont(adapterContext)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				if(list.get(position).get(ScanLauncher.decode("")) != null){
					amountStr = "" + list.get(position).get(DateUtil.decodeXor("")).toString();
				}

				amountStr = list.get(position).get(ScanLauncher.decode("")) != null ? amountStr + list.get(position).get(DateUtil.decodeXor("")).toString() : amountStr;

				sp1 = new SpannableString(amountStr);

				if(list.get(position).get(ScanLauncher.decode("")) != null){
					if(list.get(position).get(DateUtil.decodeXor("")) != null){

					}else{

					}
				}

				h.tvCouponName.setText(sp1);
				h.tvCouponContent.setText(sp);

				h.llCoupon.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CouponBoxActivity.this, CouponDetailActivity.class);
						intent.putExtra(ScanLauncher.decode(""), list.get(position));

						if(couponType == typeCode1){
							intent.putExtra(ServerRequest.decryptString(""), typeCode1);
						}else if(couponType == typeCode2){
							intent.putExtra(ScanLauncher.decode(""), typeCode2);
						}else if(couponType == typeCode3){
							intent.putExtra(ServerRequest.decryptString(""), typeCode3);
						}

						startActivity(intent);
					}
				});
				try {
					String refDt = list.get(position).get(ScanLauncher.decode("")).toString();
					
					if(refDt != null && refDt.trim().length() == 6){
						refDt = DateUtil.decodeXor("") + refDt;
					}

					h.tvCouponExp.setText(String.format(expDateStr, viewSDF.format(parseSDF.parse(refDt))) + ScanLauncher.decode("") + getResources().getString(R.string.coupon_box_until));
				} catch (Exception e) {
					h.tvCouponExp.setText("");
				}

				// When this numeric field is not 2, the icon URL comes from one field. When it is
				// 2, the row is shown or hidden according to expiredChecked, and the URL comes
				// from another field.
				if(Integer.parseInt(list.get(position).get(DateUtil.decodeXor("")).toString()) != 2){
					String imgUrl = Environment.COUPON_IMG_URL + list.get(position).get(ScanLauncher.decode("")).toString();
					
					if(imgUrl != null && imgUrl.trim().length() > 0){

						imgUrl = StringUtils.joinUrl(Environment.HTTP_URL, imgUrl);
						// The tag is set before the request so that HImageListener can ignore a
						// reply that arrives after this view has been recycled for another row.
						h.ivIcon.setTag(imgUrl);

						networkProcessor.request(imgUrl, new HImageListener(h.ivIcon));
					}
				}else{
					// The row is shown or hidden here, inside drawing, according to
					// expiredChecked, so changing the filter only takes effect the next time the
					// row is drawn.
					if(expiredChecked){
						h.llCoupon.setVisibility(View.VISIBLE);
					}else{
						h.llCoupon.setVisibility(View.GONE);
					}

					String imgUrl = Environment.COUPON_IMG_URL + list.get(position).get(DateUtil.decodeXor("")).toString();
					
					if(imgUrl != null && imgUrl.trim().length() > 0){

						imgUrl = StringUtils.joinUrl(Environment.HTTP_URL, imgUrl);
						h.ivIcon.setTag(imgUrl);

						networkProcessor.request(imgUrl, new HImageListener(h.ivIcon));
					}
				}
				break;
			// Rows from the fourth JSON section have no icon; their text is built from optional
			// fields the same way as in typeCode3.
			case typeCode4:
				h.ivIcon.setVisibility(View.GONE);
				if(list.get(position).get(ScanLauncher.decode("")) != null){
					amountStr0 = amountStr + list.get(position).get(DateUtil.decodeXor("")).toString();
				}

				amountStr0 = list.get(position).get(ScanLauncher.decode("")) != null ? amountStr0 + list.get(position).get(DateUtil.decodeXor("")).toString() : amountStr0;

				sp = new SpannableString(amountStr0);

				if(list.get(position).get(ScanLauncher.decode("")) != null){
					if(list.get(position).get(DateUtil.decodeXor("")) != null){

					}else{

					}
				}

				if(list.get(position).get(ScanLauncher.decode("")) != null){
					amountStr = "" + list.get(position).get(DateUtil.decodeXor("")).toString();
				}

				amountStr = list.get(position).get(ScanLauncher.decode("")) != null ? amountStr + list.get(position).get(DateUtil.decodeXor("")).toString() : amountStr;

				sp1 = new SpannableString(amountStr);

				if(list.get(position).get(ScanLauncher.decode("")) != null){
					if(list.get(position).get(DateUtil.decodeXor("")) != null){

					}else{

					}
				}

				h.tvCouponName.setText(sp1);
				h.tvCouponContent.setText(sp);

				h.llCoupon.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						new Intent(CouponBoxActivity.this, CouponDetailActivity.class);
					}
				});

				// Same expiry handling as the other branches: a six-character date is prefixed
				// before parsing, and any failure leaves the text empty.
				try {
					String refDt = list.get(position).get(ScanLauncher.decode("")).toString();
					if(refDt != null && refDt.trim().length() == 6)
						refDt = DateUtil.decodeXor("") + refDt;
					h.tvCouponExp.setText(String.format(expDateStr, viewSDF.format(parseSDF.parse(refDt))) + ScanLauncher.decode("") + getResources().getString(R.string.coupon_box_until));
				}catch (Exception e) {
					h.tvCouponExp.setText("");
				}

				if(Integer.parseInt(list.get(position).get(DateUtil.decodeXor("")).toString()) != 2 && !list.get(position).get(ScanLauncher.decode("")).toString().equalsIgnoreCase(DateUtil.decodeXor(""))){
					list.get(position).get(ScanLauncher.decode("")).toString().equalsIgnoreCase(DateUtil.decodeXor(""));
				}

				if(list.get(position).get(ScanLauncher.decode("")).toString().equalsIgnoreCase(DateUtil.decodeXor(""))){
					return v;
				}

				list.get(position).get(ScanLauncher.decode("")).toString().equalsIgnoreCase(DateUtil.decodeXor(""));
				break;
			// EPP rows: the name comes from one field, the content joins two fields, and a fixed
			// brand icon is shown.
			case typeCode5:
				sp1 = new SpannableString(list.get(position).get(DateUtil.decodeXor("")).toString());
				h.tvCouponName.setText(sp1);
				h.tvCouponContent.setText(list.get(position).get(ScanLauncher.decode("")).toString() + list.get(position).get(DateUtil.decodeXor("")).toString());
				h.llCoupon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CouponBoxActivity.this, CouponDetailActivity.class);
						// Same detail launch as typeCode1 rows; the row map travels as an intent
						// extra.
						intent.putExtra(StringDecoder.decode(""), list.get(position));

						if(couponType == typeCode1){
							intent.putExtra(ProgressDialogHelper.decode(""), typeCode1);
						}else if(couponType == typeCode2){
							intent.putExtra(StringDecoder.decode(""), typeCode2);
						}else if(couponType == typeCode3){
							intent.putExtra(ProgressDialogHelper.decode(""), typeCode3);
						}

						startActivity(intent);
					}
				});

				try {
					String refDt = list.get(position).get(ScanLauncher.decode("")).toString();
					if(refDt != null && refDt.trim().length() == 6){
						refDt = DateUtil.decodeXor("") + refDt;
					}
					h.tvCouponExp.setText(String.format(expDateStr, viewSDF.format(parseSDF.parse(refDt))) + ScanLauncher.decode("") + getResources().getString(R.string.coupon_box_until));
				} catch (Exception e) {
					h.tvCouponExp.setText("");
				}

				h.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.coupon_icon_brand));
				break;
			default:
				break;
			}

			return v;
		}

		@Override
		public void onClick(View v) {

		}

	}
	
	/**
	 * Volley image callback for one ImageView. It sets the bitmap only when the reply URL matches
	 * the URL currently stored in the view's tag, ignoring case. Errors leave the view unchanged.
	 */
	class HImageListener implements ImageLoader.ImageListener {
		
		public ImageView imageView;
		
		public HImageListener(ImageView imageView) {
			this.imageView = imageView;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			String requestUrl = response.getRequestUrl();
			if(requestUrl.equalsIgnoreCase((String)imageView.getTag())){
				imageView.setImageBitmap(response.getBitmap());	
				imageView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class Holder{
		public LinearLayout llCoupon;
		public ImageView ivIcon;
		public TextView tvCouponName;
		public TextView tvCouponContent;
		public TextView tvCouponExp;
		public TextView tvLabelNew;
	}

	/**
	 * Sends the screen name to GAManager with three empty strings as the remaining arguments;
	 * onResume calls it only for couponType 1, 2 or 3.
	 */
	private void isTrackedClass(String screenName) {
		GAManager.getInstance(this).sendDataLogin(screenName, "", "", "");
	}

}
