/*
 * Builds a clickable row from the cell_web_add_info layout, holding a title and an arrow view. A
 * tap on the rlAppGuideCell view passes the integer tag given at construction to the listener, so
 * one listener can tell several cells apart.
 */
package com.talnolix.mcard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.google.zxing.client.android.Intents;

public class WebAddInfoCell extends LinearLayout {

	private WebAddInfoCellListener listener;
	private int tag;
	private View mView, ivArrow;
	private TextView title;


	interface WebAddInfoCellListener {
		void OnClickCell(int tag);
	}

	public WebAddInfoCell(Context context, WebAddInfoCellListener listener, int tag) {
		super(context);
		this.listener = listener;
		this.tag = tag;
		init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
		// Inflating with attachToRoot false and then calling addView makes the layout a child of
		// this cell, which lets the findViewById calls below find its views.
		mView = inflater.inflate(R.layout.cell_web_add_info, this, false);
		addView(mView);

		title = (TextView) findViewById(R.id.tvTitle);
		ivArrow = (View) findViewById(R.id.ivArrow);

		findViewById(R.id.rlAppGuideCell).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener and tag are fixed at construction, and the listener is called
				// without a null check, so it must not be null.
				listener.OnClickCell(tag);
			}
		});
	}

	public void setTitle(String name) {
		title.setText(name);
	}

	public void setArrowVisibility(int visibility) {
		ivArrow.setVisibility(visibility);
	}
}
