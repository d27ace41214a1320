/*
 * Holds one registration run's state and builds its messages. buildRequest and
 * buildRequestForMessenger wrap the parameters in a Reg GetUAFRequest. sendRequest adds channel
 * binding and exclusive data before handing the server's request to the messenger. RegCallback,
 * created in the constructor, and RegTask, created in runStage, read and write the package-private
 * fields such as message, result, success and resultIntent.
 */
package com.ellazo.android.fido.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

public class RegistrationClient implements FidoOperation {
	// Logging을 찍기 위한 태그
	final String			tag				= "m";

	Context					context			= null;
	
	Hashtable<String, String> params = null;
	
	String					serverUrl		= null;
	String					sessionId		= null;
	
	UafMessenger			messenger		= null;
	
	/**
	 * Message data from stage 4; stage 5 sends it, and onNotify passes it to notifyResult.
	 */
	String					message			= null;

	Intent					resultIntent	= null;

	/**
	 * Stays false on every exit before onNotify.
	 */
	boolean					success			= false;
	KICAResult				result			= null;

	boolean					active			= true;
	private byte[]			data			= null;

	FidoCallback			callback		= null;

	// RegistrationClient 클래스의 생성자
	public RegistrationClient(Context context, Hashtable<String, String> params, String serverUrl, String sessionId, int aaid, int keyID) {

		this.callback	= new RegCallback(this);
		
		this.context	= context;
		this.serverUrl	= serverUrl;
		this.sessionId	= sessionId ;
		this.params 		= params;
		this.messenger	= new UafMessenger();

		UafTransport.init(aaid, keyID);
	}
	
	
	/**
	 * Results: 1001 for a null certificate, 1002 if the channel binding fails, 1003 if building
	 * the exclusive data fails, otherwise 0 or the messenger's error code. iStage is passed to the
	 * messenger unchanged.
	 */
	final KICAResult sendRequest(X509Certificate selfSignedCertificate, String strMessage, int iStage) {
		// 1. Validate Input Value
		if (selfSignedCertificate == null)
			return new KICAResult(1001, "TLS 인증서가 올바르지 않습니다.");			
		
		// 2. Create Channel Binding		
		ChannelBinding cb = new ChannelBinding();
		String strCB = null;
		try {
			cb.setTLSServerCertificate(selfSignedCertificate.getEncoded());			
			strCB = cb.toJSON();
		} catch (Exception e) {
			e.printStackTrace();
			return new KICAResult(1002, "TLS 인증서가 올바르지 않습니다.("+ e.getMessage()
					+ ")");
		}

		// 3. KExclusiveData(JSON) 생성
		String strExclusiveData = null;
		// Unlike the authentication path, exclusive data is always built here, and a failure stops
		// the request instead of sending without it.
		try {
			KExclusiveData kED = new KExclusiveData();

			Version version = new Version();			
			version.setMajor((short)1); 
			version.setMinor((short)0);
			kED.setVersion(version);

			strExclusiveData = kED.toJSON();
		} catch (Exception e) {
			e.printStackTrace();
			return new KICAResult(1003, "KCertificate 생성 중 오류가 발생하였습니다.("
					+ e.getMessage() + ")");
		}

		// 4. Send a message to UAF Client		
		Bundle bundle = messenger.processRequest(context, strMessage, strCB, iStage, "UAF_OPERATION", strExclusiveData);
		int iErrorCode = bundle.getInt("ErrorCode");
		if (iErrorCode == 0)
			return new KICAResult(0, "성공");
		else
			return new KICAResult(iErrorCode, bundle.getString("ErrorMessage"));
	}
	
	/**
	 * key/value 목록으로 RpContext 문자열을 만든다.
	 * @param params : RpContext에 넣을 key/value 목록
	 * @return RpContext
	 */
	private static String buildRpContext(Hashtable<String, String> params) {
		// Produces {"rpContext":"{\"k\":\"v\",...}"}, with the inner object escaped into a JSON
		// string. For example, {version=1.0.0} gives {"rpContext":"{\"version\":\"1.0.0\"}"}.
		int len = params.size();
		Enumeration<String> table_key = params.keys();
		String rpContextKey[] = new String[len];
		String rpContextValue[] = new String[len];
		int i = 0;
		
		while(table_key.hasMoreElements()) {
			// Hashtable enumeration order is unspecified, so key order in the context can vary.
			rpContextKey[i] = table_key.nextElement();
			i++;
		}
		
		for (i = 0; i < len; i++){
			rpContextValue[i] = params.get(rpContextKey[i]);
		}
		
		StringBuffer buff = new StringBuffer();
		for(i = 0; i < len; i++) {
			buff.append("\\\"" + rpContextKey[i] + "\\\":\\\"" + rpContextValue[i] + "\\\",");
		}
		// Drops the last comma. An empty table would make this fail, but the builders always put
		// "version" first.
		buff.delete(buff.length()-1, buff.length());
		buff.insert(0, "{\"rpContext\":\"{");
		buff.insert(buff.length(), "}\"}");		
		
		return buff.toString();
	}

	// Reg 동작의 GetUAFRequest 메시지(JSON)를 만든다.
	final String buildRequest() {
		GetUAFRequest getUAFReq = new GetUAFRequest();
		// The entry stays in the caller's table; a later call replaces it, so the table does not
		// grow.
		params.put("version", "1.0.0");
		String rpContext = buildRpContext(params);
		getUAFReq.setOp("Reg");
		getUAFReq.setContext(rpContext);
		return getUAFReq.toJSON();
	}

	// messenger에 보관할 Reg 동작의 GetUAFRequest 메시지(JSON)를 만든다.
	final String buildRequestForMessenger() {
		GetUAFRequest getUAFReq = new GetUAFRequest();
		params.put("version", "1.0.0");
		String rpContext = buildRpContext(params);
		getUAFReq.setOp("Reg");
		getUAFReq.setContext(rpContext);
		return getUAFReq.toJSON();
	}
	
	public final void stop(){
		this.active = false;
	}
	// 지정한 단계를 비동기로 실행한다.
	public final void runStage(int iStage, Bundle bundle) {
		// A new task is created per stage because an AsyncTask executes only once.
		new RegTask(this, (byte) 0).execute(Integer.valueOf(iStage), bundle);
	}

	/**
	 * Must be called before stage 2 or stage 4; stage 4 clears it after reading it.
	 */
	public final void setResultIntent(Intent resultIntent){
		this.resultIntent = resultIntent;	
	}
}
