package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.R;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

/**
 * Click listener on the benefit screen that logs an analytics login event and then opens
 * MembershipFragment in a fragment activity.
 */
public class BenefitClickListener implements View.OnClickListener {
    public final BenefitFragment f;

    public BenefitClickListener(BenefitFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // The benefit title string resource is used as the first event field, followed by decoded
        // fields and three empty ones.
        GAManager.getInstance(this.f.getContext()).sendEventDataLogin(this.f.getResources().getString(R.string.main_benefit), XecureSmartCertMgrMenu.decodeString(""), Device.decrypt(""), XecureSmartCertMgrMenu.decodeString(""), "", "", "");
        // The two null arguments mean the new fragment gets no extra data.
        HFragmentActivity.startFragmentActivity(this.f.getActivity(), MembershipFragment.class.getName(), null, null);
    }
}
