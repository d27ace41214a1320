/*
 * Builds the My tab screen: onCreateView inflates the layout, sends an MR01 request for the stored
 * customer number, binds the views and makes this fragment the click handler for each tappable
 * area. Requests are chained in onSuccess: the MR01 reply is kept in receiveData and triggers an
 * MC03 request, and only the MC03 reply sets remainLimit and calls updateBillInfo, which needs
 * both. updateBillInfo fills the bill, usage, limit and customer-number texts, then
 * buildMembershipCards lays out one cell per matching entry of HomeActivity.cardList. onStart
 * refreshes the coupon, event and alarm badges on every start, and onClick maps each area id to
 * the screen it opens.
 */
package com.ai.mcard;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.menu.MenuActivity;
import com.talnolix.mcard.my.MyLimitActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyMemberShipCell;
import com.talnolix.mcard.my.MyMonthlyBillWebActivity;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC03;
import com.talnolix.mcard.network.protocol.MR01;
import com.talnolix.mcard.ui.NetworkFragment;
import com.google.zxing.client.android.encode.BarcodeEncoder;
import com.nortevia.xecure.util.XActivityIDs;

import java.util.ArrayList;

/**
 * 마이 탭 메인 화면 구성
 *
 */
public class MyPageFragment extends NetworkFragment implements View.OnClickListener {
	
	private View rootView = null;
	private TextView nameText = null;
	private TextView gradeText = null;
	private TextView billText = null;
	private TextView billDateText = null;
	private TextView useAmountText = null;
	private TextView limitAmountText = null;
	private TextView custNoText = null;
	private LinearLayout gradeLayout = null;
	private RelativeLayout notiCouponLayout = null;
	private RelativeLayout notiEventLayout = null;
	private RelativeLayout notiAlarmLayout = null;
	private TextView notiCouponText = null;
	private TextView notiEventText = null;
	private TextView notiAlarmText = null;
	private Button memberAdviceButton = null;
	
