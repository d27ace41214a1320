/*
 * Click handler that opens MembershipFragment in an HFragmentActivity started from the owning
 * fragment's activity.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.HFragmentActivity;

/**
 * Click listener that launches MembershipFragment via HFragmentActivity.
 */
public class LaunchClickListener implements View.OnClickListener {
    public final BenefitFragment owner;

    public LaunchClickListener(BenefitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The fragment is passed by class name, and the two trailing arguments are left null.
        String fragmentClassName = MembershipFragment.class.getName();

        HFragmentActivity.startFragmentActivity(owner.getActivity(), fragmentClassName, null, null);
    }
}
