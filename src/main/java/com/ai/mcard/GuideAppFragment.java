/*
 * Shows the app guide list. onCreateView sends an APIGuideList request, and onSuccess stores the
 * returned guides and draws them. buildCells frames the server guides between two fixed entries
 * kept in guideUseList. OnClickCell maps a cell ID back to those lists to pick the screen to open.
 * Analytics events go through GAManager on resume and on each click.
 */
package com.ai.mcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.talnolix.mcard.guide.GuideAppCell;
import com.talnolix.mcard.guideuse.GuideUseActivity;
import com.talnolix.mcard.network.api.protocol.APIGuideList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Guide;
import com.talnolix.mcard.ui.NetworkAPIFragment;
import com.talnolix.mcard.ui.WebAddInfoActivity;

import java.util.ArrayList;

public class GuideAppFragment extends NetworkAPIFragment implements GuideAppCell.AppGuideCellListener{
    /**
     * Kept so that buildCells, which runs later from the network callback, can reach the cell
     * container.
     */
    private View rootView;

    private ArrayList<Guide> guideList = new ArrayList<>();
    /**
     * Holds the two locally built entries: index 0 is the first cell and index 1 is the last cell.
     */
    private ArrayList<Guide> guideUseList = new ArrayList<>();
    /**
     * The number of server guides. Cell IDs run from 0 to nGuideListCount+1, and both buildCells
     * and OnClickCell rely on that range.
     */
    private int nGuideListCount;

    @Override
    public int getTitleImageResId() {
        return R.drawable.title_14;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_app, container, false);
        // Only the request is sent here. The cells appear once onSuccess calls buildCells.
        requestGuideList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenLog();
    }


    /**
     * Adds nGuideListCount+2 cells whose tag equals their ID. For example, with 3 guides, cell 0
     * is the first fixed entry, cells 1 to 3 show guideList[0] to guideList[2], and cell 4 is the
     * second fixed entry.
     */
    public void buildCells() {

        LinearLayout llAppGuide = (LinearLayout)rootView.findViewById(R.id.llAppGuide);
        GuideAppCell cellGuide = new GuideAppCell(getActivity(), this, -1);
        Guide guide = new Guide();
        guide.setTitle(StringDecoder.decode(""));
        guideUseList.add(0, guide);
        guide = new Guide();
        guide.setTitle(WebAppInterface.decodeString(""));
        guide.setDesURL(StringDecoder.decode(""));
        guideUseList.add(1, guide);
        for(int i=0;i<nGuideListCount+2;i++) {
            GuideAppCell cell = new GuideAppCell(getActivity(), this, i);
            if(i==0) {
                cell.setTitle(guideUseList.get(0).getTitle());
                cell.setTag(i);
            }
            else if(i==nGuideListCount+1) {
                cell.setTitle(guideUseList.get(1).getTitle());
                cell.setTag(i);
            }
            else {
                // The index is offset by one because cell 0 is taken by the fixed entry.
                cell.setTitle(guideList.get(i - 1).getTitle());
                cell.setTag(i);
                // Only the server guide cells get wrap_content layout params. The two fixed cells
                // keep the default params that GuideAppCell gives them.
                cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            llAppGuide.addView(cell);
        }
    }



    private void requestGuideList() {
        request(new APIGuideList(networkProcessor, 100, -1, 0));
    }

    @Override
    public void onSuccess(IAPIProtocol protocol) {
        super.onSuccess(protocol);
        // Responses for other protocols are handled by the superclass call above.
        if(protocol instanceof APIGuideList) {
            // The cast requires the returned list to be an ArrayList at runtime, or a
            // ClassCastException is thrown here.
            guideList = (ArrayList<Guide>) ((APIGuideList) protocol).getGuideList();
            // This must be set before buildCells, because it bounds the loop and identifies the
            // last cell.
            nGuideListCount = guideList.size();
            Log.e(WebAppInterface.decodeString(""),StringDecoder.decode("")+guideList);
            // draw cells.
            buildCells();
        }
    }

    @Override
    public void OnClickCell(int cellID) {
        Intent intent = new Intent(getActivity(), WebAddInfoActivity.class);

        String url;
        String title;

        // The bundle is sent only by the last two branches. The cellID 0 branch starts its
        // activity without it.
        Bundle bundle = new Bundle();
        bundle.putInt(WebAppInterface.decodeString(""),0);

        // cellID == 0이면 guide 사용 안내 실행 화면으로 이동.
        if(cellID == 0) {
            title = guideUseList.get(0).getTitle();
            sendEventLog(StringDecoder.decode(""), title);
            Intent guideUseIntent = new Intent(getActivity(), GuideUseActivity.class);
            getActivity().startActivity(guideUseIntent);
            return;
        }
        // cellID == nGuideListCount+1이면 특수 url 화면으로 이동.
        if(cellID == nGuideListCount+1) {
            title = guideUseList.get(1).getTitle();
            sendEventLog(WebAppInterface.decodeString(""), title);
            // The fixed entry's URL is passed as it is, without the Environment.HTTP_URL prefix
            // used for server guides.
            bundle.putString(StringDecoder.decode(""),guideUseList.get(1).getDesURL());
            bundle.putInt(WebAppInterface.decodeString(""),6);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            return;
        }

        title = guideList.get(cellID - 1).getTitle();
        sendEventLog(StringDecoder.decode(""), title);
        // For server guides, the guide's desURL is appended to Environment.HTTP_URL.
        url = Environment.HTTP_URL + guideList.get(cellID - 1).getDesURL();

        bundle.putString(WebAppInterface.decodeString(""), url);
        bundle.putInt(StringDecoder.decode(""), R.drawable.title_14);
        bundle.putString(WebAppInterface.decodeString(""), guideList.get(cellID - 1).getRegDt());
        bundle.putInt(StringDecoder.decode(""), guideList.get(cellID-1).getId());
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }


    /**
     * Sends a GA event using the announce string resource and the given category and label. The
     * trailing fields are empty.
     */
    private void sendEventLog(String category, String label){
        GAManager.getInstance(getContext()).sendEventDataLogin(getResources().getString(R.string.announce),
                WebAppInterface.decodeString(""),category,label,"","","");
    }

    /**
     * Called from onResume, so a screen log is sent each time the fragment returns to the
     * foreground.
     */
    private void sendScreenLog() {
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.announce),"","","");
    }
}
