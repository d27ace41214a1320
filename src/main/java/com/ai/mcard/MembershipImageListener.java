/*
 * Volley image callback that draws a membership's bitmap into a reused ImageView only while the
 * view's tag still equals that membership.
 */
package com.ai.mcard;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.network.data.Membership;

/**
 * 멤버십 이미지 로드 리스너
 */
public class MembershipImageListener implements ImageLoader.ImageListener {
    public ImageView imageView;
    public Membership membership;
    public final MembershipManagementFragment owner;

    public MembershipImageListener(MembershipManagementFragment fragment,
                                   ImageView imageView,
                                   Membership membership) {
        this.owner = fragment;
        this.imageView = imageView;
        this.membership = membership;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
        // Guards against recycled views: if the view was rebound to another membership before
        // loading finished, the tag differs and the bitmap is dropped. Volley may first call this
        // with immediate true and a null bitmap when nothing is cached, which clears the image.
        if (imageView.getTag() != null && imageView.getTag().equals(membership)) {
            imageView.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {}
}
