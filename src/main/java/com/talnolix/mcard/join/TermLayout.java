/*
 * Builds one row of the terms list, with a title, a mandatory or optional label, a checkbox and a
 * detail button. Taps are reported to an optional listener. Tapping the title row flips the
 * checkbox in code before reporting. Tapping the checkbox lets it toggle itself and only reports.
 * The detail button reports separately so the host can open the term's URL. Calling setChecked
 * directly does not notify the listener.
 */
package com.talnolix.mcard.join;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.blur.Blur;

/**
 * 회원가입 약관이용동의 약관 Layout
 */
public class TermLayout extends LinearLayout {
    private String title;
    private String url;
    private boolean mandatory;
    private CheckBox checkBox;

    /**
     * Callbacks for the host list: a check change, which the host can use for agree-all logic, and
     * a request to show the term's detail.
     */
    public interface OnSelectTermListener {
       void onTermChecked(TermLayout layout);
       void onTermDetailClicked(TermLayout layout);
    }

    private OnSelectTermListener listener;

    /**
     * The fields must be assigned before setupView, which reads title, mandatory and listener.
     */
    public TermLayout(Context context, String title, String url, boolean mandatory, OnSelectTermListener callbackListener) {
        super(context);
        this.listener = callbackListener;
        this.title = title;
        this.url = url;
        this.mandatory = mandatory;
        setupView(context);
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return this.url;
    }

    public void setURL(String URL) {
       this.url = URL;
    }

    /**
     * 약관 이용동의 tile, desc, 선택 버튼 셋팅
     */
    public void setupView(Context context) {
        LayoutInflater lInflate = LayoutInflater.from(context);

        // Inflated unattached and then added, so the findViewById calls below search only this
        // row's own children.
        View rootView = lInflate.inflate(R.layout.cell_join_agree, this, false);
        this.addView(rootView);

        TextView tvContent = (TextView) findViewById(R.id.tvTitle);
        TextView tvMandatory = (TextView) findViewById(R.id.tvMandatory);

        View tvTitle = findViewById(R.id.llTitle);
        tvTitle.setClickable(true);
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state by hand because a title tap does not reach the checkbox
                // itself.
                boolean checked = !checkBox.isChecked();
                setChecked(checked);
                if(listener != null) {
                    listener.onTermChecked(TermLayout.this);
                }
            }
        });

        tvContent.setText(title);
        if (mandatory) {
            tvMandatory.setTextColor(0xff25afa6);
            tvMandatory.setText(R.string.label_is_mandatory);
        } else {
            tvMandatory.setTextColor(0xff787878);
            tvMandatory.setText(R.string.label_is_not_mandatory);
        }

        // Assigned after the title listener is set, but before any tap can reach it, so the
        // listener's use of checkBox is valid.
        checkBox = (CheckBox) findViewById(R.id.cbAgree);
        findViewById(R.id.btnAgree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTermDetailClicked(TermLayout.this);
                }
            }
        });

        // The checkbox has already toggled itself when this runs, so only the listener is told.
        findViewById(R.id.cbAgree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTermChecked(TermLayout.this);
                }
            }
        });
    }

    /**
     * A programmatic change; no OnSelectTermListener callback fires from here.
     */
    public void setChecked(boolean check){
        checkBox.setChecked(check);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
