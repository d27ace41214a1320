package com.ellazo.android.fido.client;

//onSuccess, onError 인터페이스만 존재
public interface FetchCallback {
	void onSuccess(String result);
	void onError(String errMsg);
}
