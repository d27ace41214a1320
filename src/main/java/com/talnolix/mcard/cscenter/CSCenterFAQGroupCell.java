/*
 * A FAQ group header view that inflates its row layout, lets callers set and read the title and
 * set the total text, and reports taps on the touch area to the listener. Taps carry the positions
 * given at construction. Selecting the header changes the colour of its title and divider line.
 */
package com.talnolix.mcard.cscenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.NetworkHelper;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.encode.BarcodeEncoder;

public class CSCenterFAQGroupCell extends LinearLayout {
	
	public interface CSCenterFAQGroupCellListener {
	    public void onGroupClick(int groupPosition, int childPosition);
	}
	
	/**
	 * Stored once and handed as-is to onGroupClick on every tap.
	 */
	private int groupPosition;
	private int childPosition;
	private View cellView;
	
	private TextView titleView;
	private TextView totalView;
	private View dividerView;
	
	private CSCenterFAQGroupCellListener listener;
	
	public CSCenterFAQGroupCell(Context context, CSCenterFAQGroupCellListener listener, int groupPosition, int childPosition) {
		super(context);
		this.listener = listener;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		initView(context);
	}
	
	public void initView(Context context) {
		
		LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
		cellView = inflater.inflate(R.layout.cell_cscenter_faqgroup, this, false);
		addView(cellView);
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		totalView = (TextView) findViewById(R.id.tvTotal);
		dividerView = (View) findViewById(R.id.vLine);
		
		findViewById(R.id.rlTouch).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onGroupClick(groupPosition, childPosition);
			}
		});
	}
	
	public void setTitle(String str) {
		titleView.setText(str);
	}
	
	/**
	 * Reads the title back from the TextView, so it returns the last text set through setTitle.
	 */
	public String getTitle() {
		return titleView.getText().toString();
	}
	
	public void setTotal(String str) {
		totalView.setText(str);
	}

	@Override
	public void setSelected(boolean selected) {
		if(selected) {
			dividerView.setBackgroundColor(getResources().getColor(R.color.point));
			titleView.setTextColor(getResources().getColor(R.color.point));
		}
		else {
			dividerView.setBackgroundColor(getResources().getColor(R.color.main_gray_89));
			titleView.setTextColor(getResources().getColor(R.color.main_gray_89));			
		}
	}
	
}
