/*
 * Broadcast receiver that does no work itself and passes every received context and intent to its
 * QrCardFragment's handleReceiver.
 */
package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForwardingReceiver extends BroadcastReceiver
{
	public final QrCardFragment handler;
	
	public ForwardingReceiver(QrCardFragment owner)
	{
		handler = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		handler.handleReceiver(context, intent);
	}
}
