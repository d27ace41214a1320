/*
 * Shows FAQ categories as a row of group cells and, below them, the entries returned for the
 * selected category. Creating the view selects the first group and requests its code, and each
 * group click reselects and requests again. Every APIFaqList success replaces faqs and categories,
 * then rebuilds the list and the per-group counts. Clicking an entry opens WebAddInfoActivity on
 * that entry's page, and clicks and resumes are sent to analytics.
 */
package com.ai.mcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.cscenter.CSCenterFAQCell;
import com.talnolix.mcard.cscenter.CSCenterFAQGroupCell;
import com.talnolix.mcard.network.api.protocol.APIFaqList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Faq;
import com.talnolix.mcard.network.data.FaqCategory;
import com.talnolix.mcard.ui.NetworkAPIFragment;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.talnolix.mcard.ui.blur.Blur;

import java.util.ArrayList;

/**
 * 자주묻는 질문 Fragment
 */
public class FaqFragment extends NetworkAPIFragment implements CSCenterFAQGroupCell.CSCenterFAQGroupCellListener, CSCenterFAQCell.CSCenterFAQCellListener {
    private View rootView;

    private ArrayList<CSCenterFAQGroupCell> groupCells = new ArrayList<CSCenterFAQGroupCell>();
    public ArrayList<Faq> faqs = new ArrayList<Faq>();
    public ArrayList<FaqCategory> categories = new ArrayList<FaqCategory>();

    @Override
    public int getTitleImageResId() {
        return R.drawable.title_15;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cscenter_faq, container, false);

        // names and codes are parallel arrays: group i shows names[i] and requests codes[i], so
        // codes needs at least as many entries as names.
        final String[] names = getActivity().getResources().getStringArray(R.array.faq_cate_name);
        final String[] codes = getActivity().getResources().getStringArray(R.array.faq_cate_code);

        LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.llGroup);

        groupCells.clear();
        for (int i = 0; i < names.length; i++) {
            CSCenterFAQGroupCell cell = new CSCenterFAQGroupCell(getActivity(), this, i, 0);
            cell.setTitle(names[i]);
            cell.setTotal("");

            // Only the first group starts selected, which matches the initial request for codes[0]
            // below.
            if (i == 0) {
                cell.setSelected(true);
            } else {
                cell.setSelected(false);
            }

            this.groupCells.add(cell);
            parent.addView(cell);
        }

        isTrackClassName(codes[0]);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen();
    }

    /**
     * Rebuilds the entry list from faqs and writes each category's count onto its group cell; it
     * reads rootView, so onCreateView must have run first.
     */
    public void populateFaqList() {
        LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.llList);
        parent.removeAllViewsInLayout();

        for (int i = 0; i < faqs.size(); i++) {
            CSCenterFAQCell cell = new CSCenterFAQCell(getActivity(), this, i, 0);
            cell.setTitle(this.faqs.get(i).getTitle());
            // regDt is cut into characters 0-4, 4-6 and 6-8, joined by decoded strings, so it must
            // be at least 8 characters long or substring throws.
            cell.setDate(this.faqs.get(i).getRegDt().substring(0, 4)
                    + Blur.decode("") + this.faqs.get(i).getRegDt().substring(4, 6)
                    + SimpleItem.decode("") + this.faqs.get(i).getRegDt().substring(6, 8));
            parent.addView(cell);
        }

        for (int i = 0; i < categories.size(); i++) {
            FaqCategory faqCategory = categories.get(i);
            int categoryCode = faqCategory.getCategoryCode();
            // 코드 99는 0번 그룹 셀에 표시
            if (categoryCode == 99) {
                categoryCode = 0;
            }
            // Codes with no matching cell are skipped; for example, with five groups, code 2 with
            // count 5 shows "5" on the third cell, while code 7 changes nothing.
            if (groupCells.size() > categoryCode) {
                groupCells.get(categoryCode).setTotal("" + faqCategory.getCount());
            }
        }
    }

    /**
     * Title of the last clicked group, used as the label prefix when an entry is clicked; it is
     * null until a group has been clicked.
     */
    private String selectedCategoryName;

    /**
     * Sends the FAQ list request for one category code; the result arrives later in onSuccess.
     */
    private void isTrackClassName(String code) {
        this.request(new APIFaqList(networkProcessor, 100, -1, code));
    }

    @Override
    public void onSuccess(IAPIProtocol iProtocol) {
        super.onSuccess(iProtocol);

        if (iProtocol instanceof APIFaqList) {
            APIFaqList faqList = (APIFaqList) iProtocol;

            this.faqs = (ArrayList) faqList.getFaqList();
            this.categories = (ArrayList) faqList.getCategoryList();

            populateFaqList();
        }
    }

    /**
     * id is the group index given at construction, so it indexes both groupCells and
     * faq_cate_code; the title is read for the analytics event before the selection changes.
     */
    @Override
    public void onGroupClick(int id, int index) {
        //ga
        selectedCategoryName = groupCells.get(id).getTitle();
        trackCategoryEvent(Blur.decode(""), selectedCategoryName);

        for (int i = 0; i < groupCells.size(); i++) {
            if (i == id) {
                groupCells.get(i).setSelected(true);
            } else {
                groupCells.get(i).setSelected(false);
            }
        }

        String code;
        String[] codes = getActivity().getResources().getStringArray(R.array.faq_cate_code);
        code = codes[id];

        isTrackClassName(code);
    }

    /**
     * id is the entry's index in faqs as set in populateFaqList; the event label joins the group
     * title and the entry title.
     */
    @Override
    public void OnClickCell(int id, int index) {
        //ga
        final String label = new StringBuilder().insert(0, selectedCategoryName).append(Blur.decode("")).append(faqs.get(id).getTitle()).toString();
        trackCategoryEvent(SimpleItem.decode(""), label);

        Intent noticeIntent = new Intent(getActivity(), WebAddInfoActivity.class);
        Bundle b = new Bundle();
        b.putInt(SimpleItem.decode(""), 4);
        // The page address is Environment.HTTP_URL followed by the entry's desURL.
        b.putString(Blur.decode(""), new StringBuilder().insert(0, Environment.HTTP_URL).append(faqs.get(id).getDesURL()).toString());
        b.putString(SimpleItem.decode(""), faqs.get(id).getTitle());
        noticeIntent.putExtras(b);
        getActivity().startActivity(noticeIntent);
    }

    private void trackCategoryEvent(String action, String label) {
        GAManager.getInstance(getContext()).sendEventDataLogin(getResources().getString(R.string.faq), Blur.decode(""), action, label, "", "", "");
    }

    private void trackScreen() {
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.faq), "", "", "");
    }
}
