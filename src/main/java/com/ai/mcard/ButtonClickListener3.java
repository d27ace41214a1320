/*
 * Click listener that sends every click on its view to the held PasswordSetupFragment's
 * requestPushAgreeForCustomer, whichever view was clicked.
 */
package com.ai.mcard;

import android.view.View;

public class ButtonClickListener3  implements android.view.View.OnClickListener {
	
	public final PasswordSetupFragment target;
	
	public ButtonClickListener3(PasswordSetupFragment link)
	{
		this.target = link;
	}
	
	@Override
	public void onClick (View v) {
		target.requestPushAgreeForCustomer(); 
	}
}
