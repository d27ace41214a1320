/*
 * Handles the result of a Volley image request for a MyCardCheckFragment by putting the delivered
 * bitmap into that fragment's card image view; load errors are ignored.
 */
package com.ai.mcard;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.log.Logger;

public class BitmapLoadListener implements ImageLoader.ImageListener 
{
	public final MyCardCheckFragment bitmapHoder;

	public BitmapLoadListener (MyCardCheckFragment owner)
	{
		bitmapHoder=owner;
	}
	
	@Override
	public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate)
	{
		// The owner's card image view may be absent, and this check avoids calling setImageBitmap
		// on null.
		if(bitmapHoder.cardImageView != null)
		{
			Logger.log(AmountFormat.xorDecode(""), new StringBuilder().insert(0, AmountFormat.xorDecode("")).append(imageContainer.getBitmap()).toString());
			bitmapHoder.cardImageView.setImageBitmap(imageContainer.getBitmap());
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0)
	{
		
	}
}
