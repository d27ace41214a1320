/*
 * Handles a payment-screen dialog: it always dismisses the dialog, and only when which is 1 builds
 * an MC25 request with the holder card's number and sends it through the owner fragment.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.network.protocol.MC25;
import com.talnolix.mcard.ui.dialog.HDialog;

public class RequestDialogListener implements HDialog.OnHDialogClickListener 
{
	public final PaymentScreen holder;
	
	public RequestDialogListener(PaymentScreen holder) 
	{
		this.holder = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		
		if(which == 1) 
		{
			MC25 request = new MC25(ParkingEditFragment.getNetworkProcessorAlt(holder.parent.owner), 
					holder.card.getNumber());
			holder.parent.owner.request(request);
		}
	}
}
