package com.ellazo.android.fido.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

/**
 * Holds the state of one deregistration run; DeregCallback and DeregTask read and write these
 * package-private fields directly, so they are shared mutable state between the stages.
 */
public class DeregistrationClient implements FidoOperation {

	Context					context		= null;
	
	Hashtable<String, String> params		= null;
	
	String					serverUrl		= null;

	UafMessenger				messenger		= null;
	
	String					userName		= null;
	
	Intent					resultIntent	= null;
	
	boolean					deregistered	= false;
	
	FidoCallback				callback		=  null;

	KICAResult				result			= null;

	/**
	 * Read only when the progress UI is shown; stop() clears it but does not cancel stages already
	 * queued.
	 */
	boolean					active			= true;
	

	// DeregistrationClient 클래스의 생성자
	public DeregistrationClient(Context context, Hashtable<String, String> params, String serverUrl, int aaid, int keyID){

		this.callback	= new DeregCallback(this);
	
		this.context	= context;
		this.serverUrl	= serverUrl;
		this.params 	= params;
		
		this.messenger	= new UafMessenger();

		// Global transport setup; every client constructor calls it, so the latest client's aaid
		// and keyID win.
		UafTransport.init(aaid, keyID);
	}
	
	/**
	 * resource 파일 중 id에 해당하는 id을 찾아서 리턴한다.
	 * @param context : activity의 context
	 * @param id : id
	 * @return 해당 id에 대한 resource파일의 id
	 */
	static public int getId(Context context, String id) {
		return getResourceId(context, "id/"+id);
	}
	
	/**
	 * resource 파일 중 layout에 해당하는 id을 찾아서 리턴한다.
	 * @param context : activity의 context
	 * @param layout : layout name
	 * @return 해당 layout에 대한 resource파일의 id
	 */
	static public int getLayoutId(Context context, String layout) {
		return getResourceId(context, "layout/"+layout);
	}
	
	/**
	 * resource 파일 중 drawable에 해당하는 id을 찾아서 리턴한다.
	 * @param context : activity의 context
	 * @param drawable : drawable name
	 * @return 해당 drawable에 대한 resource파일의 id
	 */
	static public int getDrawableId(Context context, String drawable) {
		return getResourceId(context, "drawable/"+drawable);
	}
	
	/**
	 * resource의 string을 받아서 resouce의 id을 리턴한다.
	 * @param context : activity의 context
	 * @param str : resource의 string
	 * @return string에 해당하는 resource의 id
	 */
	static private int getResourceId(Context context, String str) {
		// Returns 0 when no resource with that type/name exists in the app package, so callers
		// must treat 0 as "not found".
		int id = context.getResources().getIdentifier(str, null, context.getPackageName());		
		return id;
	}

	/**
	 * UAF 요청 메시지를 Channel Binding 정보와 함께 messenger로 처리한다.
	 * @param selfSignedCertificate : Channel Binding에 넣을 서버 TLS 인증서
	 * @param strMessage : 처리할 UAF 요청 메시지
	 * @param iStage : messenger에 전달할 stage 값
	 * @return 처리 결과
	 */
	final KICAResult sendRequest(X509Certificate selfSignedCertificate, String strMessage, int iStage) {
		// 1. Validate Input Value
		if (selfSignedCertificate == null)
			return new KICAResult(1001, "TLS 인증서가 올바르지 않습니다.");			
		
		// 2. Create Channel Binding		
		ChannelBinding cb = new ChannelBinding();
		String strCB = null;
		try {
			// A certificate that fails to encode is reported as 1002, separate from the null case
			// reported as 1001.
			cb.setTLSServerCertificate(selfSignedCertificate.getEncoded());			
			strCB = cb.toJSON();
		} catch (Exception e) {
			e.printStackTrace();
			return new KICAResult(1002, "TLS 인증서가 올바르지 않습니다.("+ e.getMessage()
					+ ")");
		}

		// 3. Send a message to UAF Client		
		Bundle bundle = messenger.processRequest(context, strMessage, strCB, iStage, "UAF_OPERATION", null);
		// A bundle without "ErrorCode" reads as 0 and is treated as success.
		int iErrorCode = bundle.getInt("ErrorCode");
		if (iErrorCode == 0)
			return new KICAResult(0, "성공");
		else
			return new KICAResult(iErrorCode, bundle.getString("ErrorMessage"));
	}
	
	/**
	 * Builds a JSON object whose rpContext value is itself a JSON string with escaped quotes, e.g.
	 * {a=1} gives {"rpContext":"{\"a\":\"1\"}"}. Keys and values are not escaped. An empty table
	 * makes the delete at the end throw, since length-1 is -1.
	 */
	private static String buildRpContext(Hashtable<String, String> params) {
		int len = params.size();
		Enumeration<String> table_key = params.keys();
		String rpContextKey[] = new String[len];
		String rpContextValue[] = new String[len];
		int i = 0;
		
		// Hashtable enumeration order is unspecified, so field order in the output may vary
		// between runs.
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
		buff.delete(buff.length()-1, buff.length());
		buff.insert(0, "{\"rpContext\":\"{");
		buff.insert(buff.length(), "}\"}");		
		
		return buff.toString();
	}

	// Dereg 동작의 GetUAFRequest 메시지(JSON)를 만든다.
	final String buildRequest() {
		GetUAFRequest getUAFReq = new GetUAFRequest();
		// Writes into the caller's table, so the "version" entry stays in params after this call.
		params.put("version", "1.0.0");
		String rpContext = buildRpContext(params);
		getUAFReq.setOp("Dereg");
		getUAFReq.setContext(rpContext);
		return getUAFReq.toJSON();
	}
	
	public final void stop(){
		this.active = false;
	}
	// 지정한 단계를 비동기로 실행한다.
	public final void runStage(int iStage, Bundle bundle) {
		// The stage number only picks the branch in onPostExecute, which runs on the main thread;
		// each call queues a fresh task.
		new DeregTask(this, (byte) 0).execute(Integer.valueOf(iStage), bundle);
	}

	public final void setResultIntent(Intent resultIntent){
		this.resultIntent = resultIntent;	
	}

}
