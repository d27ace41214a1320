package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.network.DecryptException;
import com.talnolix.mcard.network.MCardParseException;
import com.talnolix.mcard.network.NetworkAPIListener;
import com.talnolix.mcard.network.NetworkException;

import java.util.Map;

import org.json.JSONObject;

/**
 * Contract for one network request: where it goes, what it sends, how the reply is parsed, and who
 * is notified.
 */
public interface IAPIProtocol {

	/** 네트워크 요청의 URL */
	public String getURL();
	
	/** 네트워크 요청은 전달 변수 */
	public JSONObject getParams_obj();
	

	/** 네트워크 요청은 전달 변수 */
	public Map<String, String> getParams();

	/** 네트워크 요청은 전달 변수 */
	public String getParams_json();
	
	public String getResCode();
	
	public String getErrorMessage();

	/**
	 * 데이터 파싱
	 * 
	 * @throws DecryptException
	 */
	public void parseResponse(byte[] data) throws NetworkException,
			MCardParseException, DecryptException;

	public NetworkAPIListener getNetworkAPIListener();

	public void setNetworkAPIListener(NetworkAPIListener listener);
}
