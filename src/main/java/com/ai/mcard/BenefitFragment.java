/*
 * Shows the benefits tab: a header with the parking-coupon count, a combined coupon count and the
 * point status sits above a list of event banners, and taps on header areas open the matching
 * screens. onCreateView inflates and wires the views. onResume fills the counts from
 * HomeActivity's static values, requests point data and sets up the banner adapter once. onSuccess
 * writes the point status text when that request returns. A broadcast receiver is registered in
 * onResume and unregistered in onPause, both through the context cached in onCreate, so those two
 * calls must stay paired.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.HpointList;
import com.talnolix.mcard.network.data.Hpoint;
import com.talnolix.mcard.ui.NetworkAPIFragment;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;

import org.json.JSONObject;

public class BenefitFragment extends NetworkAPIFragment implements View.OnClickListener {


    private TextView hPointReqText, parkingReqText;
    private ListView bannerList;
    private View headerView;
    private View rootView;
    TextView parkingCountText;
    TextView bannerView;

    /**
     * Created lazily by setupBannerAdapter; while null, the banner list has no adapter yet.
     */
    private EventBannerAdapter bannerAdapter = null;

    private TextView hPointText;

    private boolean loaded = false;
    private boolean paused = false;
    private LinearLayout tcpMileageLayout;
    private Button moreButton;
    /**
     * Captured once in onCreate together with context and reused by onClick, onResume and onPause.
     */
    public Activity activity;
    public Context context;

    /**
     * Built with the fragment itself; it is registered on each resume and unregistered on each
     * pause.
     */
    private BroadcastReceiver updateReceiver = new StatusReceiver(this);

    public BenefitFragment() {
    }

    /**
     * Static accessor that gives other classes the fragment's inherited network processor.
     */
    public static NetworkProcessor networkProcessorOf(BenefitFragment fragment) {
        return fragment.networkProcessor;
    }

    /**
     * Attaches an empty arguments bundle, so getArguments() on the new fragment returns a Bundle
     * rather than null.
     */
    public static BenefitFragment newInstance(String param1, String param2) {
        BenefitFragment fragment = new BenefitFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Intents.decodeString(""), DimensionUtils.unscramble(""));
        super.onCreate(savedInstanceState);
        getArguments();
        activity = getActivity();
        context = getContext();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated without a parent so it can be handed to the ListView as a header row further
        // down.
        headerView = inflater.inflate(R.layout.fragment_main_benefit_header_new, null, false);
        rootView = inflater.inflate(R.layout.fragment_main_benefit, container, false);

        Logger.log(Intents.decodeString(""), DimensionUtils.unscramble(""));

        parkingCountText = (TextView) headerView.findViewById(R.id.tvParkingCnt);
        bannerView = (TextView) headerView.findViewById(R.id.tvTcpMileage);
        hPointText = (TextView) headerView.findViewById(R.id.tvHPoint);
        parkingReqText = (TextView) headerView.findViewById(R.id.tvParkingReq);
        hPointReqText = (TextView) headerView.findViewById(R.id.tvHPointReq);
        tcpMileageLayout = (LinearLayout) headerView.findViewById(R.id.llTcpMileage);
        moreButton = (Button) headerView.findViewById(R.id.buttonMore);

        bannerList = rootView.findViewById(R.id.lvBannerList);

        headerView.findViewById(R.id.llParkingArea).setOnClickListener(this);
        headerView.findViewById(R.id.llHPointArea).setOnClickListener(this);
        parkingReqText.setOnClickListener(this);
        hPointReqText.setOnClickListener(this);
        tcpMileageLayout.setOnClickListener(this);
        moreButton.setOnClickListener(new LaunchClickListener(this));

        moreButton = (Button) headerView.findViewById(R.id.buttonMore);
        headerView.findViewById(R.id.llParkingArea).setOnClickListener(this);
        headerView.findViewById(R.id.llHPointArea).setOnClickListener(this);
        parkingReqText.setOnClickListener(this);
        hPointReqText.setOnClickListener(this);
        // Calling setOnClickListener again replaces the listener set above, so the more button
        // ends up with BenefitClickListener.
        moreButton.setOnClickListener(new BenefitClickListener(this));

        // Added as a non-selectable header before the adapter is set, which happens later in
        // setupBannerAdapter from onResume.
        bannerList.addHeaderView(headerView, null, false);
        bannerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Builds a JSON body holding the stored customer number and submits an HpointList request; the
     * reply arrives in onSuccess.
     */
    public void requestHpoints() {

        String mCustNo = Preference.getCustNo(getActivity());
        JSONObject param = new JSONObject();
        try {
            param.put(Intents.decodeString(""), mCustNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request(new HpointList(networkProcessor, param, 1));
    }

    @Override
    public void onSuccess(ArrayList<Hpoint> objects) {
        super.onSuccess(objects);

        // Only the first entry is read; an empty list leaves the point text as it was.
        if (objects.size() > 0) {
            objects.get(0).getCode();
            int gubn = objects.get(0).getGubn();
            String autoAcm = "";
            String cust_no = "";
            // For any gubn other than 1, autoAcm and cust_no stay empty strings.
            if(gubn == 1) {
                autoAcm = objects.get(0).getAutoAcmYn();
                cust_no = objects.get(0).getmCustNo();
            }
            Logger.log(DimensionUtils.unscramble(""), Intents.decodeString("") + gubn);
            Logger.log(DimensionUtils.unscramble(""), Intents.decodeString("") + cust_no);
            Logger.log(DimensionUtils.unscramble(""), Intents.decodeString("") + autoAcm);

            // The auto-accumulation flag chooses which of two texts the point label shows.
            if(autoAcm.equals(DimensionUtils.unscramble(""))) {
                hPointText.setText(Intents.decodeString(""));
            } else {
                hPointText.setText(DimensionUtils.unscramble(""));
            }
        }

    }

    public void setupBannerAdapter() {
        // Runs only once per fragment instance; later calls from onResume keep the existing
        // adapter.
        if (bannerAdapter == null) {
            bannerAdapter = new EventBannerAdapter(this);
            bannerList.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log(Intents.decodeString(""), DimensionUtils.unscramble(""));
        Bundle bundle = null;
        switch (v.getId()) {
            // Each area and its request text share one case, so tapping either opens the same
            // screen.
            case R.id.llHPointArea:
            case R.id.tvHPointReq: {

                // Every branch logs an event first, then opens its screen with the int 2 stored
                // under a key.
                GAManager.getInstance(BenefitFragment.this.getContext()).sendEventDataLogin(DimensionUtils.unscramble(""), Intents.decodeString(""), DimensionUtils.unscramble(""), Intents.decodeString(""), "", "","");

                bundle = new Bundle();
                bundle.putInt(DimensionUtils.unscramble(""), 2);
                HFragmentActivity.startFragmentActivity(getActivity(), HpointFragment.class.getName(), null, bundle);
                break;
            }
            case R.id.llParkingArea:
            case R.id.tvParkingReq: {
                // 주차쿠폰 조회
                GAManager.getInstance(BenefitFragment.this.getContext()).sendEventDataLogin(Intents.decodeString(""), DimensionUtils.unscramble(""), Intents.decodeString(""), DimensionUtils.unscramble(""), "", "","");

                bundle = new Bundle();
                bundle.putInt(Intents.decodeString(""), 2);
                // This branch passes the cached context rather than getActivity().
                HFragmentActivity.startFragmentActivity(context, ParkingCouponFragment.class.getName(), null, bundle);
                break;
            }
            case R.id.llTcpMileage: {
                GAManager.getInstance(BenefitFragment.this.getContext()).sendEventDataLogin(Intents.decodeString(""), DimensionUtils.unscramble(""), Intents.decodeString(""), DimensionUtils.unscramble(""), "", "","");

                Intent bundle2 = new Intent(context, CouponBoxNewActivity.class);
                bundle2.putExtra(Intents.decodeString(""), 2);

                startActivity(bundle2);
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The count refresh and point request run only while an activity is attached; the adapter
        // setup and receiver registration below run either way.
        if (getActivity() != null) {
            sendScreenLog();
            Logger.log(DimensionUtils.unscramble(""), Intents.decodeString(""));
            parkingCountText.setText(HomeActivity.parkingCount + "");
            // Adds HomeActivity's static coupon total to the live-data count; for example, 3 and 2
            // display as 5.
            Integer allCount = HomeActivity.couponTotal + HomeActivity.couponCountLiveData.getValue();
            bannerView.setText(allCount.toString());
            if (bannerAdapter != null) {
                bannerAdapter.notifyDataSetChanged();
            }

            requestHpoints();
        }

        setupBannerAdapter();

        try {
            Logger.log(DimensionUtils.unscramble(""), Intents.decodeString(""));
            if (updateReceiver != null) {
                // The third argument is a permission string, and the null scheduler delivers
                // broadcasts on the main thread; any failure is ignored.
                context.registerReceiver(updateReceiver, new IntentFilter(DimensionUtils.unscramble("")), Intents.decodeString(""), null);
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        try {
            if (updateReceiver != null) {
                // Unregistering a receiver that is not registered throws, and the catch swallows
                // that, for example after a failed registration.
                context.unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Sends a screen log named by the main_benefit string resource each time the fragment resumes
     * while attached.
     */
    private void sendScreenLog() {
        // 스크린 로그
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.main_benefit), "", "", "");


    }
}
