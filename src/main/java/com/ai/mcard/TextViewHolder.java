/*
 * Holds a single title TextView, public so callers assign and read it directly.
 */
package com.ai.mcard;

import android.widget.TextView;

public class TextViewHolder {
	public TextView titleText;
}
