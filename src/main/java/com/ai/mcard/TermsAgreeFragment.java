/*
 * Terms-agreement step of a join flow. It builds one TermLayout row per entry of three parallel
 * resource arrays (titles, URLs, mandatory flags) and keeps two "agree all" checkboxes in sync
 * with the rows. The first box covers every term. The second box, inserted before the first
 * optional term, toggles only mandatory terms. onTermChecked recomputes both boxes whenever a row
 * changes. The next button blocks until every mandatory term is checked, then completes the step
 * with a bundle.
 */
package com.ai.mcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.talnolix.mcard.join.TermLayout;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Contents;

import java.util.ArrayList;
import java.util.Iterator;

public class TermsAgreeFragment extends JoinFragment implements TermLayout.OnSelectTermListener, View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Checked only when every term, mandatory or optional, is checked.
     */
    public CheckBox agreeAllCheckBox;
    /**
     * Checked only when every mandatory term is checked; it exists only if the arrays contain an
     * optional term.
     */
    private CheckBox agreeAllCheckBox2;
    private TextView agreeAllText2;
    public LinearLayout choiceLayout;
    private View choiceAgreeView;
    private ScrollView scrollView;
    /**
     * Rows in resource-array order; the next button reads the row at index 2.
     */
    private ArrayList<TermLayout> termLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.termLayouts = new ArrayList<>();
        // The second inflated layout serves only as the source of choiceLayout in initTermViews.
        View v = inflater.inflate(R.layout.fragment_join_agree, container, false);
        View agreeConfirmView = inflater.inflate(R.layout.choice_agree, container, false);
        this.scrollView = (ScrollView) v.findViewById(R.id.svTerm);
        v.findViewById(R.id.btnNext).setOnClickListener(this);
        v.findViewById(R.id.tvAgreeAll01).setOnClickListener(this);
        this.agreeAllCheckBox = (CheckBox) v.findViewById(R.id.cbAllAgree01);
        this.agreeAllCheckBox.setOnClickListener(this);
        initTermViews(v, agreeConfirmView);
        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNext) {
            int i = 0;
            // Stops at the first mandatory unchecked row, names it in a notice, and returns
            // without completing.
            while (i < this.termLayouts.size()) {
                TermLayout layout = (TermLayout) this.termLayouts.get(i);
                if (!layout.isMandatory() || layout.isChecked()) {
                    i++;
                } else {
                    HDialog.showNotice(getActivity(), getResources().getString(R.string.dialog_desc_term_need_to_agree, new Object[]{layout.getTitle()}), null);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            // Passes the third term's state, so the term arrays must hold at least three entries.
            bundle.putBoolean(WebAppInterface.decodeString(""), ((TermLayout) this.termLayouts.get(2)).isChecked());
            complete(true, bundle);
            notifyCode(-1);
        } else if (id == R.id.cbAllAgree01) {
            // The checkbox has already toggled itself on click, so its new state is applied
            // directly.
            setAllChecked(this.agreeAllCheckBox.isChecked());
        } else if (id == R.id.cbAllAgree02) {
            updateAgreeAll(this.agreeAllCheckBox2.isChecked());
        } else if (id == R.id.tvAgreeAll01) {
            // Tapping the label toggles the checkbox by hand, then applies the new state the same
            // way.
            this.agreeAllCheckBox.setChecked(!this.agreeAllCheckBox.isChecked());
            setAllChecked(this.agreeAllCheckBox.isChecked());
        } else if (id == R.id.tvAgreeAll02) {
            this.agreeAllCheckBox2.setChecked(!this.agreeAllCheckBox2.isChecked());
            updateAgreeAll(this.agreeAllCheckBox2.isChecked());
        }
    }

    public void setAllChecked(boolean isChecked) {
        this.agreeAllCheckBox.setChecked(isChecked);
        this.agreeAllCheckBox2.setChecked(isChecked);
        Iterator it = this.termLayouts.iterator();
        while (it.hasNext()) {
            ((TermLayout) it.next()).setChecked(isChecked);
        }
        if (isChecked) {
            // 130 is View.FOCUS_DOWN, scrolling to the bottom after everything is checked.
            this.scrollView.fullScroll(130);
        }
    }

    public void updateAgreeAll(boolean isChecked) {
        Log.e(Contents.decodeString(""), WebAppInterface.decodeString(""));
        // Unchecking clears the all-terms box. Checking leaves it alone, since optional terms may
        // still be unchecked.
        if (!isChecked) {
            this.agreeAllCheckBox.setChecked(isChecked);
        }
        this.agreeAllCheckBox2.setChecked(isChecked);
        Iterator it = this.termLayouts.iterator();
        // Only mandatory rows change; optional rows keep their state.
        while (it.hasNext()) {
            TermLayout layout = (TermLayout) it.next();
            if (layout.isMandatory()) {
                layout.setChecked(isChecked);
            }
        }
        if (isChecked) {
            this.scrollView.fullScroll(130);
        }
    }

    private void initTermViews(View sectionView, View confirmView) {
        this.choiceLayout = (LinearLayout) confirmView.findViewById(R.id.choiceLayout);
        // The arrays are indexed together by i, so they must be of equal length.
        LinearLayout commerceTermListLayout = (LinearLayout) sectionView.findViewById(R.id.llSection0);
        String[] terms = getResources().getStringArray(R.array.term_title_service);
        String[] urls = getResources().getStringArray(R.array.term_url_service);
        int[] mand = getResources().getIntArray(R.array.term_is_mandatory_service);
        boolean isFirstOption = true;
        int i = 0;
        while (true) {
            if (i < terms.length) {
                // The "agree to all" row is inserted before the first optional term
                if (mand[i] != 1 && isFirstOption) {
                    this.inflater = getActivity().getSystemService(LayoutInflater.class);
                    isFirstOption = false;
                    this.choiceAgreeView = this.inflater.inflate(R.layout.choice_agree, this.choiceLayout, false);
                    this.agreeAllText2 = (TextView) this.choiceAgreeView.findViewById(R.id.tvAgreeAll02);
                    this.agreeAllCheckBox2 = (CheckBox) this.choiceAgreeView.findViewById(R.id.cbAllAgree02);
                    this.agreeAllCheckBox2.setOnClickListener(this);
                    this.agreeAllText2.setOnClickListener(this);
                    commerceTermListLayout.addView(this.choiceAgreeView);
                }
                // Each row's detail URL is a decoded prefix followed by the array entry; mand[i]
                // == 1 marks the row mandatory.
                TermLayout termLayout = new TermLayout(getActivity(), terms[i], new StringBuilder().insert(0, WebAppInterface.decodeString("")).append(urls[i]).toString(), mand[i] == 1, this);
                commerceTermListLayout.addView(termLayout);
                this.termLayouts.add(termLayout);
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public void onTermChecked(TermLayout termLayout) {
        boolean isAllChecked01;
        boolean isAllChecked02;
        // The first loop stops at the first unchecked row, so isAllChecked01 ends true only if all
        // rows are checked.
        if (termLayout.isChecked()) {
            isAllChecked01 = true;
            isAllChecked02 = true;
            Iterator it = this.termLayouts.iterator();
            while (it.hasNext()) {
                TermLayout checkedTermLayout = (TermLayout) it.next();
                if (checkedTermLayout.isMandatory()) {
                    isAllChecked02 = checkedTermLayout.isChecked();
                }
                isAllChecked01 = checkedTermLayout.isChecked();
                if (!isAllChecked01) {
                    break;
                }
            }
        } else {
            isAllChecked01 = false;
            isAllChecked02 = true;
        }
        this.agreeAllCheckBox.setChecked(isAllChecked01);
        // The second box ends false if any mandatory row is unchecked. Otherwise it ends true,
        // including when no row is mandatory, since isAllChecked02 starts true.
        Iterator it2 = this.termLayouts.iterator();
        while (it2.hasNext()) {
            TermLayout checkedTermLayout2 = (TermLayout) it2.next();
            if (checkedTermLayout2.isMandatory()) {
                if (!checkedTermLayout2.isChecked()) {
                    this.agreeAllCheckBox2.setChecked(false);
                    return;
                }
                isAllChecked02 = true;
            }
        }
        this.agreeAllCheckBox2.setChecked(isAllChecked02);
    }

    @Override
    public void onTermDetailClicked(TermLayout termLayout) {
        // Opens the term's URL in the info activity, passing the activity's image title only when
        // it is a BaseActivity with a nonzero title.
        Intent webAddInfoIntent = new Intent(getActivity(), WebAddInfoActivity.class);
        Bundle b = new Bundle();
        if (getActivity() instanceof BaseActivity) {
            int mImageTitle = ((BaseActivity) getActivity()).getImageTitle();
            if (mImageTitle != 0) {
                b.putInt(Contents.decodeString(""), mImageTitle);
            }
        }
        b.putInt(WebAppInterface.decodeString(""), 5);
        b.putString(Contents.decodeString(""), termLayout.getURL());
        webAddInfoIntent.putExtras(b);
        getActivity().startActivity(webAddInfoIntent);
    }
}
