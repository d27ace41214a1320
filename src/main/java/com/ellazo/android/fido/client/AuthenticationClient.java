/*
 * Holds the state of one authentication run and turns it into UAF messages. buildRequest wraps the
 * parameter table in an escaped rpContext inside an Auth GetUAFRequest. sendRequest adds channel
 * binding from the server certificate and hands the message to the messenger. processResponse
 * keeps the returned message data, and processNotify later passes that data back to the messenger,
 * so the two must run in that order. Stages run through runStage, and the package-private fields
 * are shared with the callback created in the constructor.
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

public class AuthenticationClient implements FidoOperation {
	// Logging을 찍기 위한 태그
	final String tag = "p";
	
	Context context = null;
	
	/**
	 * Each request build adds a "version" entry to this table, so the caller's table still holds
	 * that entry afterwards.
	 */
	Hashtable<String, String> params = null;
	
	byte[] challenge = null;
	
	String userId = null;
	String sessionId = null;
	
	UafMessenger messenger = null;
	
	/**
	 * Set only by a successful processResponse; after an error it keeps its previous value,
	 * possibly null, and processNotify sends whatever is here.
	 */
	String message = null;
	Intent resultIntent = null;
	private byte[] data = null;
	
	boolean success = false;
	KICAResult result = null;
	
	boolean active = true;
	
	/**
	 * Read only inside sendRequest, so enableRetry takes effect from the next request sent.
	 */
	boolean retryEnabled = false;
	
	FidoCallback callback = null;

	public AuthenticationClient(Context context, Hashtable<String, String> params, byte[] challenge, String userId, String sessionId, int aaid, int keyID) {
		this.callback = new AuthCallback(this);
		
		this.context = context;

		this.userId = userId;
		this.sessionId = sessionId;
		this.params = params;
		this.challenge = null;
		this.messenger = new UafMessenger();

		UafTransport.init(aaid, keyID);
	}

	// 응답 Intent를 처리하고, 성공하면 결과 메시지를 보관한다.
	final KICAResult processResponse(Intent intent) {
		// ErrorCode 0 means success; a bundle without that key also reads as 0, because
		// Bundle.getInt defaults to 0.
		Bundle bundle = messenger.processResponse(context, intent);
		int iErrorCode = bundle.getInt("ErrorCode");
		KICAResult opResult;
		if (iErrorCode != 0) {
			opResult = new KICAResult(iErrorCode, bundle.getString("ErrorMessage"));
		} else {
			opResult = new KICAResult(iErrorCode, "SUCCESS");
			message = bundle.getString("MessageData");
		}
		return opResult;
	}

	// 전달받은 uri와 보관한 메시지를 messenger로 처리한다.
	final KICAResult processNotify(String uri) {
		// Needs processResponse to have succeeded first, otherwise a null message is passed to the
		// messenger.
		Bundle bundle = messenger.notifyResult(context, uri, message);
		return new KICAResult(bundle.getInt("ErrorCode"), bundle.getString("ErrorMessage"));
	}

	/**
	 * The certificate's encoded form becomes the TLS server certificate in the channel binding.
	 * Results: 1001 for a null certificate, 1002 if encoding or JSON conversion throws, otherwise
	 * 0 or the messenger's own error code.
	 */
	final KICAResult sendRequest(X509Certificate selfSignedCertificate, String strMessage, byte[] nonce, int iStage) {
		// 1. Validate Input Value
		if (selfSignedCertificate == null)
			return new KICAResult(1001, "TLS 인증서가 올바르지 않습니다.");

		// 2. Create Channel Binding
		ChannelBinding cb = new ChannelBinding();
				
		String strCB = null;
		try {
			cb.setTLSServerCertificate(selfSignedCertificate.getEncoded());			
			strCB = cb.toJSON(); // Channel Binding 정보
		} catch (Exception e) {
			e.printStackTrace();
			return new KICAResult(1002, "TLS 인증서가 올바르지 않습니다.("+ e.getMessage()+ ")");
		}

		// 3. KExclusiveData(JSON) 생성
		String strExclusiveData = null;
		
		// Exclusive data carrying version 1.0 is attached only when nonce is non-null. If building
		// it throws, the stack trace is printed and the request goes on with null exclusive data.
		if (nonce != null) {
			try {
				KExclusiveData kED = new KExclusiveData();

				Version version = new Version();
				version.setMajor((short)1); version.setMinor((short)0);
				kED.setVersion(version);

				strExclusiveData = kED.toJSON();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 4. Send a message to UAF Client
		messenger.setRetry(retryEnabled);
		
		Bundle bundle = messenger.processRequest(context, strMessage, strCB, iStage, "UAF_OPERATION", strExclusiveData);
		int iErrorCode = bundle.getInt("ErrorCode");
		if (iErrorCode == 0)
			return new KICAResult(0, "성공");
		else
			return new KICAResult(iErrorCode, bundle.getString("ErrorMessage"));
	}
	
	/**
	 * Produces {"rpContext":"{\"k\":\"v\",...}"}: the inner object is backslash-escaped so it sits
	 * inside a JSON string. For example, {version=1.0.0} yields
	 * {"rpContext":"{\"version\":\"1.0.0\"}"}. Key order follows Hashtable enumeration and is
	 * unspecified.
	 */
	static private String buildRpContext(Hashtable<String, String> params) {
		int len = params.size();
		Enumeration<String> table_key = params.keys();
		String rpContextKey[] = new String[len];
		String rpContextValue[] = new String[len];
		int i = 0;
		
		while(table_key.hasMoreElements()) {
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
		// Removes the trailing comma. An empty table would make this delete fail, but both
		// builders put "version" first, so at least one entry exists.
		buff.delete(buff.length()-1, buff.length());
		buff.insert(0, "{\"rpContext\":\"{");
		buff.insert(buff.length(), "}\"}");		
		
		return buff.toString();
	}	

	// Auth 동작의 GetUAFRequest 메시지(JSON)를 만든다.
	final String buildRequest() {
		GetUAFRequest getUAFReq = new GetUAFRequest();
		// Overwrites any version the caller supplied.
		params.put("version", "1.0.0");
		String rpContext = buildRpContext(params);
		getUAFReq.setOp("Auth");
		getUAFReq.setContext(rpContext);
		return getUAFReq.toJSON();
	}

	// messenger에 보관할 Auth 동작의 GetUAFRequest 메시지(JSON)를 만든다.
	final String buildRequestForMessenger() {
		// Produces the same JSON as buildRequest; the repeated put replaces the entry instead of
		// adding one, so the output matches as long as params is unchanged.
		GetUAFRequest getUAFReq = new GetUAFRequest();
		params.put("version", "1.0.0");
		String rpContext = buildRpContext(params);
		getUAFReq.setOp("Auth");
		getUAFReq.setContext(rpContext);
		return getUAFReq.toJSON();
	}
	
	public final void stop() {
		this.active = false;		
	}
	
	public final void runStage(int iStage, Bundle bundle) {
		// Each stage gets a fresh task because an AsyncTask instance can execute only once.
		new AuthTask(this, (byte) 0).execute(Integer.valueOf(iStage), bundle);
	}

	public final void setResultIntent(Intent resultIntent) {
		this.resultIntent = resultIntent;
	}

	public final void enableRetry() {
		this.retryEnabled = true;
	}
}
