/*
 * Watches the first card-number field of JoinCertCardFragment and, on every text change, reads
 * that field's length from the fragment instead of using the text passed to the callback.
 */
package com.ai.mcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.client.android.encode.BarcodeEncoder;

/** 첫 번째 카드번호 칸이 4자리가 되면 두 번째 칸이 채워지지 않은 경우 그 칸으로 포커스를 옮기고,
 * 채워진 경우 키보드를 닫는다.
 */
public class PinTextWatcher2 implements TextWatcher {
	public final JoinCertCardFragment fragment;
	
	
	public PinTextWatcher2(JoinCertCardFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start,
        int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
        int before, int count) {
        // The check runs after every change while the first field holds exactly four characters,
        // so edits inside a field that is already full trigger it again.
        if(fragment.cardNum1Input.length()==4){
        	if(fragment.cardNum2Input.getText().length()<4){
        		// A second field with fewer than four characters is cleared before it takes focus,
        		// so any partial input there is discarded.
        		fragment.cardNum2Input.setText("");
        		fragment.cardNum2Input.requestFocus();
        	}else{
				InputMethodManager manager = fragment.getActivity().getSystemService(InputMethodManager.class);
				manager.hideSoftInputFromWindow(fragment.cardNum1Input.getWindowToken(), 0);
        	}
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
