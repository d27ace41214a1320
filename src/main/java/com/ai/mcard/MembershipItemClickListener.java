/*
 * Handles taps on membership list rows by recording an analytics event with the tapped
 * notification's title, then opening EventDetailFragment in a new fragment activity with that
 * notification passed as a serializable argument. Position indexes owner.notifications directly,
 * so the list adapter must show that list in the same order.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.ui.BaseActivity;

public class MembershipItemClickListener implements AdapterView.OnItemClickListener {
	public final MembershipFragment owner;
	public MembershipItemClickListener(MembershipFragment owner){
		this.owner = owner;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		//GA			
		GAManager.getInstance(owner.getContext()).sendEventDataLogin(owner.getResources().getString(R.string.events), TextDecoder.xorDecode(""), CustomMembership.decryptText(""), owner.notifications.get(position).getTitle(), "", "", "");
		
		// The whole notification object goes into the bundle, so its type must be Serializable for
		// putSerializable to accept it.
		Bundle bundle = new Bundle();
		bundle.putSerializable("", owner.notifications.get(position));
		HFragmentActivity.startFragmentActivity(owner.getActivity(), EventDetailFragment.class.getName(), BaseActivity.getMenuParams(true, true, false, true), bundle);

	}

}
