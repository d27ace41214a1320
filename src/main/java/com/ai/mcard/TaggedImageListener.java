/*
 * Volley image callback for a benefit screen image. It applies a loaded bitmap and shows the view
 * only when the response URL still matches the view's tag.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageListener that only sets the image if the response URL matches the ImageView's tag.
 */
public class TaggedImageListener implements ImageLoader.ImageListener {
    public final BenefitFragment owner;
    public ImageView imageView;

    public TaggedImageListener(BenefitFragment owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    /**
     * Errors are ignored, so the view keeps whatever image and visibility it already had.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        String tag = (String) imageView.getTag();

        // A null tag never matches.
        if (response.getRequestUrl().equalsIgnoreCase(tag)) {
            imageView.setImageBitmap(response.getBitmap());
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
