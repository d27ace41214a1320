/*
 * A LinearLayout that, on each measure pass, compares the height it is offered with its current
 * height and tells a registered OnKeypadListener whether the height shrank, treating shrinkage as
 * the keypad being shown. The listener is called on every measure pass, not only when visibility
 * changes, and is skipped when none is set. The check runs before super.onMeasure, so getHeight()
 * still holds the size from the previous layout.
 */
package com.talnolix.mcard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class KeypadEventLayout extends LinearLayout
{
	private OnKeypadListener listener;
	
	public KeypadEventLayout(Context context)
	{
		super(context);
	}

	public KeypadEventLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public KeypadEventLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public KeypadEventLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
	}
	
	public OnKeypadListener getOnKeypadListener() {
		return listener;
	}

	public void setOnKeypadListener(OnKeypadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
        if(listener != null)
        {
            int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // getHeight() is 0 before the first layout, so the first measure pass always reports
            // false; for example an offered 900 against a current 1600 reports true.
            int oldHeight = getHeight();

            if (oldHeight > newHeight) // a shrinking height means the keypad is shown
            {
                listener.onShowKeypad(true);
            }
            else
            {
            	// Equal or larger offered heights both report false, so a relayout at the same
            	// size also tells the listener the keypad is hidden.
            	listener.onShowKeypad(false);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	public interface OnKeypadListener
	{
		public void onShowKeypad(boolean isVisible);
	}
}
