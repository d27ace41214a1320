/*
 * On click, logs an analytics login event whose category is the events string resource. It then
 * switches the membership screen to tab 2 for the clicked view.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;

public class GaEventClickListener implements View.OnClickListener {
    public final MembershipFragment fragment;

    public GaEventClickListener(MembershipFragment membershipFragment) {
        this.fragment = membershipFragment;
    }

    @Override
    public void onClick(View view) {
        GAManager.getInstance(fragment.getContext()).sendEventDataLogin(fragment.getResources().getString(R.string.events), StringResources.decodeXor(""), StringDecryptor.decrypt(""), StringResources.decodeXor(""), "", "", "");
        // The tab switch happens after the event has been handed to the analytics manager.
        fragment.selectTab(view, 2);
    }
}
