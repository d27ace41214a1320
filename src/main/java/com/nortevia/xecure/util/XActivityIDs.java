package com.nortevia.xecure.util;

public class XActivityIDs {
	public static String iIIIiiIiiiI(String s) {
		return s;
	}
}
