package com.ai.mcard;

import android.widget.ImageView;

/**
 * Simple holder for an image view belonging to a BenefitFragment.
 */
public class ImageHolder {
    public ImageView imageView;
    public final BenefitFragment owner;

    public ImageHolder(BenefitFragment owner) {
        this.owner = owner;
    }
}
