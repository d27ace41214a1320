/*
 * Handles the H.POINT submit button by checking the fragment's shown text and stored parameter,
 * then wrapping the parameter in a JSON object and handing an HpointList protocol to the fragment.
 * There are two early exits: a toast when the text matches a fixed value, and a notice dialog with
 * a link-opening click handler when the parameter is empty, null or a fixed value.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.Toast;

import com.talnolix.mcard.network.api.protocol.HpointList;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;

import org.json.JSONObject;

/**
 * H.POINT 요청 클릭 리스너 클래스
 *
 */
public class HpointSubmitListener implements View.OnClickListener {
    public final HpointFragment fragment;

    public HpointSubmitListener(HpointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (StringDecoderA.decode("").equals(fragment.hpointText.getText())) {

            Toast.makeText(fragment.context,
                    Intents.decodeString(""),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The empty test calls equals on the literal, so a null hpointParam reaches the null test
        // instead of throwing.
        if ("".equals(fragment.hpointParam)
                || fragment.hpointParam == null || StringDecoderA.decode("").equals(fragment.hpointParam)) {
            HDialog.showNotice(
                    fragment.getActivity(),
                    Intents.decodeString(""),
                    new UriOpenClickListener(this));
            return;
        }
        JSONObject param = new JSONObject();
        // A failed put is only printed, and the request is still sent with whatever the object
        // holds.
        try {
            param.put(StringDecoderA.decode(""), fragment.hpointParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HpointList protocol = new HpointList(HpointFragment.getNetworkProcessor(fragment), param, 2);
        fragment.request(protocol);
    }
}
