/*
 * Receives SMS auth numbers and types them into the owning fragment's code field, but only when
 * that field exists and is still empty.
 */
package com.ai.mcard;

import com.talnolix.mcard.SMSBroadcastReceiver;

public class AuthNumberReceiver extends SMSBroadcastReceiver 
{
	public final CertSmsFragment owner;
	
	public AuthNumberReceiver(CertSmsFragment fragment) 
	{
		owner = fragment;
	}
	
	@Override
	public void onReceiveAuthNumber(String authNumber) 
	{
		if(owner.certCodeEdit != null && owner.certCodeEdit.getText().length() < 1)
		{
			owner.certCodeEdit.setText(authNumber);
		}
	}
}
