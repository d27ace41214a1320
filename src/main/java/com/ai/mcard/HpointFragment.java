/*
 * Shows the member's H.Point auto-accrual state. onCreateView wires the submit button and the
 * guide link to their listeners, then at once sends HpointList with the customer number from
 * Preference. onSuccess reads only the first returned Hpoint. A gubn of 1 stores its customer
 * number in hpointParam and shows the on or off text. Any other value shows a notice dialog.
 */
package com.ai.mcard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.HpointList;
import com.talnolix.mcard.network.data.Hpoint;
import com.talnolix.mcard.ui.NetworkAPIFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * H.Point 화면: 자동 적립 상태를 조회해 보여주고, 신청(HpointSubmitListener)과 안내 링크(LinkClickListener)를 연결한다.
 */
public class HpointFragment extends NetworkAPIFragment {
    public Context context;
    public TextView hpointText;
    public String hpointParam;

    /**
     * Static accessor that gives helper classes the fragment's networkProcessor.
     */
    public static NetworkProcessor getNetworkProcessor(HpointFragment dialogHost) {
        return dialogHost.networkProcessor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_hpoint, container, false);
        hpointText = (TextView) view.findViewById(R.id.tvHpointState);
        view.findViewById(R.id.btnHpointSubmit).setOnClickListener(new HpointSubmitListener(this));
        view.findViewById(R.id.tvHpointLink).setOnClickListener(new LinkClickListener(this));
        // Sent after hpointText is assigned, so onSuccess always has the view to write into.
        requestHpoint();
        return view;
    }

    public void requestHpoint() {
        JSONObject param = new JSONObject();
        // A failure while building the parameter is only printed, and the request is still sent
        // with whatever the object holds.
        try {
            param.put(Intents.decodeString(""), Preference.getCustNo(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(new HpointList(networkProcessor, param, 1));
    }

    @Override
    public void onSuccess(ArrayList<Hpoint> objects) {
        super.onSuccess(objects);
        // An empty result leaves the state text and hpointParam unchanged.
        if (objects.size() == 0) {
            return;
        }
        Hpoint hpoint = objects.get(0);
        if (hpoint.getGubn() == 1) {
            hpointParam = hpoint.getmCustNo();
            // An autoAcmYn of "Y" in either case shows the on text. Any other value, null
            // included, shows the off text.
            hpointText.setText("Y".equalsIgnoreCase(hpoint.getAutoAcmYn()) ? R.string.hpoint_auto_on : R.string.hpoint_auto_off);
        } else {
            // On this path hpointParam keeps its previous value.
            HDialog.showNotice(getActivity(), R.string.dialog_desc_hpoint_request, new DialogDismissListener(this));
        }
    }
}
