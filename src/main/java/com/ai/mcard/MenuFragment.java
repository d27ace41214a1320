/*
 * Static coupon guide screen that only inflates fragment_coupon_guide. It has no state, listeners
 * or requests.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseFragment;

/**
 * 쿠폰함의 이용 안내 화면 (CouponFragment의 안내 아이콘, MenuClickListener).
 */
public class MenuFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment machinery adds the view to container itself.
        return inflater.inflate(R.layout.fragment_coupon_guide, container, false);
    }
}
