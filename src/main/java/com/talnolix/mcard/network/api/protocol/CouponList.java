/*
 * Sends a coupon-list request built from a customer number and coupon status, then turns the JSON
 * reply into one flat list of coupon maps. The constructor copies CUST_NO and C_STATUS into the
 * inherited request params. parseData reads four coupon arrays in a fixed order: CP_LIST1,
 * CP_LIST2, CP_LIST3, then CP_LIST_OLD. It converts each entry to a HashMap, sorts each array by
 * C_ORDER on its own, and appends it to couponList, which getCouponList exposes.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponList extends AbstractAPIProtocol
{
	/**
	 * Values written into each coupon map under C_TYPE. The three CP_LIST arrays are tagged with
	 * N, and only CP_LIST_OLD entries get U.
	 */
	final int COUPON_TYPE_N = 3;
	final int COUPON_TYPE_U = 4;
	
	/**
	 * Shared result of parsing. parseData only appends to it and never clears it, so a second
	 * parse of another reply would add to the entries already present.
	 */
	protected ArrayList<HashMap> couponList;
	protected JSONObject paramB = new JSONObject();
	
	protected String custno = "";
	protected int link_chk = 0;

	/**
	 * params2 must hold CUST_NO and C_STATUS. Both are read into the inherited params map as
	 * strings.
	 */
	public CouponList(NetworkProcessor networkProcessor, JSONObject params2) {
		super(networkProcessor);
		
		// params_obj and paramB both refer to the caller's params2 object itself, so later changes
		// the caller makes to it show through getParams_obj.
		params_obj = params2;
		paramB = params2;
		couponList = new ArrayList();
		
		try {
			// Both puts share one try. If CUST_NO is absent, get throws, the trace is printed, and
			// C_STATUS is never added either. The object is still constructed.
			params.put("CUST_NO", params2.get("CUST_NO").toString());
			params.put("C_STATUS", params2.get("C_STATUS").toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getURL() {
		return Environment.COUPON_URL;
	}

	@Override
	public JSONObject getParams_obj() {
		return paramB;
	}
	
	/**
	 * Returns the live list itself, so callers see entries appended by parseData.
	 */
	public ArrayList<HashMap> getCouponList() { return couponList; }

	@Override
	protected void parseData() throws JSONException {
		// 쿠폰타입N - 리스트1 
		Logger.log("json", "list1 " + result.get("CP_LIST1_COUNT"));
		// The count only decides whether the array is read; the loop below runs over the array's
		// real length. For example, a count of 1 with a three-element CP_LIST1 parses all three
		// entries. A missing count key makes get throw JSONException out of parseData, which skips
		// every later list.
		if(Integer.parseInt( result.get("CP_LIST1_COUNT").toString()) > 0)
		{
			// Per-list buffer, so sorting by C_ORDER happens inside this list only, before it is
			// joined to couponList.
			ArrayList<HashMap> orderSortCouponArray = new ArrayList<HashMap>();
			
			JSONArray orderCouponArray = result.getJSONArray("CP_LIST1");
			for(int i = 0 ; i < orderCouponArray.length(); i ++)
			{
				try {
					JSONObject orderCouponObject = orderCouponArray.getJSONObject(i);
					// Each coupon becomes a map whose keys copy the JSON field names. Consumers
					// look values up by these string keys.
					HashMap<String, Object> orderCouponData = new HashMap();
					
					orderCouponData.put("C_TYPE", COUPON_TYPE_N);
					orderCouponData.put("C_NO", orderCouponObject.getString("C_NO")); // 쿠폰번호
					orderCouponData.put("C_ORDER", orderCouponObject.getInt("C_ORDER")); // 순서
					orderCouponData.put("C_LIST_ICON", orderCouponObject.getString("C_LIST_ICON")); // 쿠폰 이미지
					orderCouponData.put("C_IS_NEW",  orderCouponObject.getString("C_IS_NEW")); // 신규 쿠폰
					orderCouponData.put("C_IS_NCLOSE",  orderCouponObject.getString("C_IS_NCLOSE")); // 조기종료임박
					orderCouponData.put("C_TITLE1_B",  orderCouponObject.getString("C_TITLE1_B")); // 제목1 문구(굵은)
					orderCouponData.put("C_TITLE1_N",  orderCouponObject.getString("C_TITLE1_N")); // 제목1 문구(보통)
					orderCouponData.put("C_TITLE2_B",  orderCouponObject.getString("C_TITLE2_B")); // 제목2 문구(굵은)
					orderCouponData.put("C_TITLE2_N",  orderCouponObject.getString("C_TITLE2_N")); // 제목2 문구(보통)
					orderCouponData.put("C_START_DT",  orderCouponObject.getString("C_START_DT")); // 사용시작일
					orderCouponData.put("C_END_DT",  orderCouponObject.getString("C_END_DT")); // 사용종료일
					// The stored count is also what the use-step loop below iterates to.
					orderCouponData.put("C_USE_LIST_COUNT",  orderCouponObject.getInt("C_USE_LIST_COUNT")); // 사용 방법 아이템
							
					ArrayList<HashMap> couponUseList = new ArrayList();
					JSONArray couponUseArray = orderCouponObject.getJSONArray("C_USE_LIST");
					// The bound is C_USE_LIST_COUNT, not the array length. With a count of 3 and
					// only 2 steps, getJSONObject(2) throws and the whole coupon is dropped at the
					// catch below. With a count of 1 and 2 steps, the second step is ignored.
					for(int j = 0; j < orderCouponObject.getInt("C_USE_LIST_COUNT") ; j ++ )
					{
						JSONObject couponUseObject = couponUseArray.getJSONObject(j);
						HashMap<String, Object> couponUseData = new HashMap();
						
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO")); // 순서
						couponUseData.put("CU_TYPE", couponUseObject.getInt("CU_TYPE")); // 타입
						// Each step's CU_TYPE decides which extra keys it carries. 0 adds CU_URL
						// and CU_TITLE, 1 adds barcode data, and every other value is read as a
						// CU_IMG step.
						if(couponUseObject.getInt("CU_TYPE") == 0) // url
						{
							couponUseData.put("CU_URL", couponUseObject.getString("CU_URL"));
							couponUseData.put("CU_TITLE", couponUseObject.getString("CU_TITLE"));
						}
						else if(couponUseObject.getInt("CU_TYPE") == 1) //바코드
						{
							couponUseData.put("CU_BCODE_TYPE", couponUseObject.getInt("CU_BCODE_TYPE"));
							// Only barcode type 0 carries a CU_BCODE_NO. Other barcode types store
							// just CU_BCODE_TYPE.
							if(couponUseObject.getInt("CU_BCODE_TYPE") == 0)
							{
								couponUseData.put("CU_BCODE_NO", couponUseObject.getString("CU_BCODE_NO"));
							}
						}
						else //설명서 이미지
						{
							couponUseData.put("CU_IMG", couponUseObject.getString("CU_IMG"));
						}
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO"));
						
						couponUseList.add(couponUseData);
					}
					// Steps keep the JSON array order; they are not sorted by CU_NO.
					orderCouponData.put("C_USE_LIST", couponUseList);
					
					orderCouponData.put("C_USE_TYPE", orderCouponObject.getInt("C_USE_TYPE")); // 사용처 타입
					orderCouponData.put("C_USE_PIN", orderCouponObject.getString("C_USE_PIN")); // 사용처 핀
					orderCouponData.put("C_LOCATION", orderCouponObject.getString("C_LOCATION")); // 사용처 주소
					orderCouponData.put("C_BENEFIT", orderCouponObject.getString("C_BENEFIT")); // 혜택
					orderCouponData.put("C_DESC", orderCouponObject.getString("C_DESC")); // 상세정보
					
					// The map is added only after every field read above has succeeded, so a
					// coupon with any missing or mistyped field never appears partially filled.
					orderSortCouponArray.add(orderCouponData);
					
					
				} catch (Exception e) 
				{
					// Any failure in one coupon is logged and that coupon is skipped, while the
					// rest of the array is still parsed.
					Logger.log("json" , "error " + e.toString());
				}
			}
			
			// Sorts ascending by C_ORDER. Collections.sort is stable, so coupons with equal orders
			// keep the server's order. For example, orders 3, 1, 2 come out as 1, 2, 3.
			Collections.sort(orderSortCouponArray, new Comparator<HashMap>() {
				@Override
				public int compare(HashMap order1, HashMap order2) {
					// C_ORDER was stored as an Integer, so toString and parseInt just recover that
					// int.
					int order_cur = Integer.parseInt(order1.get("C_ORDER").toString());
					int order_next = Integer.parseInt(order2.get("C_ORDER").toString());
					
					if ( order_cur > order_next )
						return 1;
					else if ( order_cur < order_next )
						return -1;
					else 
						return 0;
				}
			});
			
			// Debug trace of the sorted list. The get calls cannot miss because only fully built
			// maps reach this list.
			for(int k = 0 ; k < orderSortCouponArray.size(); k ++)
			{
				Logger.log("json", "ORDER " + orderSortCouponArray.get(k).get("C_ORDER").toString());
				Logger.log("json", "TITLE " + orderSortCouponArray.get(k).get("C_TITLE1_B").toString() +orderSortCouponArray.get(k).get("C_TITLE1_N").toString() );
			}
			
			
			// Sorted block goes after whatever is already in couponList. If CP_LIST1 sorts to
			// orders 1, 2 and CP_LIST2 holds order 0, the final list reads 1, 2, 0.
			couponList.addAll(orderSortCouponArray);
			// Logs the running total of couponList after this list is appended.
			Logger.log("dukc", "addAll " + couponList.size());
		}
		
		// 쿠폰타입N - 리스트2 
		if(Integer.parseInt( result.get("CP_LIST2_COUNT").toString()) > 0)
		{
			// Same conversion as the first list, applied to CP_LIST2. It is also tagged N, and its
			// entries land after all CP_LIST1 entries.
			ArrayList<HashMap> orderSortCouponArray = new ArrayList<HashMap>();
			
			// getJSONArray throws if CP_LIST2 is missing while CP_LIST2_COUNT is positive. That
			// exception leaves parseData, skipping list 3 and the old list.
			JSONArray orderCouponArray = result.getJSONArray("CP_LIST2");
			for(int i = 0 ; i < orderCouponArray.length(); i ++)
			{
				try {
					JSONObject orderCouponObject = orderCouponArray.getJSONObject(i);
					HashMap<String, Object> orderCouponData = new HashMap();
					
					orderCouponData.put("C_TYPE", COUPON_TYPE_N);
					orderCouponData.put("C_NO", orderCouponObject.getString("C_NO")); // 쿠폰번호
					orderCouponData.put("C_ORDER", orderCouponObject.getInt("C_ORDER")); // 순서
					orderCouponData.put("C_LIST_ICON", orderCouponObject.getString("C_LIST_ICON")); // 쿠폰 이미지
					orderCouponData.put("C_IS_NEW",  orderCouponObject.getString("C_IS_NEW")); // 신규 쿠폰
					orderCouponData.put("C_IS_NCLOSE",  orderCouponObject.getString("C_IS_NCLOSE")); // 조기종료임박
					orderCouponData.put("C_TITLE1_B",  orderCouponObject.getString("C_TITLE1_B")); // 제목1 문구(굵은)
					orderCouponData.put("C_TITLE1_N",  orderCouponObject.getString("C_TITLE1_N")); // 제목1 문구(보통)
					orderCouponData.put("C_TITLE2_B",  orderCouponObject.getString("C_TITLE2_B")); // 제목2 문구(굵은)
					orderCouponData.put("C_TITLE2_N",  orderCouponObject.getString("C_TITLE2_N")); // 제목2 문구(보통)
					orderCouponData.put("C_START_DT",  orderCouponObject.getString("C_START_DT")); // 사용시작일
					orderCouponData.put("C_END_DT",  orderCouponObject.getString("C_END_DT")); // 사용종료일
					orderCouponData.put("C_USE_LIST_COUNT",  orderCouponObject.getInt("C_USE_LIST_COUNT")); // 사용 방법 아이템
							
					ArrayList<HashMap> couponUseList = new ArrayList();
					JSONArray couponUseArray = orderCouponObject.getJSONArray("C_USE_LIST");
					// Same bound rule as the first list: a short C_USE_LIST drops the whole
					// coupon.
					for(int j = 0; j < orderCouponObject.getInt("C_USE_LIST_COUNT") ; j ++ )
					{
						JSONObject couponUseObject = couponUseArray.getJSONObject(j);
						HashMap<String, Object> couponUseData = new HashMap();
						
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO")); // 순서
						couponUseData.put("CU_TYPE", couponUseObject.getInt("CU_TYPE")); // 타입
						if(couponUseObject.getInt("CU_TYPE") == 0) // url
						{
							couponUseData.put("CU_URL", couponUseObject.getString("CU_URL"));
							couponUseData.put("CU_TITLE", couponUseObject.getString("CU_TITLE"));
						}
						else if(couponUseObject.getInt("CU_TYPE") == 1) //바코드
						{
							couponUseData.put("CU_BCODE_TYPE", couponUseObject.getInt("CU_BCODE_TYPE"));
							if(couponUseObject.getInt("CU_BCODE_TYPE") == 0)
							{
								couponUseData.put("CU_BCODE_NO", couponUseObject.getString("CU_BCODE_NO"));
							}
						}
						else //설명서 이미지
						{
							couponUseData.put("CU_IMG", couponUseObject.getString("CU_IMG"));
						}
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO"));
						
						couponUseList.add(couponUseData);
					}
					orderCouponData.put("C_USE_LIST", couponUseList);
					
					orderCouponData.put("C_USE_TYPE", orderCouponObject.getInt("C_USE_TYPE")); // 사용처 타입
					orderCouponData.put("C_USE_PIN", orderCouponObject.getString("C_USE_PIN")); // 사용처 핀
					orderCouponData.put("C_LOCATION", orderCouponObject.getString("C_LOCATION")); // 사용처 주소
					orderCouponData.put("C_BENEFIT", orderCouponObject.getString("C_BENEFIT")); // 혜택
					orderCouponData.put("C_DESC", orderCouponObject.getString("C_DESC")); // 상세정보
					
					orderSortCouponArray.add(orderCouponData);
					
					
				} catch (Exception e) 
				{
					Logger.log("json" , "error " + e.toString());
				}
			}
			
			// Ordering is local to CP_LIST2. It never interleaves with CP_LIST1 entries already in
			// couponList.
			Collections.sort(orderSortCouponArray, new Comparator<HashMap>() {
				@Override
				public int compare(HashMap order1, HashMap order2) {
					int order_cur = Integer.parseInt(order1.get("C_ORDER").toString());
					int order_next = Integer.parseInt(order2.get("C_ORDER").toString());
					
					if ( order_cur > order_next )
						return 1;
					else if ( order_cur < order_next )
						return -1;
					else 
						return 0;
				}
			});
			
			for(int k = 0 ; k < orderSortCouponArray.size(); k ++)
			{
				Logger.log("json", "ORDER " + orderSortCouponArray.get(k).get("C_ORDER").toString());
				Logger.log("json", "TITLE " + orderSortCouponArray.get(k).get("C_TITLE1_B").toString() +orderSortCouponArray.get(k).get("C_TITLE1_N").toString() );
			}
			
			
			// Appends after the first list's entries. The logged size is the total so far, not
			// this list's count.
			couponList.addAll(orderSortCouponArray);
			Logger.log("dukc", "addAll " + couponList.size());
		}
		// 쿠폰타입N - 리스트3 
		if(Integer.parseInt( result.get("CP_LIST3_COUNT").toString()) > 0)
		{
			// Third N-tagged list, read from CP_LIST3. Its entries land after CP_LIST1 and
			// CP_LIST2 entries.
			ArrayList<HashMap> orderSortCouponArray = new ArrayList<HashMap>();
			
			JSONArray orderCouponArray = result.getJSONArray("CP_LIST3");
			for(int i = 0 ; i < orderCouponArray.length(); i ++)
			{
				try {
					JSONObject orderCouponObject = orderCouponArray.getJSONObject(i);
					HashMap<String, Object> orderCouponData = new HashMap();
					
					orderCouponData.put("C_TYPE", COUPON_TYPE_N);
					orderCouponData.put("C_NO", orderCouponObject.getString("C_NO")); // 쿠폰번호
					orderCouponData.put("C_ORDER", orderCouponObject.getInt("C_ORDER")); // 순서
					orderCouponData.put("C_LIST_ICON", orderCouponObject.getString("C_LIST_ICON")); // 쿠폰 이미지
					orderCouponData.put("C_IS_NEW",  orderCouponObject.getString("C_IS_NEW")); // 신규 쿠폰
					orderCouponData.put("C_IS_NCLOSE",  orderCouponObject.getString("C_IS_NCLOSE")); // 조기종료임박
					orderCouponData.put("C_TITLE1_B",  orderCouponObject.getString("C_TITLE1_B")); // 제목1 문구(굵은)
					orderCouponData.put("C_TITLE1_N",  orderCouponObject.getString("C_TITLE1_N")); // 제목1 문구(보통)
					orderCouponData.put("C_TITLE2_B",  orderCouponObject.getString("C_TITLE2_B")); // 제목2 문구(굵은)
					orderCouponData.put("C_TITLE2_N",  orderCouponObject.getString("C_TITLE2_N")); // 제목2 문구(보통)
					orderCouponData.put("C_START_DT",  orderCouponObject.getString("C_START_DT")); // 사용시작일
					orderCouponData.put("C_END_DT",  orderCouponObject.getString("C_END_DT")); // 사용종료일
					orderCouponData.put("C_USE_LIST_COUNT",  orderCouponObject.getInt("C_USE_LIST_COUNT")); // 사용 방법 아이템
							
					ArrayList<HashMap> couponUseList = new ArrayList();
					JSONArray couponUseArray = orderCouponObject.getJSONArray("C_USE_LIST");
					// A step count larger than the C_USE_LIST array drops the coupon at the catch
					// below.
					for(int j = 0; j < orderCouponObject.getInt("C_USE_LIST_COUNT") ; j ++ )
					{
						JSONObject couponUseObject = couponUseArray.getJSONObject(j);
						HashMap<String, Object> couponUseData = new HashMap();
						
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO")); // 순서
						couponUseData.put("CU_TYPE", couponUseObject.getInt("CU_TYPE")); // 타입
						if(couponUseObject.getInt("CU_TYPE") == 0) // url
						{
							couponUseData.put("CU_URL", couponUseObject.getString("CU_URL"));
							couponUseData.put("CU_TITLE", couponUseObject.getString("CU_TITLE"));
						}
						else if(couponUseObject.getInt("CU_TYPE") == 1) //바코드
						{
							couponUseData.put("CU_BCODE_TYPE", couponUseObject.getInt("CU_BCODE_TYPE"));
							if(couponUseObject.getInt("CU_BCODE_TYPE") == 0)
							{
								couponUseData.put("CU_BCODE_NO", couponUseObject.getString("CU_BCODE_NO"));
							}
						}
						else //설명서 이미지
						{
							couponUseData.put("CU_IMG", couponUseObject.getString("CU_IMG"));
						}
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO"));
						
						couponUseList.add(couponUseData);
					}
					orderCouponData.put("C_USE_LIST", couponUseList);
					
					orderCouponData.put("C_USE_TYPE", orderCouponObject.getInt("C_USE_TYPE")); // 사용처 타입
					orderCouponData.put("C_USE_PIN", orderCouponObject.getString("C_USE_PIN")); // 사용처 핀
					orderCouponData.put("C_LOCATION", orderCouponObject.getString("C_LOCATION")); // 사용처 주소
					orderCouponData.put("C_BENEFIT", orderCouponObject.getString("C_BENEFIT")); // 혜택
					orderCouponData.put("C_DESC", orderCouponObject.getString("C_DESC")); // 상세정보
					
					orderSortCouponArray.add(orderCouponData);
					
					
				} catch (Exception e) 
				{
					Logger.log("json" , "error " + e.toString());
				}
			}
			
			// Sorted within CP_LIST3 only, with ties kept in server order.
			Collections.sort(orderSortCouponArray, new Comparator<HashMap>() {
				@Override
				public int compare(HashMap order1, HashMap order2) {
					int order_cur = Integer.parseInt(order1.get("C_ORDER").toString());
					int order_next = Integer.parseInt(order2.get("C_ORDER").toString());
					
					if ( order_cur > order_next )
						return 1;
					else if ( order_cur < order_next )
						return -1;
					else 
						return 0;
				}
			});
			
			for(int k = 0 ; k < orderSortCouponArray.size(); k ++)
			{
				Logger.log("json", "ORDER " + orderSortCouponArray.get(k).get("C_ORDER").toString());
				Logger.log("json", "TITLE " + orderSortCouponArray.get(k).get("C_TITLE1_B").toString() +orderSortCouponArray.get(k).get("C_TITLE1_N").toString() );
			}
			
			
			// Appended after both earlier lists.
			couponList.addAll(orderSortCouponArray);
			Logger.log("dukc", "addAll " + couponList.size());
		}
		// 쿠폰타입U 리스트
		if(Integer.parseInt( result.get("CP_LIST_OLD_COUNT").toString()) > 0)
		{
			// Last block, reading CP_LIST_OLD. It is built like the N lists but tags entries U and
			// also copies C_STATUS.
			ArrayList<HashMap> orderSortCouponArray = new ArrayList<HashMap>();
			
			JSONArray orderCouponArray = result.getJSONArray("CP_LIST_OLD");
			for(int i = 0 ; i < orderCouponArray.length(); i ++)
			{
				try {
					JSONObject orderCouponObject = orderCouponArray.getJSONObject(i);
					HashMap<String, Object> orderCouponData = new HashMap();
					
					// The U tag lets consumers tell these entries apart from the N-tagged ones
					// before them in couponList.
					orderCouponData.put("C_TYPE", COUPON_TYPE_U);
					// Only this block reads C_STATUS per coupon. An entry without it is skipped by
					// the catch below, unlike entries in the N lists.
					orderCouponData.put("C_STATUS", orderCouponObject.getString("C_STATUS"));
					orderCouponData.put("C_NO", orderCouponObject.getString("C_NO")); // 쿠폰번호
					orderCouponData.put("C_ORDER", orderCouponObject.getInt("C_ORDER")); // 순서
					orderCouponData.put("C_LIST_ICON", orderCouponObject.getString("C_LIST_ICON")); // 쿠폰 이미지
					orderCouponData.put("C_IS_NEW",  orderCouponObject.getString("C_IS_NEW")); // 신규 쿠폰
					orderCouponData.put("C_IS_NCLOSE",  orderCouponObject.getString("C_IS_NCLOSE")); // 조기종료임박
					orderCouponData.put("C_TITLE1_B",  orderCouponObject.getString("C_TITLE1_B")); // 제목1 문구(굵은)
					orderCouponData.put("C_TITLE1_N",  orderCouponObject.getString("C_TITLE1_N")); // 제목1 문구(보통)
					orderCouponData.put("C_TITLE2_B",  orderCouponObject.getString("C_TITLE2_B")); // 제목2 문구(굵은)
					orderCouponData.put("C_TITLE2_N",  orderCouponObject.getString("C_TITLE2_N")); // 제목2 문구(보통)
					orderCouponData.put("C_START_DT",  orderCouponObject.getString("C_START_DT")); // 사용시작일
					orderCouponData.put("C_END_DT",  orderCouponObject.getString("C_END_DT")); // 사용종료일
					orderCouponData.put("C_USE_LIST_COUNT",  orderCouponObject.getInt("C_USE_LIST_COUNT")); // 사용 방법 아이템
							
					ArrayList<HashMap> couponUseList = new ArrayList();
					JSONArray couponUseArray = orderCouponObject.getJSONArray("C_USE_LIST");
					// Same step-count bound as the other lists.
					for(int j = 0; j < orderCouponObject.getInt("C_USE_LIST_COUNT") ; j ++ )
					{
						JSONObject couponUseObject = couponUseArray.getJSONObject(j);
						HashMap<String, Object> couponUseData = new HashMap();
						
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO")); // 순서
						couponUseData.put("CU_TYPE", couponUseObject.getInt("CU_TYPE")); // 타입
						if(couponUseObject.getInt("CU_TYPE") == 0) // url
						{
							couponUseData.put("CU_URL", couponUseObject.getString("CU_URL"));
							couponUseData.put("CU_TITLE", couponUseObject.getString("CU_TITLE"));
						}
						else if(couponUseObject.getInt("CU_TYPE") == 1) //바코드
						{
							couponUseData.put("CU_BCODE_TYPE", couponUseObject.getInt("CU_BCODE_TYPE"));
							if(couponUseObject.getInt("CU_BCODE_TYPE") == 0)
							{
								couponUseData.put("CU_BCODE_NO", couponUseObject.getString("CU_BCODE_NO"));
							}
						}
						else //설명서 이미지
						{
							couponUseData.put("CU_IMG", couponUseObject.getString("CU_IMG"));
						}
						couponUseData.put("CU_NO", couponUseObject.getInt("CU_NO"));
						
						couponUseList.add(couponUseData);
					}
					orderCouponData.put("C_USE_LIST", couponUseList);
					
					orderCouponData.put("C_USE_TYPE", orderCouponObject.getInt("C_USE_TYPE")); // 사용처 타입
					orderCouponData.put("C_USE_PIN", orderCouponObject.getString("C_USE_PIN")); // 사용처 핀
					orderCouponData.put("C_LOCATION", orderCouponObject.getString("C_LOCATION")); // 사용처 주소
					orderCouponData.put("C_BENEFIT", orderCouponObject.getString("C_BENEFIT")); // 혜택
					orderCouponData.put("C_DESC", orderCouponObject.getString("C_DESC")); // 상세정보
					
					orderSortCouponArray.add(orderCouponData);
					
					
				} catch (Exception e) 
				{
					Logger.log("json" , "error " + e.toString());
				}
			}
			
			// Old coupons are sorted among themselves only and always stay at the end of
			// couponList.
			Collections.sort(orderSortCouponArray, new Comparator<HashMap>() {
				@Override
				public int compare(HashMap order1, HashMap order2) {
					int order_cur = Integer.parseInt(order1.get("C_ORDER").toString());
					int order_next = Integer.parseInt(order2.get("C_ORDER").toString());
					
					if ( order_cur > order_next )
						return 1;
					else if ( order_cur < order_next )
						return -1;
					else 
						return 0;
				}
			});
			
			for(int k = 0 ; k < orderSortCouponArray.size(); k ++)
			{
				Logger.log("json", "ORDER " + orderSortCouponArray.get(k).get("C_ORDER").toString());
				Logger.log("json", "TITLE " + orderSortCouponArray.get(k).get("C_TITLE1_B").toString() +orderSortCouponArray.get(k).get("C_TITLE1_N").toString() );
			}
			
			
			// Final append, so couponList ends ordered as list 1, list 2, list 3, then old, each
			// sorted by C_ORDER.
			couponList.addAll(orderSortCouponArray);
			// The logged size here is the total for every list parsed.
			Logger.log("dukc", "addAll " + couponList.size());
		}
	}
}
