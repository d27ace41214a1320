/*
 * Screen that requests a card information list when its view is created and, once the request
 * succeeds, fills a layout with one guide cell per card. Each cell is built with its list index
 * and this fragment as callback. When onValuesChanged reports an index, the card at that position
 * in cardInfos has its request URL opened through an Intent. A prefix is added to that URL unless
 * its first four characters equal a decoded string, ignoring case.
 */
package com.ai.mcard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.guide.GuideCardCell;
import com.talnolix.mcard.network.api.protocol.APICardInfoList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.CardInfo;
import com.talnolix.mcard.ui.NetworkAPIFragment;

import java.util.ArrayList;

public class GuideCardFragment extends NetworkAPIFragment implements ValueCallback {

    /**
     * Kept so populateCards can find the container when the network response arrives after
     * onCreateView.
     */
    private View rootView;
    /**
     * Starts empty and is replaced, not merged, by onSuccess.
     */
    public ArrayList<CardInfo> cardInfos = new ArrayList<CardInfo>();

    public GuideCardFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_card, container, false);
        // The request is issued each time the view is created, so a recreated view fetches the
        // list again.
        requestCardList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.infor_use_titlebar_card;
    }

    public void populateCards() {

        // Cells are appended after whatever the layout already holds.
        LinearLayout ll = (LinearLayout)rootView.findViewById(R.id.llAppGuide);
        for(int i = 0; i < cardInfos.size(); i++) {
            // The index given here and set as the tag ties each cell to its position in cardInfos.
            GuideCardCell guideCardCell = new GuideCardCell(getActivity(), this, i, 0);
            guideCardCell.setTitle(cardInfos.get(i).getTitle());
            guideCardCell.setDesc(cardInfos.get(i).getDesc());
            guideCardCell.setTag(i);
            // The icon address is the card's relative image path joined to the base HTTP_URL.
            guideCardCell.setIcon(Environment.HTTP_URL + cardInfos.get(i).getImageUrl());

            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;

            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(width, height);

            guideCardCell.setLayoutParams(cellParams);

            ll.addView(guideCardCell);
        }
    }

    private void requestCardList() {
        request(new APICardInfoList(networkProcessor, true));
    }

    @Override
    public void onSuccess(IAPIProtocol protocol) {
        super.onSuccess(protocol);
        if (protocol instanceof APICardInfoList) {
            cardInfos = (ArrayList<CardInfo>) (((APICardInfoList) protocol).getCardInfoList());
            populateCards();
        }
    }

    @Override
    public void onValuesChanged(int value0, int value1) {
        Intent i = null;
        // Request URLs of four characters or fewer open nothing; for example, a four-character URL
        // creates no Intent.
        if (cardInfos.get(value0).getRequestUrl().length() > 4) {
            Uri uri = null;
            // The length check above guarantees substring(0, 4) has four characters to take.
            if (cardInfos.get(value0).getRequestUrl().substring(0, 4).compareToIgnoreCase(TransKeyIntents.decodeXorString("")) == 0) {
                uri = Uri.parse(cardInfos.get(value0).getRequestUrl());
            } else {
                // Without the matching start, the decoded prefix is put in front: the URI becomes
                // prefix + request URL.
                String urlPrefix = NetworkHelper.decodeString("");
                uri = Uri.parse(urlPrefix + cardInfos.get(value0).getRequestUrl());
            }
            i = new Intent(TransKeyIntents.decodeXorString(""), uri);
            startActivity(i);
        }
    }
}
