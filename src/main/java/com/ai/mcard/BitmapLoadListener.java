package com.ai.mcard;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.log.Logger;

public class BitmapLoadListener implements ImageLoader.ImageListener 
{
	public final ImageHolder2 bitmapHoder;

	public BitmapLoadListener (ImageHolder2 owner)
	{
		bitmapHoder=owner;
	}
	
	@Override
	public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate)
	{
		if(bitmapHoder.imageView != null)
		{
			Logger.log(AmountFormat.xorDecode((Object) ""), new StringBuilder().insert(0, AmountFormat.xorDecode((Object) "")).append(imageContainer.getBitmap()).toString());
			bitmapHoder.imageView.setImageBitmap(imageContainer.getBitmap());
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0)
	{
		
	}
}
