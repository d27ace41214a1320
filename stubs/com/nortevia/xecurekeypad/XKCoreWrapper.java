// Stand-in for the native core of the secure keypad (proprietary, not available). It keeps the
// key table of each keypad in Java memory: makeIndex gives every character of the keypad (type 0:
// digits; type 1: the 95 printable ASCII characters as digits, lower case, upper case, then the
// rest) a fresh random index, and the entered characters are kept by those indexes. The E2E
// session with a server is not available: makeIndexE2E and getIndexE2E return null.
package com.nortevia.xecurekeypad;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XKCoreWrapper {
	private final StringBuilder mEntered = new StringBuilder();
	private String mChars = "";
	private List<Integer> mIndexes = new ArrayList<>();

	private static String chars(int keypadType) {
		StringBuilder s = new StringBuilder("0123456789");
		if (keypadType == 0) return s.toString();
		for (char c = 'a'; c <= 'z'; c++) s.append(c);
		for (char c = 'A'; c <= 'Z'; c++) s.append(c);
		for (char c = ' '; c <= '~'; c++) {
			if (!Character.isLetterOrDigit(c)) s.append(c);
		}
		return s.toString();
	}

	// the indexes of the keypad's characters, in table order, comma-separated
	public String makeIndex(int keypadType) {
		mChars = chars(keypadType);
		mIndexes = new ArrayList<>();
		for (int i = 0; i < mChars.length(); i++) mIndexes.add(i);
		Collections.shuffle(mIndexes, new SecureRandom());
		return getIndex();
	}

	public String getIndex() {
		StringBuilder s = new StringBuilder();
		for (int index : mIndexes) s.append(s.length() == 0 ? "" : ",").append(index);
		return s.toString();
	}

	public String makeIndexE2E(int keypadType, String id) {
		return null;
	}

	public String getIndexE2E() {
		return null;
	}

	// the characters of the keypad, in table order, tab-separated
	public String getIndexText(int keypadType) {
		String all = chars(keypadType);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < all.length(); i++) s.append(i == 0 ? "" : "\t").append(all.charAt(i));
		return s.toString();
	}

	// enters the character of a key's index
	public void putIndex(String index) {
		int position = mIndexes.indexOf(Integer.valueOf(index));
		if (position >= 0) mEntered.append(mChars.charAt(position));
	}

	public void deleteIndex() {
		if (mEntered.length() > 0) mEntered.setLength(mEntered.length() - 1);
	}

	public void clearIndex() {
		mEntered.setLength(0);
	}

	public int getIndexCount() {
		return mEntered.length();
	}

	// seconds left of the E2E session
	public int getE2ESessionTime() {
		return 0;
	}
}
