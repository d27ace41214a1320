/*
 * Shows a loaded bitmap in the bound ImageView only when the request URL matches, ignoring case,
 * the String kept as that view's tag; load errors are ignored.
 */
package com.ai.mcard;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImageResponseListener implements ImageLoader.ImageListener {
	
	public ImageView imageView;
	public final MembershipFragment owner;
	
	public ImageResponseListener(MembershipFragment membershipFragment, ImageView imageView2) {
		owner = membershipFragment;
		imageView = imageView2;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
	}
	
	@Override
	public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		// The tag check drops a result whose URL the view no longer carries, so a late load cannot
		// overwrite another image.
		if (container.getRequestUrl().equalsIgnoreCase((String) imageView.getTag())) {
			imageView.setImageBitmap(container.getBitmap());
			imageView.setVisibility(ImageView.VISIBLE);
		}
	}
}
