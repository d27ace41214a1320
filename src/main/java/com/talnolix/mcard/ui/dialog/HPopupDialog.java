/*
 * Shows a popup built from a PopupData: an optional title, a description text, a close button and,
 * for view types 1 to 3, a checkbox whose label joins a decoded prefix with a once, 1-day or 7-day
 * string resource. onCreate keeps the checkbox and label in fields so onClick can read and toggle
 * them. On close, a set listener gets the data and checkbox state for any nonzero view type, then
 * the dialog dismisses.
 */
package com.talnolix.mcard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ai.mcard.ProgressDialogHelper;
import com.ai.mcard.StringDecoder;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.PopupData;

public class HPopupDialog  extends Dialog implements View.OnClickListener
{
	public interface OnChangePopupStateListener
	{
		/**
		 * Called at most once per close, with the data shown and whether the checkbox was ticked.
		 */
		public void onChangePopupState(PopupData data, boolean isCheckedType);		
	} 
	
	public HPopupDialog(Context context, PopupData data) 
	{
		super(context, R.style.Dialog);
		
		this.popupData = data;		
		this.context = context;
	}

	public PopupData popupData;
	public Context context;
	
	public TextView tvViewType;
	public CheckBox cbViewType;

	public OnChangePopupStateListener listener;
		
	public void setOnChangePopupStateListener(OnChangePopupStateListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.dialog_popup);
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		String title = popupData.getTitle();
		// A null or whitespace-only title hides the title with GONE, so it takes no space.
		if(title != null && title.trim().length() > 0)
		{
			tvTitle.setVisibility(View.VISIBLE); 
			tvTitle.setText(title);
		}
		else
		{
			tvTitle.setVisibility(View.GONE); 
		}		
		
		TextView tvDesc = (TextView)findViewById(R.id.tvDesc);
		tvDesc.setText(popupData.getDesc());
		
		Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);  
		

		cbViewType = (CheckBox)findViewById(R.id.cbViewType);
		tvViewType = (TextView)findViewById(R.id.tvViewType);
		tvViewType.setOnClickListener(this); 
		int viewType = popupData.getViewType();
		if(viewType == 1)
		{
			tvViewType.setText(ProgressDialogHelper.decode("") + context.getResources().getString(R.string.popup_type_once));
		}
		else if(viewType == 2)
		{
			tvViewType.setText(StringDecoder.decode("") + context.getResources().getString(R.string.popup_type_1_day));
		}
		else if(viewType == 3)
		{
			tvViewType.setText(ProgressDialogHelper.decode("") + context.getResources().getString(R.string.popup_type_7_day));
		}
		else
		{
			// Any other view type, such as 0, hides checkbox and label with INVISIBLE, keeping
			// their space.
			tvViewType.setVisibility(View.INVISIBLE);
			cbViewType.setVisibility(View.INVISIBLE);
		}
		
	} 

	  
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.btnClose :
			// Values above 3 also report here, although their checkbox was hidden; a null listener
			// is skipped.
			if (popupData.getViewType() != 0) 
			{
				if(listener != null)
				{
					listener.onChangePopupState(popupData, cbViewType.isChecked());
				}				
			} 
				
			dismiss();
			break;			
		case R.id.tvViewType :
			// Tapping the label toggles the checkbox, so the text widens its tap area.
			cbViewType.setChecked(!cbViewType.isChecked()); 
			break;
		} 
	}
}
