package com.nortevia.xecure.util;

import java.util.ArrayList;

/** Makes XDetailData of the core's certificate records: one record ("$"-separated values) a line. */
public class XDetailDataParser {
	public static final String RECORD_SEPARATOR = "\n";

	public static ArrayList<XDetailData> parse(String records, int type) {
		return parse(records, type, 0);
	}

	public static ArrayList<XDetailData> parse(String records, int type, int mediaID) {
		ArrayList<XDetailData> list = new ArrayList<>();
		for (String record : records.split(RECORD_SEPARATOR)) {
			// Empty lines are skipped, so "" gives an empty list; records must not be null.
			if (!record.isEmpty()) list.add(new XDetailData(record, type, mediaID));
		}
		return list;
	}
}
