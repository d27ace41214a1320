/*
 * Dialog listener that, on any button, restarts the session with the card management fragment's
 * activity and then dismisses the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class DialogClickHandler implements HDialog.OnHDialogClickListener 
{
	public final CardManagementFragment fragment;
	
	public DialogClickHandler(CardManagementFragment fragment) 
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		SessionManager.restart(fragment.getActivity());
		dialog.dismiss();
	}
}
