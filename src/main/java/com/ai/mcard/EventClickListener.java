/*
 * Logs an analytics event tagged with the events string, passing empty values for the remaining
 * fields. It then asks the owning MembershipFragment to select tab 1, using the clicked view.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.Contents;

public class EventClickListener implements View.OnClickListener {

    /**
     * Fragment whose tab is switched on each click.
     */
    public final MembershipFragment owner;

    public EventClickListener(MembershipFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GAManager.getInstance(owner.getContext()).sendEventDataLogin( owner.getResources().getString(R.string.events), NetworkHelper.decodeString(""), Contents.decodeString(""), NetworkHelper.decodeString(""), "", "", "");
        owner.selectTab(v, 1);
    }
}
