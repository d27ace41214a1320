/*
 * Sends device and app details: SDK level, app version, model, member flag, phone number and a
 * freshly generated 16-wide ARN. It parses the reply into a server version, update, popup and
 * member flags, customer data, and two 16-wide values hrn and csn. While parsing, it writes to
 * Preference the server version, the CSN, a session key derived from this instance's arn together
 * with the received hrn, and, for members, the customer number and name. The session key depends
 * on the arn set in the constructor, so parseData must run on the same instance that produced the
 * request body.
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

/**
 * 초기 설정 정보 요청 전문
 *
 */
public class MS01 extends AbstractProtocol {
	protected String osVersion;         // 단말 OS 버전
	protected String model;             // 단말기 기종

	protected int appStatus;            // 단말 구분 값 (0:일반 1:회원)
	/**
	 * For a non-member, phoneNumber is never assigned and stays null, and that null is what the
	 * 12-wide write in generateBodyData receives.
	 */
	protected String phoneNumber;       // 전화번호 (App 구분 0일 경우 공백)
	protected String arn;
	protected int appVersion;

	protected ReceiveData receiveData;

	/**
	 * 생성자입니다.
	 * @param networkProcessor
	 */
	public MS01(final NetworkProcessor networkProcessor) {
		super(networkProcessor, 3);

		// The SDK level becomes its decimal text, e.g. 33 becomes "33", which is later written
		// into a 5-wide field.
		this.osVersion = Build.VERSION.SDK_INT + "";
		this.model = Build.MODEL;

		if (Preference.isMember(networkProcessor.getContext())) {
			appStatus = 1;
			phoneNumber = Preference.getPhoneNumber(networkProcessor.getContext());
		} else {
			appStatus = 0;
		}
		appVersion = Preference.getAppVersion(networkProcessor.getContext());
		// ARN 값 생성
		arn = Preference.getARN(8);
	}

	/**
	 * request data 프로틀콜별 각각 구현. 바디 스트림 만들기
	 * @return request data
	 */
	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(5, osVersion);
		// Only the app version uses writeFillZero; every other field here goes through plain
		// write.
		writer.writeFillZero(5, appVersion);
		writer.write(20, model);
		writer.write(1, appStatus);
		writer.write(12, phoneNumber);
		writer.write(16, arn);

		byte[] write = writer.toByteArray();

		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "==========================  MS01 Request data.");
			Logger.log("com.example.mcard", "isMember:" + Preference.isMember(networkProcessor.getContext()));
			Logger.log("com.example.mcard", "osVersion:" + osVersion);
			Logger.log("com.example.mcard", "appVersion:" + appVersion);
			Logger.log("com.example.mcard", "model:" + model);
			Logger.log("com.example.mcard", "appStatus:" + appStatus);
			Logger.log("com.example.mcard", "phoneNumber:" + phoneNumber);
			Logger.log("com.example.mcard", "arn:" + arn);
			Logger.log("com.example.mcard", "==============================================");
		}

		return write;
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		Context context = networkProcessor.getContext();
		
		int availableBegin = reader.available();

		receiveData = new ReceiveData();
		receiveData.customer = new Customer();

		// Fields are read in a fixed order: version 5, three 1-wide flags, customer type 1,
		// customer number 9 (trimmed), name 20 (not trimmed), password flag 1, then hrn 16 and csn
		// 16. Changing any width shifts every field after it.
		receiveData.appVersion = reader.read(5);
		// The server version is stored as soon as it is read, so it stays saved even if a later
		// read throws.
		Preference.setServerVersion(context, receiveData.appVersion);

		receiveData.isFoceUpdate = reader.readBoolean(1);
		receiveData.hasPopup = reader.readBoolean(1);
		receiveData.isMember = reader.readBoolean(1);
		receiveData.customer.setCustomerType(reader.readInt(1));
		receiveData.customer.setCustNo(reader.read(9).trim());
		receiveData.customer.setName(reader.read(20));
		receiveData.customer.setNeedToChangePassword(reader.readBoolean(1));

		receiveData.hrn = reader.read(16);
		receiveData.csn = reader.read(16);
		
		// ARN 값은 보내는 값에서 생성한 값으로 사용합니다.
		byte[] sk = new VICCCipher().getmtkey(arn, receiveData.hrn);
		// The derived key bytes are stored as a hex string covering all sk.length bytes.
		Preference.setSessionKey(context, HexUtils.ByteArrayToHexString(sk, sk.length));
		Preference.setCSN(context, receiveData.csn);

		// The customer number and name are saved only when the reply marks the device as a member;
		// otherwise the previously stored values are left as they were.
		if (receiveData.isMember) {
			Preference.setCustNo(context, receiveData.customer.getCustNo());
			Preference.setCustName(context, receiveData.customer.getName());
		}
		
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "==========================  Response data.");
			Logger.log("com.example.mcard", "appVersion:"	 + receiveData.appVersion);
			Logger.log("com.example.mcard", "isFoceUpdate:"			 + receiveData.isFoceUpdate);
			Logger.log("com.example.mcard", "hasPopup:"				 + receiveData.hasPopup);
			Logger.log("com.example.mcard", "isMember:"				 + receiveData.isMember);
			Logger.log("com.example.mcard", "customer:"				 + receiveData.customer);

			Logger.log("com.example.mcard", "receiveData.hrn:"				 + receiveData.hrn);
			Logger.log("com.example.mcard", "CSN:"					 + Preference.getCSN(context));
			Logger.log("com.example.mcard", "==============================================");
		}

		reader.available();

		int availableEnd = reader.available();

		return availableBegin - availableEnd;
	}

	/**
	 * 프로토콜의 모든 응답값을 반환합니다.
	 * @return 응답값
	 */
	public ReceiveData getReceiveData() {
		return receiveData;
	}

	/**
	 * 프로토콜의 응답값입니다.
	 *
	 */
	public class ReceiveData {
		public String appVersion;

		public boolean isFoceUpdate;
		public boolean hasPopup;
		public boolean isMember;
		public Customer customer;
		public String hrn;
		public String csn;
	}
}
