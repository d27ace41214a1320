/*
 * Compound header view that inflates xtop_view into itself and fills in its subject, description,
 * icon and right button from attributes read with no namespace from the layout XML. Text values go
 * through getString, which turns an @-prefixed value into a resource lookup and passes plain text
 * through unchanged.
 */
package com.nortevia.xecure.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.ProgressDialogHelper;
import com.ai.mcard.BaseItem;
import com.talnolix.mcard.R;

public class XTopView extends LinearLayout
{
	public XTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		String LAYOUT_INFLATER_SERVICE = ProgressDialogHelper.decode("");
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching it, then added as a child of this LinearLayout.
        View editBox  = inflater.inflate(R.layout.xtop_view, this, false);
        addView(editBox);
        
        String subject = attrs.getAttributeValue(null, BaseItem.decodeString(""));
        String desctiption = attrs.getAttributeValue(null, ProgressDialogHelper.decode(""));
        // Defaults to -1 when the attribute is absent, which setIcon treats as no icon.
        int iconId = attrs.getAttributeResourceValue(null, BaseItem.decodeString(""), -1);
        String rightButton = attrs.getAttributeValue(null, ProgressDialogHelper.decode(""));
        
        setSubject(subject);
        setDescription(desctiption);
        setIcon(iconId);
        setButton(rightButton);
        
        // Focus goes to the subject text after every field is set.
        findViewById(R.id.top_subject_text).requestFocus();
	}
	
	public void setSubject(String subject)
	{

		TextView subjectText = (TextView) findViewById(R.id.top_subject_text);
		subjectText.setText(getString(subject));			
	}
	
	public void setDescription(String description)
	{
		TextView descText = (TextView) findViewById(R.id.top_desc_text);
		descText.setText(getString(description));
	}
	
	private void setIcon(int resourceId)
	{
		ImageView iconImage = (ImageView) findViewById(R.id.top_icon_image);
		// Only positive ids are applied; otherwise the image from the layout stays.
		if (resourceId > 0)
		{
			iconImage.setImageResource(resourceId);
		}
	}
	
	private void setButton(String rightButton)
	{
		Button button = (Button) findViewById(R.id.top_right_button);
		if ((rightButton == null) || "".equals(rightButton))
		{
			// INVISIBLE keeps the button's space in the row, unlike GONE.
			button.setVisibility(View.INVISIBLE);
		}
		else
		{
			button.setText(getString(rightButton));
		}
	}
	
	private String getString(String paramLabelString)
	{
		String retval;
		
		if ((paramLabelString != null)
		&& !"".equals(paramLabelString))
		{
			// For example "@string/title" becomes "string/title" and is looked up in this app's
			// package; getIdentifier returns 0 for an unknown name, and getString(0) then throws
			// Resources.NotFoundException.
			if (paramLabelString.charAt(0) == '@')
			{
				int ResId = getResources().getIdentifier(paramLabelString.substring(1), null, getContext().getPackageName());
				retval = getResources().getString(ResId);
			}
			else
			{
				retval = paramLabelString;
			}
		}
		else
		{
			// Null and empty input both give an empty label.
			retval = "";
		}

		
		return retval;
	}
}
