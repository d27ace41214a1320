/*
 * Requests a coupon list using an include flag, a coupon type, a sort key and a store filter;
 * unlike the other requests, it sends no customer number. parseData treats all of the remaining
 * reply as one JSON array. Gson decodes that array into Coupon objects, each of which may hold
 * C_USE_LIST_ITEM entries. The resulting couponList is read through getCouponList.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MC15 extends AbstractProtocol {
	protected String includeBoCouponYn;
	protected String couponType;
	protected String sortKey;
	protected String filterStore;

	/**
	 * Gson fills these public fields by matching JSON keys to field names exactly, so renaming a
	 * field stops it being filled. A missing key leaves the field null, or 0 for an int.
	 */
	public static class C_USE_LIST_ITEM {
		public int CU_NO;
		public String CU_TYPE;
		public String CU_TITLE;
		public String CU_IMG;
		public String CU_URL;
		public String CU_BCODE_NO;
		public String CU_BCODE_TYPE;
	}

	public static class Coupon {
		public String brndNm;
		public String C_BENEFIT;
		public String C_LOCATION;
		public String C_ORDER;
		public String C_TITLE1_N;
		public String C_TITLE1_B;
		public String C_TITLE2_N;
		public String C_TITLE2_B;
		public String eventCd;
		public String cpnNm;
		public String C_DESC;
		public String C_LIST_ICON;
		public String C_STATUS;
		public String C_START_DT;
		public String C_END_DT;
		public String C_STORE_NM;
		public String C_IS_NEW;
		public String C_IS_NCLOSE;
		/**
		 * A JSON array under this key becomes a list of C_USE_LIST_ITEM built with the same name
		 * matching.
		 */
		public ArrayList<C_USE_LIST_ITEM> C_USE_LIST;
		public String C_USE_TYPE;
		public int minAmt;
		public String startDt;
		public String endDt;
		public int C_NO;
		public String C_USE_PIN;
		public String useStore;
		public String useArea;
		public String bgColor;
		public String eppType;
		public String eppBotAmt;
		public String eppMth1;
		public String eppMth2;
		public String type;
		public String cpnCd;
		public String validDt;
		public String cpnType;
		public String cpnNo;
		public String cpnDt;
		public String guide;
		public String price;
		public String cpnAttr;
		public String objType;
		public String objTcpNm;
		public String objStoreNm;
		public String phrases;
		public int cpnCnt;
		public String kind;
		public String issuedDt;
		public int EV_SEQ;
	}

	protected ArrayList<Coupon> couponList;

	public MC15(NetworkProcessor np, String includeBoCouponYn, String couponType, String sortKey, String store) {
		super(np, 0);
		this.includeBoCouponYn = includeBoCouponYn;
		this.couponType = couponType;
		this.sortKey = sortKey;
		this.filterStore = store;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(1, includeBoCouponYn);
		sw.write(2, couponType);
		sw.write(1, sortKey);
		// filterStore is the one field written without a width, and it comes last in the body.
		sw.write(filterStore);
		
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "==========================  MC15 Request data.");
			Logger.log("com.talnolix.mcard", "MC15 includeBoCouponYn:" + includeBoCouponYn);
			Logger.log("com.talnolix.mcard", "MC15 couponType:" + couponType);
			Logger.log("com.talnolix.mcard", "MC15 sortKey:" + sortKey);
			Logger.log("com.talnolix.mcard", "MC15 filterStore:" + filterStore);
			Logger.log("com.talnolix.mcard", "==============================================");
		}
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		int originBufferSize = sr.available();

		// The whole remaining input is read as a single string, so the JSON must be the only thing
		// left in the reply.
		parseStringToJson(sr.read(sr.available()));

		return originBufferSize - sr.available();
	}

	private void parseStringToJson(String received) {
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<Coupon>>(){}.getType();
		// The TypeToken keeps the element type, so the list holds Coupon objects rather than
		// generic maps. Gson returns null for empty input and throws an unchecked
		// JsonSyntaxException on malformed JSON; that exception propagates out of parseData.
		couponList = gson.fromJson(received, listType);


	}

	public ArrayList<Coupon> getCouponList(){
		return couponList;
	}
}
