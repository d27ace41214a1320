/*
 * Image loader callback that puts the loaded bitmap on an ImageView and makes the view visible. It
 * does this only when the response URL equals the URL in the view's tag, ignoring case, so a
 * response for a URL the view no longer carries is dropped. Load errors are ignored and the view
 * is left as it was.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImageViewLoadListener implements ImageLoader.ImageListener {

    public final AuthFragment owner;

    public ImageView imageView;

    public ImageViewLoadListener(AuthFragment owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean b) {

        if (response.getRequestUrl().equalsIgnoreCase((String) imageView.getTag())) {
            imageView.setImageBitmap(response.getBitmap());
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
