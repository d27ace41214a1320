/*
 * Builds a fixed-width request that describes the device, the app version and stored membership
 * data, then parses the server's fixed-width reply and copies most of its fields into Preference.
 * The constructor copies Preference values into fields. generateBodyData writes them in a set
 * order, and parseData reads the response in its own set order into a new ReceiveData. parseData
 * also derives a session key from arn and the returned hrn, and stores it.
 */
package com.talnolix.mcard.network.protocol;

import android.content.Context;
import android.os.Build;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.lormeria.crypto.HexUtils;
import com.lormeria.crypto.VICCCipher;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MS14 extends AbstractProtocol {
	protected String osVersion = "" + Build.VERSION.SDK_INT;
	protected String model = Build.MODEL;
	protected String phoneNumber;
	protected int appVersion;
	protected String arn;
	protected String applNo;
	protected int appStatus;
	protected String renewalPopupCheck;

	/**
	 * This is an inner, non-static class, so each instance belongs to an MS14 object; parseData
	 * builds a new one for every response and replaces the previous one.
	 */
	public class ReceiveData {
		public String appVersion;
		public boolean isFoceUpdate;
		public boolean hasPopup;
		public boolean isMember;
		public Customer customer;
		public String renewTarget;
		public String reIssue;
		public String expDate;
		public String hrn;
		public String csn;
		public String issueResult;
		public String renewalPopup;
// Y=갱신전, N=갱신필요없음 
		public String renewalPopupCardExpDate;
// 202001

	}

	protected ReceiveData receiveData;

	/**
	 * Moves the current time by addMonth months (a negative value goes back) with Calendar, then
	 * formats it with the given SimpleDateFormat pattern; "yyyyMM" gives six digits, the same
	 * shape as the expDate fields. If the day doesn't exist in the target month, the result lands
	 * on that month's last day.
	 */
	public static String getAddMonth(int addMonth, String Formmat) {
		String result = "";
		Date currentTime = new Date();
		Calendar cal = Calendar.getInstance();
		// 포맷바꾸기
		SimpleDateFormat df = new SimpleDateFormat(Formmat);
		cal.setTime(currentTime);

		// 월 더하기
		cal.add(Calendar.MONTH, addMonth);
		result = df.format(cal.getTime());
		return result;
	}

	public MS14(NetworkProcessor networkProcessor) {
		super(networkProcessor, 3);

		// 가입 고객인데 신청번호가 없는 경우.
		if (Preference.isMember(networkProcessor.getContext())) {

			if (Preference.getApplNo(networkProcessor.getContext()).trim()
					.equalsIgnoreCase("")) {
				this.appStatus = 1;
				this.phoneNumber = Preference.getPhoneNumber(networkProcessor
						.getContext());

			} else {
				this.appStatus = 0;

			}
		} else {
			this.appStatus = 0;

		}

		this.phoneNumber = Preference.getPhoneNumber(networkProcessor
				.getContext());

		this.appVersion = Preference.getAppVersion(networkProcessor
				.getContext());
		this.arn = Preference.getARN(8);
		this.applNo = Preference.getApplNo(networkProcessor.getContext());
		this.renewalPopupCheck = "Y";

	}

	@Override
	public byte[] generateBodyData() {
		// The order and width of the writes define the request layout: 5+5+20+1+12+16+17+1 = 77
		// declared positions, so reordering any write shifts every later field.
		StreamWriter sw = new StreamWriter();
		sw.write(5, osVersion); // osVersion 5 (SDK level)
		sw.writeFillZero(5, appVersion); // appVersion 5
		sw.write(20, model); // model 20
		sw.write(1, appStatus); // appStatus 1
		sw.write(12, phoneNumber);

		sw.write(16, arn);
		sw.write(17, applNo);
		sw.write(1, renewalPopupCheck);
		byte[] result = sw.toByteArray();

		// With network logging on, arn is logged only by its length.
		if (Environment.USE_NETWORK_LOG) {

			Logger.log("com.talnolix.mcard",
					"==========================  MS14 Request data.");
			Logger.log("com.talnolix.mcard", "MS14 osVersion:" + osVersion);
			Logger.log("com.talnolix.mcard", "MS14 appVersion:" + appVersion);
			Logger.log("com.talnolix.mcard", "MS14 model:" + model);
			Logger.log("com.talnolix.mcard", "MS14 appStatus:" + appStatus);
			Logger.log("com.talnolix.mcard", "MS14 phoneNumber:" + phoneNumber);
			Logger.log("com.talnolix.mcard", "MS14 arn length:"
					+ (arn == null ? 0 : arn.length()));
			Logger.log("com.talnolix.mcard", "MS14 applNo:" + applNo);
			Logger.log("com.talnolix.mcard", "MS14 renewalPopupCheck:"
					+ renewalPopupCheck);
			Logger.log("com.talnolix.mcard",
					"==============================================");
		}

		return result;
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		Context context = networkProcessor.getContext();
		// size holds the bytes available before parsing, so the return value can be the number of
		// bytes consumed.
		int size = reader.available();
		this.receiveData = new ReceiveData();
		receiveData.customer = new Customer();

		this.receiveData.appVersion = reader.read(5);
		// The server version is stored at once, so it stays saved even if a later read throws.
		Preference.setServerVersion(context, this.receiveData.appVersion);

		receiveData.isFoceUpdate = reader.readBoolean(1);
		receiveData.hasPopup = reader.readBoolean(1);
		receiveData.isMember = reader.readBoolean(1);
		receiveData.customer.setCustomerType(reader.readInt(1));
		receiveData.customer.setCustNo(reader.read(9).trim());
		receiveData.customer.setName(reader.read(20));
		receiveData.customer.setNeedToChangePassword(reader.readBoolean(1));
		// A blank renewTarget or reIssue is replaced with "0", so callers never see whitespace in
		// these fields.
		receiveData.renewTarget = reader.read(1);
		if (receiveData.renewTarget.trim().length() == 0)
			receiveData.renewTarget = "0";

		this.receiveData.expDate = reader.read(6);// expDate: 6  CHAR(6) 필드명 설명::년월(YYYYMM)

		receiveData.reIssue = reader.read(1);// reIssue: 1
		if (receiveData.reIssue.trim().length() == 0)
			receiveData.reIssue = "0";//체크 결과가 없다면 0으로

		receiveData.hrn = reader.read(16);// hrn: 16
		receiveData.csn = reader.read(16);
		// issueResult is read only when at least two bytes remain; otherwise it stays null, the
		// app state is left alone and the "20" check below is false. The renewal fields are read
		// in both cases.
		if (reader.available() >= 2) {
			receiveData.issueResult = reader.read(2);
			Preference.setAppState(networkProcessor.getContext(),
					receiveData.issueResult);
		}

		VICCCipher vc = new VICCCipher();

		// The key comes from the arn captured in the constructor and the hrn just received, and
		// all bytes of kv are stored as hex.
		byte[] kv = vc.getmtkey(arn, receiveData.hrn);

		Preference.setSessionKey(context, HexUtils.ByteArrayToHexString(kv, kv.length));

		Preference.setCSN(context, receiveData.csn);

		// Members get their customer number and name saved; an issueResult of "20" also saves the
		// customer number when isMember is false.
		if (receiveData.isMember) {
			Preference.setCustNo(context, receiveData.customer.getCustNo());
			Preference.setCustName(context, receiveData.customer.getName());
		}

		if ("20".equalsIgnoreCase(receiveData.issueResult)) {
			Preference.setCustNo(context, receiveData.customer.getCustNo());
		}
		receiveData.renewalPopup = reader.read(1);//Y=갱신전, N=갱신필요없음
		receiveData.renewalPopupCardExpDate = reader.read(6);//202001
		// A non-empty trimmed value is stored as an int, so "202001" becomes 202001. A blank value
		// leaves the stored date unchanged, and non-digit text throws NumberFormatException out of
		// parseData.
		String expDate=receiveData.renewalPopupCardExpDate.trim();
		if(expDate.length()!=0) {
			Preference.setPopupRenewalCardExpDate(context, Integer.parseInt(expDate));
		}

		if (Environment.USE_NETWORK_LOG) {

			Logger.log("com.talnolix.mcard",
					"==========================  MS14 Response data.");
			Logger.log("com.talnolix.mcard",
					"MS14 appVersion:" + receiveData.appVersion);
			Logger.log("com.talnolix.mcard",
					"MS14 isFoceUpdate:" + receiveData.isFoceUpdate);
			Logger.log("com.talnolix.mcard",
					"MS14 hasPopup:" + receiveData.hasPopup);
			Logger.log("com.talnolix.mcard",
					"MS14 isMember:" + receiveData.isMember);
			Logger.log("com.talnolix.mcard",
					"MS14 customer:" + receiveData.customer);
			Logger.log(
					"com.talnolix.mcard",
					"MS14 customerName:" + receiveData.customer.getName());

			Logger.log("com.talnolix.mcard",
					"MS14 renewTarget:" + receiveData.renewTarget);
			Logger.log("com.talnolix.mcard",
					"MS14 reIssue:" + receiveData.reIssue);
			Logger.log("com.talnolix.mcard",
					"MS14 expDate:" + receiveData.expDate);

			Logger.log("com.talnolix.mcard", "MS14 receiveData.hrn length:"
					+ (receiveData.hrn == null ? 0 : receiveData.hrn.length()));
			Logger.log("com.talnolix.mcard",
					"MS14 SessionKey set:" + (Preference.getSessionKey(context) != null));
			Logger.log("com.talnolix.mcard",
					"MS14 CSN:" + Preference.getCSN(context));
			Logger.log("com.talnolix.mcard", "MS14 issueResult:"
					+ receiveData.issueResult);
			Logger.log("com.talnolix.mcard", "MS14 :"
					+ receiveData.renewalPopup);
			Logger.log("com.talnolix.mcard", "MS14 :"
					+ receiveData.renewalPopupCardExpDate);


			Logger.log("com.talnolix.mcard",
					"==============================================");
		}

		// If each read takes exactly its width, the fixed fields use 79 bytes, issueResult adds 2
		// when present and the renewal fields add 7, so the result is 86 or 88.
		return size - reader.available();
	}

	/**
	 * Returns null until parseData has run, and after that the object from the most recent parse.
	 */
	public ReceiveData getReceiveData() {
		return receiveData;
	}

}
