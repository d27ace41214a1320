/*
 * Handles clicks on the AuthFragment home screen by view id. Some cases switch between the card
 * and membership areas and cancel slideTimer, and others start activities, fragments or a barcode
 * display. Most cases also report an event through trackPayEvent. It reads and writes the
 * fragment's fields directly and reads the shared HomeActivity statics membership and ownerCard.
 * Ids with no matching case are ignored.
 */
package com.ai.mcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.R;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.coupon.ECouponBoxActivity;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.home.FitBenefitWebActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.my.MyHpointHistoryActivity;
import com.talnolix.mcard.my.MyPocketMoneyActivity;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.parking.ParkingValetWebActivity;
import com.talnolix.mcard.paysetting.PaySettingActivity;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

public class HomeMenuClickListener implements View.OnClickListener {
	public final AuthFragment home;

    public HomeMenuClickListener(AuthFragment home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ivCard:
			case R.id.llCardChoose:
				// Shows the card area, hides the membership area and stops the slide timer.
				home.llCardArea.setVisibility(View.VISIBLE);
				home.llMemberShipArea.setVisibility(View.GONE);
				home.slideTimer.cancel();
				break;

			case R.id.ivMembership:
			case R.id.llMemberChoose:
				home.slideTimer.cancel();
				home.llCardArea.setVisibility(View.GONE);
				home.llMemberShipArea.setVisibility(View.VISIBLE);

				// The point text is set only when a membership exists and its trimmed number is
				// empty or contains the compared text; in every other case the point view is
				// hidden.
				if(HomeActivity.membership != null && (HomeActivity.membership.getNumber().trim().contains(CustomMembership.decryptText(""))
						|| HomeActivity.membership.getNumber().trim().length() == 0)){
					// The point is cast to int, so its fraction is dropped, e.g. 1234.9 shows as
					// 1234.
					home.tvMembershipPoint.setText(XecureSmartCertMgrMenu.decodeString("") + (int) HomeActivity.membership.getPoint() + CustomMembership.decryptText(""));
				}
				else{
					home.tvMembershipPoint.setVisibility(View.GONE);
				}
				home.setSlideOpen(false);
				break;

			case R.id.ivMembershipImg:
				Logger.log(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				Membership membership = HomeActivity.membership;
				// With no membership, nothing is shown after the first log line.
				if (membership == null) break;
				// Shows the membership number as a code through BarcodeFragment on the host
				// activity, passing false as is.
				BarcodeFragment.showCode(home.hostActivity, membership.getNumber(), false);
				Logger.log(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText("") + membership.getNumber());
				break;

			case R.id.ivEventImg:
				HFragmentActivity.startFragmentActivity(home.context, EventFragment.class.getName(),null, null);
				home.trackPayEvent(CustomMembership.decryptText(""), XecureSmartCertMgrMenu.decodeString(""));
				break;

			case R.id.ivCardImg:
				// The card image and offline payment both call onCardClick with the owner card,
				// and online payment calls onCardSelected with a null second argument.
				home.onCardClick(HomeActivity.ownerCard);
				home.trackPayEvent(CustomMembership.decryptText(""), XecureSmartCertMgrMenu.decodeString(""));
				break;
			case R.id.ivOfflinePayment :
				home.onCardClick(HomeActivity.ownerCard);
				home.trackPayEvent(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				break;
			case R.id.ivOnlinePayment :
				home.onCardSelected(HomeActivity.ownerCard, null);
				home.trackPayEvent(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				break;

			case R.id.ivFit :
				home.trackPayEvent(CustomMembership.decryptText(""), XecureSmartCertMgrMenu.decodeString(""));
				intent = new Intent(home.context, FitBenefitWebActivity.class);
				home.startActivity(intent);
				break;

			case R.id.ivParking :
				home.trackPayEvent(CustomMembership.decryptText(""), XecureSmartCertMgrMenu.decodeString(""));
				intent = new Intent(home.context, ParkingValetWebActivity.class);
				home.startActivity(intent);
				break;
			case R.id.tvPrivacyPolicy :
				Intent i14 = new Intent(home.context, WebAddInfoActivity.class);
				Bundle b14 = new Bundle();
				// The privacy and terms cases both open WebAddInfoActivity, with the integer 6 or
				// 5 and a string extra; only terms also passes a title bar drawable.
				b14.putInt(CustomMembership.decryptText(""), 6);
				b14.putString(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				i14.putExtras(b14);
				home.startActivity(i14);
				break;
			case R.id.tvTermsAndConditions :
				Intent i15 = new Intent(home.context, WebAddInfoActivity.class);
				Bundle b15 = new Bundle();
				b15.putInt(XecureSmartCertMgrMenu.decodeString(""), R.drawable.infor_use_titlebar_term);
				b15.putInt(CustomMembership.decryptText(""),5 );
				b15.putString(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				i15.putExtras(b15);
				home.startActivity(i15);
				break;
			case R.id.llDepartmentInfoTitle :
				// isCardVerified works as the expand flag for the department info: when it is true
				// the section is visible, so a click hides it, clears the flag and changes the
				// triangle text.
				if(home.isCardVerified){
					home.llDepartmentInfo.setVisibility(View.GONE);
					home.isCardVerified = false;
					home.tvTriangle.setText(CustomMembership.decryptText(""));
				}else{
					home.llDepartmentInfo.setVisibility(View.VISIBLE);
					home.isCardVerified = true;
					home.tvTriangle.setText(XecureSmartCertMgrMenu.decodeString(""));
				}
				break;
			case R.id.llCouponArea :
				home.trackPayEvent(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				intent = new Intent(home.context, ECouponBoxActivity.class);
				home.startActivity(intent);
				break;
			case R.id.llHpointArea :
				home.trackPayEvent(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				intent = new Intent(home.context, MyHpointHistoryActivity.class);
				home.startActivity(intent);
				break;
			case R.id.llPocketArea :
				home.trackPayEvent(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				intent = new Intent(home.context, MyPocketMoneyActivity.class);
				home.startActivity(intent);
				break;
			case R.id.llSCouponArea :
				home.trackPayEvent(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				intent = new Intent(home.context, CouponBoxNewActivity.class);
				// CouponBoxNewActivity receives the integer extra 3.
				intent.putExtra(XecureSmartCertMgrMenu.decodeString(""), 3);
				home.startActivity(intent);
				break;
			case R.id.ivSettingQuickPayment :	// 결제 설정 선택
				intent = new Intent(home.context, PaySettingActivity.class);
				// This case alone starts the activity through home.context and sends no
				// trackPayEvent.
				home.context.startActivity(intent);
				break;
			case R.id.ivBLE:	// BLE 선택
				home.trackPayEvent(XecureSmartCertMgrMenu.decodeString(""), CustomMembership.decryptText(""));
				// Passes the static AuthFragment.ivBle view to handleBleClick.
				home.handleBleClick(AuthFragment.ivBle);
				break;
		}
	}
}
