package com.ai.mcard;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.protocol.MC15;
import com.talnolix.mcard.ui.blur.Blur;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * MC15에서 파싱한 데이터를 PinSetupViewModel로 매핑하는 유틸리티
 *
 */
public class CouponMapper2 
{
	
	/**
	 * MC15.Coupon으로 보관된 쿠폰 데이터를 PinSetupViewModel형식으로 바꾸어 반환한다.
	 * 
	 * 이 메서드에서 넣는 데이터와 해당 메서드가 지칭하는 데이터의 성격이 다름을 유의한다. 이 메서드에선:
	 * - currentPassword: store name (가맹점명)
	 * - newPassword: title (쿠폰명)
	 * - confirmPassword: contents (쿠폰 설명)
	 * - cardNumber: expiration date (유효기간)
	 * - phoneNumber: expiration date D-days (유효기간 D-Day)
	 * - email: image (쿠폰 이미지)
	 * 이다.
	 * @param original 원본 데이터
	 * @return 변환된 데이터
	 */
	public static ArrayList<PinSetupViewModel> toCouponItems(ArrayList<MC15.Coupon> original)
	{
		ArrayList<PinSetupViewModel> modified = new ArrayList<PinSetupViewModel>();
		for(MC15.Coupon coupon : original)
		{
			PinSetupViewModel converted = new PinSetupViewModel();
 			
			//setCurrentPassword: store name (가맹점명)
			//setNewPassword: title (쿠폰명)
			//setConfirmPassword: contents (쿠폰 설명)
			//setCardNumber: expiration date (유효기간)
			//setPhoneNumber: expiration date D-days (유효기간 D-Day)
			//setEmail: image (쿠폰 이미지)
			String storeName = "", title = "", contents = "", expirationYmd = "", expirationDdayDiff = "", image = "";
			String type = coupon.type;
			if(type.equals(NfcStrings.xorDecode("")))
			{
				storeName = coupon.C_STORE_NM;
				if(TextUtil.isNonEmpty(coupon.C_TITLE1_B)) title = coupon.C_TITLE1_B.trim();
				if(TextUtil.isNonEmpty(coupon.C_TITLE1_N)) title = title + Blur.decode("") + coupon.C_TITLE1_N.trim();
				if(TextUtil.isNonEmpty(coupon.C_TITLE2_B)) contents = coupon.C_TITLE2_B.trim();
				if(TextUtil.isNonEmpty(coupon.C_TITLE2_N)) contents = contents + NfcStrings.xorDecode("") + coupon.C_TITLE2_N.trim();
				expirationYmd = coupon.C_END_DT;
				expirationDdayDiff = getDdayBadge(coupon.C_START_DT, coupon.C_END_DT);
				image = Environment.HTTP_URL + coupon.C_LIST_ICON;
			}
			else if(type.equals(Blur.decode("")))
			{
				storeName = "";
				title = coupon.cpnNm.trim();
				contents = "";
				expirationYmd = coupon.validDt;
				expirationDdayDiff = getDdayBadge(coupon.issuedDt, coupon.validDt);
				image = ""; // 이미지없음
			}
			else if(type.equals(NfcStrings.xorDecode("")))
			{
				storeName = coupon.guide;
				title = coupon.eppMth2 + Blur.decode("");
				contents = "";
				expirationYmd = coupon.endDt;
				expirationDdayDiff = getDdayBadge(coupon.startDt, coupon.endDt);
				image = ""; // 이미지없음
			}
			converted.setCurrentPassword(storeName);
			converted.setNewPassword(title.trim());
			converted.setConfirmPassword(contents.trim());
			converted.setCardNumber(NfcStrings.xorDecode("") + formatDate(expirationYmd) + Blur.decode(""));
			converted.setPhoneNumber(expirationDdayDiff);
			converted.setEmail(image);
			
			modified.add(converted);
		}
		
		return modified;
	}
	
	/**
	 * 날짜 문자열의 형식을 변환한다.
	 * @param date 원본 형식의 날짜 문자열
	 * @return 변환된 날짜 문자열, 파싱에 실패하면 원본 문자열
	 */
	private static String formatDate(String date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(NfcStrings.xorDecode(""));
		SimpleDateFormat originalFormatter = new SimpleDateFormat(Blur.decode(""));
		try
		{
			return formatter.format(originalFormatter.parse(date));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return date;
		}
	}
	
	/**
	 * 쿠폰 유효기간 시점에 맞추어 D-Day 문자열을 만들어서 반환한다.
	 * 
	 * @param startDate 쿠폰 시작일
	 * @param endDate 쿠폰 만료일
	 * @return 시작일로부터 7일 이내이면 시작 배지, 만료일까지 7일 이내이면 만료 배지, 해당 없을 시 빈 문자열
	 */
	private static String getDdayBadge(String startDate, String endDate)
	{
		String res = "";
		
		String dday = NfcStrings.xorDecode("");
		String doneDay = Blur.decode("");
		
		int todayI = Integer.parseInt(DateUtil.formatNowWithPattern(NfcStrings.xorDecode("")));
		
		if(startDate.length() > 0)
		{
			int startDateI = Integer.parseInt(startDate);
			int endDateI = Integer.parseInt(endDate);
			int startdayGap = todayI - startDateI; 
			int enddayGap = endDateI - todayI;
			
			if(startdayGap >= 0 && startdayGap < 8) res = dday;
			else if(enddayGap >= 0 && enddayGap < 8) res = doneDay;
		}
		
		return res;
	}
	
	/**
	 * 뒤에서부터 두 개의 키로 번갈아 XOR 하여 문자열을 복원한다.
	 */
	public static String decode(Object encoded)
	{
		String source = (String) encoded;
		int length = source.length();
		char[] decoded = new char[length];
		int index = length - 1;
		while(index >= 0)
		{
			char current = source.charAt(index);
			int next = index - 1;
			decoded[index] = (char) (current ^ 0x27);
			if(next < 0) break;
			index = next - 1;
			decoded[next] = (char) (source.charAt(next) ^ 0x7a);
		}
		return new String(decoded);
	}
}