	/**
	 * Remaining limit as text; empty until the MC03 reply arrives.
	 */
	private String remainLimit = "";
	
	
	/**
	 * MR01 reply; updateBillInfo dereferences it, and the request chain in onSuccess sets it
	 * before MC03 is even sent.
	 */
	private MR01.ReceiveData receiveData = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.fragment_my, container, false);
		
		// Sent first; its reply starts the MR01-then-MC03 chain handled in onSuccess.
		MR01 mr01 = new MR01(networkProcessor, Preference.getCustNo(getActivity()));
		request(mr01);
		
		nameText = (TextView)rootView.findViewById(R.id.tvName);
		gradeText = (TextView)rootView.findViewById(R.id.tvGrade);
		billText = (TextView)rootView.findViewById(R.id.tvBill);
		billDateText = (TextView)rootView.findViewById(R.id.tvBillDate);
		useAmountText = (TextView)rootView.findViewById(R.id.tvUseAmt);
		limitAmountText = (TextView)rootView.findViewById(R.id.tvLimitAmt);
		custNoText = (TextView)rootView.findViewById(R.id.tvCustNo);
		gradeLayout = (LinearLayout)rootView.findViewById(R.id.llGrade);
		memberAdviceButton = (Button)rootView.findViewById(R.id.btnMemberAdvice);
		notiCouponLayout = (RelativeLayout)rootView.findViewById(R.id.rlNotiCoupon);
		notiEventLayout = (RelativeLayout)rootView.findViewById(R.id.rlNotiEvent);
		notiAlarmLayout = (RelativeLayout)rootView.findViewById(R.id.rlNotiAlarm);
		notiCouponText = (TextView)rootView.findViewById(R.id.tvNotiCoupon);
		notiEventText = (TextView)rootView.findViewById(R.id.tvNotiEvent);
		notiAlarmText = (TextView)rootView.findViewById(R.id.tvNotiAlarm);
		
		// The bill area opens the monthly bill screen; when HomeActivity reports the card is not
		// the owner's it is made INVISIBLE, which keeps its space in the layout.
		View responseLayout = rootView.findViewById(R.id.llBillArea);
		responseLayout.setOnClickListener(this);
		if( !HomeActivity.isOwnerCard() ) {
			responseLayout.setVisibility(View.INVISIBLE);
		}
		
		rootView.findViewById(R.id.rlHistory).setOnClickListener(this);
		rootView.findViewById(R.id.rlLimit).setOnClickListener(this);
		rootView.findViewById(R.id.tvBill).setOnClickListener(this);
		rootView.findViewById(R.id.rlCoupon).setOnClickListener(this);
		rootView.findViewById(R.id.rlEvent).setOnClickListener(this);
		rootView.findViewById(R.id.rlAlarm).setOnClickListener(this);
		rootView.findViewById(R.id.rlSettings).setOnClickListener(this);
		rootView.findViewById(R.id.btnMemberAdvice).setOnClickListener(this);
		
		// The name comes from stored preferences at once, unlike the bill fields, which wait for
		// both network replies.
		nameText.setText(Preference.getCustName(getActivity()));
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		// Counts are read on each start, so badges pick up changes made while other screens were
		// in front.
		super.onStart();
		
		// A fresh helper is opened per start and closed right after both counts are read.
		HDbHelper dbHelper = new HDbHelper(getActivity());
		int eventCount = dbHelper.getNewNotifications(new int[]{2}, 7);
		int alarmCount = dbHelper.getAllNotifications(7);
		dbHelper.close();
		
		int couponCount = CouponFragment.countSaleCoupons();
		
		updateCouponBadge(couponCount);
		updateEventBadge(eventCount);
		updateAlarmBadge(alarmCount);
	}
	
	/**
	 * A badge shows only for a positive count; the coupon badge text is the count itself, e.g. 3
	 * shows "3".
	 */
	private void updateCouponBadge(int count) {
		notiCouponLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		notiCouponText.setText("" + count);
	}
	
	/**
	 * Visibility follows the count as for coupons, but the text comes from a decoded string, not
	 * from the count.
	 */
	private void updateEventBadge(int count) {
		notiEventLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		notiEventText.setText(XActivityIDs.decodeString(""));
	}
	
	/**
	 * Same rule as the event badge: shown only when count is above zero, text from a decoded
	 * string.
	 */
	private void updateAlarmBadge(int count) {
		notiAlarmLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		notiAlarmText.setText(BarcodeEncoder.decodeString(""));
	}
	
	/**
	 * Called only after MC03 succeeds; fills the bill section from receiveData (MR01) and
	 * remainLimit (MC03), so both replies must have arrived.
	 */
	private void updateBillInfo() {
		
		StringBuilder sb = null;
		
		// The grade row is shown only once the data has arrived.
		gradeLayout.setVisibility(View.VISIBLE);
		
		gradeText.setText(receiveData.className.trim());
		billText.setText(AmountFormat.formatNumber("" + receiveData.expAmt));
		
		// The date line joins decoded text pieces around the short charge-date label and the
		// expiry date from AmountFormat.formatDate with false.
		sb = new StringBuilder();
		sb.append(XActivityIDs.decodeString(""));
		sb.append(getActivity().getResources().getString(R.string.label_charge_date_short));
		sb.append(BarcodeEncoder.decodeString(""));
		sb.append(AmountFormat.formatDate(receiveData.expDate, false));
		sb.append(XActivityIDs.decodeString(""));
		
		billDateText.setText(sb.toString());
		
		useAmountText.setText(AmountFormat.formatNumber("" + receiveData.useAmt));
		
		// remainLimit was stored as text in onSuccess and is formatted here like the other
		// amounts.
		limitAmountText.setText(AmountFormat.formatNumber("" + remainLimit));
		
		// The customer number is shown with its first character shifted by
		// StringUtils.shiftFirstChar, not as stored.
		custNoText.setText(StringUtils.shiftFirstChar(Preference.getCustNo(getActivity())));
		
		
		// Cards are built last, after all text fields are filled.
		buildMembershipCards();
		
	}
	
	/**
	 * Lays out one cell per type 1 or type 2 entry of HomeActivity.cardList inside llMembarShip,
	 * with thin gray separators between cells, then sets the advice button's top margin by card
	 * count.
	 */
	@SuppressWarnings("deprecation")
	private void buildMembershipCards() {
		
		// Only entries of card type 1 (read as Card below) or type 2 (read as Membership) are
		// kept; other types are ignored.
		ArrayList<AbstractCardData> list = new ArrayList<AbstractCardData>();
		
		// Nothing is built when the shared list is absent.
		if( HomeActivity.cardList == null) {
			return;
		}
		
		for(AbstractCardData card : HomeActivity.cardList) {
			switch(card.getCardType()) {
			case 1 :
			case 2 :
				list.add(card);
				break;
			}
		}
		
		// 0.96dp converted to pixels and truncated to an int; it is the separator width and also
		// enters the card width formula.
		int density = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.96f,
				getActivity().getResources().getDisplayMetrics());
    	
    	DisplayMetrics dm = new DisplayMetrics();    	
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
    	int cards = list.size();
    	// With no matching cards, the container and the button margin are left unchanged.
    	if( cards == 0 ) {
    		return;
    	}
    	
    	LinearLayout container = (LinearLayout)rootView.findViewById(R.id.llMembarShip);
    	// Screen width minus all separators, split among at most four cards. Example: 1080px, 3
    	// cards, 2px separators gives (1080 - 4) / 3 = 358px each; from five cards on, the divisor
    	// stays 4.
    	int cardWidth = (dm.widthPixels - ((cards - 1) * density)) / (cards <= 4 ? cards : 4);
    	
    	// A single card gets layout type 1, any larger count type 2.
    	int layoutType = (cards <= 1) ? 1 : 2;
    	
    	for(int i=0; i<cards; i++) {
    		MyMemberShipCell card = new MyMemberShipCell(getActivity(), layoutType);
    		
    		// Type 1 entries are cast to Card; the else branch takes the type 2 entries and reads
    		// them as Membership.
    		if( list.get(i).getCardType() == 1) {
    			Card cardData = (Card)list.get(i);
        		
    			// Only exactly four cards use the short labels; every other count gets the full
    			// labels.
    			if( cards == 4 ) {
    				card.setTitle(getResources().getString(R.string.label_mileage_short) );
    			} else {
    				card.setTitle(getResources().getString(R.string.label_mileage) );
    			}
        		card.setPoint(AmountFormat.formatNumber("" + cardData.getPoint()));
        		card.setImage(R.drawable.mycard_point_hyndai);
    		} else {
    			Membership md = (Membership)list.get(i);
    			// The membership name is set as a default title; gubun values 1 to 3 replace it,
    			// and any other value keeps the name and uses the u image.
    			card.setTitle(md.getName());
    			card.setPoint(AmountFormat.formatNumber("" + md.getPoint()));
    			
    			switch(md.getGubun()) {
    			case 1 :
    				card.setTitle(getResources().getString(R.string.label_membership_u));
    				card.setImage(R.drawable.mycard_point_u);
    				break;
    			
    			case 2 :
    				if( cards == 4) {
    					card.setTitle(getResources().getString(R.string.label_membership_iclub_short));
    				} else {
    					card.setTitle(getResources().getString(R.string.label_membership_iclub));
    				}
    				card.setImage(R.drawable.mycard_point_iclub);
    				break;
    				
    			case 3 :
    				if( cards == 4) {
    					card.setTitle(getResources().getString(R.string.label_membership_oulet_short));
    				} else {
    					card.setTitle(getResources().getString(R.string.label_membership_oulet));
    				}
    				card.setImage(R.drawable.mycard_point_oulet);
    				break;
    				
    			default :
    				card.setImage(R.drawable.mycard_point_u);
    			}
    		}
    		
    		// A lone card always gets the full mileage label, whatever its type, overriding any
    		// title chosen above.
    		if( cards == 1) {
    			card.setTitle(getActivity().getResources().getString(R.string.label_mileage));
    		}    		
    		
    		
			LinearLayout.LayoutParams cardParam = new LinearLayout.LayoutParams(
					cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			card.setLayoutParams(cardParam);
			container.addView(card);
			
			// A separator follows every card but the last, so n cards add n - 1 separators,
			// matching the width formula.
			if( i < (cards - 1) ) {
				View separator = new View(getActivity());
				LinearLayout.LayoutParams sepParam = new LinearLayout.LayoutParams(
						density, LinearLayout.LayoutParams.MATCH_PARENT);
				separator.setLayoutParams(sepParam);
				separator.setBackgroundColor(getResources().getColor(R.color.main_gray_89));
				container.addView(separator);
			}
    	}
    	
    	// Top margin of the advice button: 49.92dp for a single card, 23.04dp otherwise.
    	int margin = (int)((cards <= 1) 
				? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49.92f,
								getActivity().getResources().getDisplayMetrics())
				: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23.04f,
						getActivity().getResources().getDisplayMetrics()));
    	
    	// Existing params are reused so the button's other layout settings are kept; the cast
    	// assumes its parent is a LinearLayout.
    	LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)memberAdviceButton.getLayoutParams();
    	if( param == null ) {
    		param = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.MATCH_PARENT,
    				LinearLayout.LayoutParams.WRAP_CONTENT);
    	}
    	
    	param.setMargins(0, margin, 0, 0);
    	memberAdviceButton.setLayoutParams(param);
	}
	
	@Override
	public void onSuccess(IProtocol protocol) {
		// MR01 reply: keep the data and chain the MC03 request; the screen is not updated yet.
		if ( protocol instanceof MR01 ) {
			receiveData = ((MR01) protocol).getReceiveData();
			
			MC03 mc03 = new MC03(networkProcessor, Preference.getCustNo(getActivity()));
			request(mc03);
		} else if ( protocol instanceof MC03 ) {
			// The superclass handler runs only for MC03, the last reply in the chain.
			super.onSuccess(protocol);
			
			remainLimit = "" + ((MC03)protocol).getRemainLimit();
			updateBillInfo();
		}
	}
	

	@Override
	public int getTitleImageResId() {
		return R.drawable.mycard_titlebar_mypage;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		
		// llBillArea and tvBill open the same bill screen; coupon, event, alarm and settings open
		// fragments inside an HFragmentActivity, and the rest start activities directly.
		switch (v.getId()) {
		case R.id.llBillArea :
		case R.id.tvBill :
			intent = new Intent(getActivity(), MyMonthlyBillWebActivity.class);
			startActivity(intent);
			break;
		case R.id.rlHistory :
			intent = new Intent(getActivity(), MyMemberShipCardActivity.class);
			startActivity(intent);
			break;
		case R.id.rlLimit :
			intent = new Intent(getActivity(), MyLimitActivity.class);
			startActivity(intent);
			break;
		case R.id.rlCoupon :
			HFragmentActivity.startFragmentActivity(getActivity(), CouponFragment.class.getName(), null, null);
			break;
		case R.id.rlEvent :
			HFragmentActivity.startFragmentActivity(getActivity(), MembershipFragment.class.getName(), null, null);
			break;
		case R.id.rlAlarm :
			HFragmentActivity.startFragmentActivity(getActivity(), NotificationListFragment.class.getName(), null, null);
			break;
		case R.id.rlSettings :
			// Settings is the only target that gets parameters, from
			// MenuActivity.getMenuParams(true, true, false).
			bundle = MenuActivity.getMenuParams(true, true, false);
			HFragmentActivity.startFragmentActivity(getActivity(), SettingFragment.class.getName(),bundle, null);
			break;
		case R.id.btnMemberAdvice :
			// Both the intent action and the URI come from decoded strings.
			intent = new Intent(XActivityIDs.decodeString(""), 
					Uri.parse(BarcodeEncoder.decodeString("")));
			startActivity(intent);
			break;
		default :
			break;
		}
	}
}
