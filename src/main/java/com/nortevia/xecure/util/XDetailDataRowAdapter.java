/*
 * Lists certificates as plain TextViews, each showing the common name taken from the certificate's
 * subject RDN.
 */
package com.nortevia.xecure.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** List rows of certificates: the subject's common name. */
public class XDetailDataRowAdapter extends ArrayAdapter<XDetailData> {
	public XDetailDataRowAdapter(Context context, List<XDetailData> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		XDetailData data = getItem(position);
		// Full certificate records and simple records keep the subject RDN under different keys,
		// so the record's data type chooses which key to read; any type other than TYPE_CERT uses
		// the simple key.
		int subject = data.getDataType() == XDetailData.TYPE_CERT ? XDetailData.CERT_KEY.SUBJECT_RDN
				: XDetailData.CERT_KEY_SIMPLE.SUBJECT_RDN;
		row.setText(XUtil.getCNFromRDN(data.getValue(subject)));
		return row;
	}
}
