/*
 * Volley image listener that puts a loaded bitmap into the holder fragment's membership image
 * view, skipping it when that view field is null and ignoring load errors.
 */
package com.ai.mcard;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImageLoadListener implements ImageLoader.ImageListener {

    public final AuthFragment holder;

    public ImageLoadListener(AuthFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (holder.ivMembershipImg != null) {
            holder.ivMembershipImg.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
