/*
 * Volley image callback for a notification list row: the view is hidden from the start and is
 * shown, with its bounds adjusted to the bitmap, only when a response matches the view's current
 * tag.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageListener that hides the image by default and adjusts bounds when loaded.
 */
public class AdjustedImageListener implements ImageLoader.ImageListener {
    public final NotificationListFragment owner;
    public ImageView imageView;

    public AdjustedImageListener(NotificationListFragment owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
        // Hidden at construction, so a request that fails or never answers leaves no empty gap;
        // only onResponse can make the view visible again.
        this.imageView.setVisibility(View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        String tag = (String) imageView.getTag();

        // The tag holds the URL the view currently wants, so a reused view retagged for another
        // row ignores a late response; a null tag never matches.
        if (response.getRequestUrl().equalsIgnoreCase(tag)) {
            imageView.setImageBitmap(response.getBitmap());
            imageView.setVisibility(View.VISIBLE);
            imageView.setAdjustViewBounds(true);
        }
    }
}
