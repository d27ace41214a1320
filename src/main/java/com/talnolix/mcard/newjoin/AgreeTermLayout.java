/*
 * Builds one row of a sign-up terms list: a title with part of its text colored, a checkbox and a
 * button. Tapping the title row toggles the checkbox, and both that and a direct checkbox tap call
 * onCheckChanged on the listener, while the button calls onAgreeConfirmed. The constructor stores
 * its arguments before calling init, because init reads title, url and emphasized to build the
 * view.
 */
package com.talnolix.mcard.newjoin;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.ServerRequest;
import com.talnolix.mcard.R;

/**
 * A LinearLayout holding one inflated row. The listener may be null, in which case taps only
 * change the checkbox.
 */
public class AgreeTermLayout extends LinearLayout {
    private CheckBox checkBox;
    private OnSelectTermListener listener;
    private String title;
    private String url;
    /**
     * Chooses red over gray highlighting for the title, and isMandatory reports this same flag.
     */
    private boolean emphasized;

    public AgreeTermLayout(Context context,  String title, String url, boolean emphasized, OnSelectTermListener listener) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.url = url;
        this.emphasized = emphasized;
        init(context);
    }

    public boolean isMandatory() {
        return emphasized;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    /**
     * Only the stored value changes here; the button's visibility was already decided from the old
     * url inside init.
     */
    public void setURL(String url) {
        this.url = url;
    }

    public void init(Context context){
        // inflate cell_join_agree_term layout
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);

        // The row is inflated with attachToRoot false and then added explicitly, so it becomes
        // this layout's child.
        View myView = inflater.inflate(R.layout.cell_join_agree_term, this,false);
        this.addView(myView);

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);

        View llTitle = findViewById(R.id.llTitle);
        llTitle.setClickable(true);
        llTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling comes first, so the listener sees the new state through isChecked.
                // checkBox is assigned further down in init, but this code runs only on a later
                // click.
                setChecked(!checkBox.isChecked());
                if(listener != null) {
                    listener.onCheckChanged(AgreeTermLayout.this);
                }
            }
        });

        tvTitle.setText(title);

        String txt = tvTitle.getText().toString();
        SpannableString Ss = new SpannableString(txt);

        ForegroundColorSpan fcsRed;
        // Both branches color the same found substring, and only the color resource differs:
        // point_red_color when emphasized, main_gray_89 otherwise.
        if(emphasized) {
            String arStr=ServerRequest.decryptString("");
            int start=txt.indexOf((arStr));
            int myLen =  arStr.length();
            fcsRed = new ForegroundColorSpan(getResources().getColor(R.color.point_red_color));
            Ss.setSpan(fcsRed, start, start+myLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String arStr=ServerRequest.decryptString("");
            int start=txt.indexOf((arStr));
            int myLen =  arStr.length();
            fcsRed = new ForegroundColorSpan(getResources().getColor(R.color.main_gray_89));
            Ss.setSpan(fcsRed, start, start+myLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTitle.setText(Ss);

        checkBox = (CheckBox)findViewById(R.id.cbAgree);
        Button btnAgree = (Button) findViewById(R.id.btnAgree);
        // When url equals the decoded value, the button is made INVISIBLE rather than GONE, so it
        // still takes up its space in the row.
        if(url.equals(ServerRequest.decryptString(""))) {
            btnAgree.setVisibility(View.INVISIBLE);
        }

        btnAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAgreeConfirmed(AgreeTermLayout.this);
                }
            }
        });

        // The checkbox toggles itself on tap, so this listener only notifies.
        findViewById(R.id.cbAgree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCheckChanged(AgreeTermLayout.this);
                }
            }
        });
    }


    /**
     * Relies on init having assigned checkBox, which the constructor guarantees.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public interface OnSelectTermListener {
        void onCheckChanged(AgreeTermLayout layout);
        void onAgreeConfirmed(AgreeTermLayout layout);
    }
}
