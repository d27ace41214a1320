/*
 * A single FAQ entry view that inflates its row layout and offers setters for the title and date
 * text. A tap on the touch area is reported to the listener with the group and child positions
 * given at construction.
 */
package com.talnolix.mcard.cscenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.ImageSaver;
import com.talnolix.mcard.R;

public class CSCenterFAQCell extends LinearLayout {
	
	public interface CSCenterFAQCellListener {
	    public void OnClickCell(int groupPosition, int childPosition);
	}
	
	/**
	 * Fixed at construction and passed back unchanged on each tap, so the listener can find the
	 * entry.
	 */
	private int groupPosition;
	private int childPosition;
	private View cellView;
	
	private TextView titleView;
	private TextView dateView;
	
	private CSCenterFAQCellListener listener;
	
	public CSCenterFAQCell(Context context, CSCenterFAQCellListener listener, int groupPosition, int childPosition) {
		super(context);
		this.listener = listener;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		initView(context);
	}
	
	public void initView(Context context) {
		
		LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
		// Inflated against this view as parent but not attached, then added explicitly, so the
		// layout params are resolved for this LinearLayout.
		cellView = inflater.inflate(R.layout.cell_cscenter_faq, this, false);
		addView(cellView);
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		dateView = (TextView) findViewById(R.id.tvDate);
		
		findViewById(R.id.rlTouch).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.OnClickCell(groupPosition, childPosition);
			}
		});
	}
	
	public void setTitle(String str) {
		titleView.setText(str);
	}
	
	public void setDate(String str) {
		dateView.setText(str);
	}
}
