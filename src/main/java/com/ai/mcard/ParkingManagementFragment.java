/*
 * Shows the parking entries returned by the server as a list, or an empty-state panel when there
 * are none. The list is requested with an MC23 call when the view is created and again on every
 * resume. onSuccess rebuilds the adapter from the returned ParkingInfoVO each time a reply
 * arrives. The add button passes clicks to a CouponListClickListener, and the HDbHelper opened
 * with the view is closed when the view is destroyed.
 */
package com.ai.mcard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.data.ParkingInfoDetailVO;
import com.talnolix.mcard.network.data.ParkingInfoVO;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC23;
import com.talnolix.mcard.ui.DragSortListView;
import com.talnolix.mcard.ui.NetworkFragment;

import java.util.ArrayList;

public class ParkingManagementFragment extends NetworkFragment implements DragSortListView.OnClickRemoveListener {
    ArrayList<ParkingInfoDetailVO> parkingList;
    private ParkingInfoVO parkingInfo;
    private HDbHelper dbHelper;
    private ListView listView;
    private Button addButton;
    private ParkingListAdapter2 adapter;
    private RelativeLayout emptyView;
    Context context;
    private boolean needsCleanup = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new helper per view pairs with the close in onDestroyView, so its lifetime matches the
        // view's.
        this.dbHelper = new HDbHelper(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_parking_management, container, false);
        this.context = getActivity();
        this.addButton = (Button) rootView.findViewById(R.id.add_parking_info_btn);
        this.listView = (ListView) rootView.findViewById(R.id.added_parking_info_list);
        this.emptyView = (RelativeLayout) rootView.findViewById(R.id.none_parking_info);

        // onResume runs after the view is created and requests again, so a first display sends
        // this request twice.
        requestParkingList();

        this.addButton.setOnClickListener(new CouponListClickListener(this));
        return rootView;
    }

    @Override
    public void onClickRemove(int position, float velocity) {
    }
    @Override
    public int getTitleImageResId() {
        return R.drawable.parking_titlebar_management;
    }


    private void cleanup() {
    }

    @Override
    public void onDestroyView() {
        if (this.needsCleanup) {
            cleanup();
        }
        super.onDestroyView();
        this.dbHelper.close();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private void requestParkingList() {
        request(new MC23(this.networkProcessor, ""));
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
        // Replies of other protocol types get only the superclass handling.
        if (protocol instanceof MC23) {
            this.parkingInfo = ((MC23) protocol).getReceiveData().parkingInfoVO;
            this.parkingList = new ArrayList<>();
            // getCount must be numeric text, or parseInt throws. A count of 0 hides the list and
            // shows the empty panel, leaving any earlier adapter attached.
            if (Integer.parseInt(this.parkingInfo.getCount()) > 0) {
                this.emptyView.setVisibility(View.GONE);
                this.listView.setVisibility(View.VISIBLE);
                this.parkingList = this.parkingInfo.getParkingInfoList();
                // A new adapter is built on every successful reply, so each refresh replaces the
                // list instead of merging it.
                this.adapter = new ParkingListAdapter2(this, this.parkingList);
                this.listView.setAdapter(this.adapter);
                return;
            }
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list again each time the fragment resumes, so changes made while it was away
        // show up.
        requestParkingList();
    }
}
