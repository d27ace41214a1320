/*
 * Shows each spinner row as a single TextView, recycling the old one when it is a TextView. An
 * Integer value in the row's map becomes the left drawable resource, and a CharSequence value
 * becomes the text. The drop-down rows are built the same way.
 */
package com.nortevia.xecure.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/** Spinner rows of an image and a text: each row's map holds an image resource id and a label. */
public class ImageTextSpinnerAdapter extends ArrayAdapter<HashMap<String, Object>> {
	public ImageTextSpinnerAdapter(Context context, List<HashMap<String, Object>> rows) {
		super(context, 0, rows);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		// A recycled view still carries the previous row's text and image, so both are cleared
		// first; without this, a map with no image would show the last row's icon.
		row.setText("");
		row.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// HashMap order is not fixed, so if a map holds two Integers or two texts, whichever is
		// visited last wins; values of other types are skipped.
		for (Object value : getItem(position).values()) {
			if (value instanceof Integer) row.setCompoundDrawablesWithIntrinsicBounds((Integer) value, 0, 0, 0);
			else if (value instanceof CharSequence) row.setText((CharSequence) value);
		}
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
