/*
 * Click handler that opens MenuFragment in a fragment activity started from the CouponFragment's
 * activity, using the menu parameters from BaseActivity.getMenuParams(true, true) and null as the
 * last argument.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;

/**
 * 메뉴 버튼 클릭 리스너
 */
public class MenuClickListener implements View.OnClickListener {

    public final CouponFragment fragment;

    public MenuClickListener(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HFragmentActivity.startFragmentActivity(fragment.getActivity(), MenuFragment.class.getName(), BaseActivity.getMenuParams(true, true), null);
    }
}
