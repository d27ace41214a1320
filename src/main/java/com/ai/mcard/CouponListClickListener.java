/*
 * When clicked, opens ParkingEditFragment in a new fragment activity and passes the owning
 * ParkingManagementFragment's parking list as a parcelable array list in the argument bundle.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.View;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;

import java.util.ArrayList;

public class CouponListClickListener implements View.OnClickListener {

    public final ParkingManagementFragment fragment;

    public CouponListClickListener(ParkingManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A missing list is replaced on the fragment itself by an empty one, so the bundle never
        // carries null and later reads of fragment.parkingList see the same list.
        if(fragment.parkingList == null){
            fragment.parkingList = new ArrayList<>();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ActionStrings.decodeString(""), fragment.parkingList);
        HFragmentActivity.startFragmentActivity(fragment.getActivity(),
                ParkingEditFragment.class.getName(),
                BaseActivity.getMenuParams(true, true, false), bundle);
    }
}
