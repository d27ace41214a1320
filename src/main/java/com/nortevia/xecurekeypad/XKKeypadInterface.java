/*
 * Bridges key buttons and the core wrapper: key indexes are stored in XKCoreWrapper, and after
 * each change the XKEditText shows one mask character per stored entry. The get and make methods
 * parse separated strings from the wrapper into caller arrays. They return 0 on success or -1 when
 * the string is null or has too few tokens. initRandom must be called before getRandom.
 */
package com.nortevia.xecurekeypad;

import java.security.SecureRandom;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

public class XKKeypadInterface {
	
	private XKCoreWrapper mXKCoreWrapper = null;
	private XKEditText mXKEditText = null;
	private Random mRandom = null;
	
	public XKKeypadInterface(XKEditText xkEditText, XKCoreWrapper xkCoreWrapper) {
		mXKEditText = xkEditText;
		mXKCoreWrapper = xkCoreWrapper;
	}
	
	public void initRandom() {
		mRandom = new SecureRandom();
	}
	
	public int getRandom(int min, int max) {
		// Inclusive range: min 0, max 9 gives nextInt(10) + 0, so 0 to 9; max must be at least
		// min.
		return mRandom.nextInt(max - min + 1) + min;
	}
	
	/**
	 * Fills the first len entries of outIndex, which must hold at least len; extra tokens are
	 * ignored, and a non-numeric token throws NumberFormatException, which is not caught. For
	 * "3,1,2", len 3 yields {3,1,2} and 0, while len 4 yields -1 after the first three are
	 * written.
	 */
	public int getIndex(int[] outIndex, int len) {
		String strIndex = mXKCoreWrapper.getIndex();
		
		try {
			StringTokenizer st = new StringTokenizer(strIndex, ",");
			for (int i = 0; i < len; i++) {
				outIndex[i] = Integer.parseInt(st.nextToken());
			}
		} catch (NullPointerException e) {
			return -1;
		} catch (NoSuchElementException e) {
			return -1;
		}
		
		return 0;
	}
	
	public int getIndexText(String[] outText, int len, int keypadType) {
		String strText = mXKCoreWrapper.getIndexText(keypadType);
		
		try {
			// Splits on tab or newline, so text entries may contain commas and spaces.
			StringTokenizer st = new StringTokenizer(strText, "\t\n");
			for (int i = 0; i < len; i++) {
				outText[i] = st.nextToken();
			}
		} catch (NullPointerException e) {
			return -1;
		} catch (NoSuchElementException e) {
			return -1;
		}
		
		return 0;
	}
	
	public int makeIndex(int[] outIndex, int len, int keypadType) {
		String strIndex = null;
		
		// Clearing first means the new index starts with no stored entries.
		mXKCoreWrapper.clearIndex();
		strIndex = mXKCoreWrapper.makeIndex(keypadType);
		
		try {
			StringTokenizer st = new StringTokenizer(strIndex, ",");
			for (int i = 0; i < len; i++) {
				outIndex[i] = Integer.parseInt(st.nextToken());
			}
		} catch (NullPointerException e) {
			return -1;
		} catch (NoSuchElementException e) {
			return -1;
		}
		
		return 0;
	}
	
	public int getIndexE2E(int[] outIndex, int len) {
		String strIndex = mXKCoreWrapper.getIndexE2E();
		
		try {
			StringTokenizer st = new StringTokenizer(strIndex, ",");
			for (int i = 0; i < len; i++) {
				outIndex[i] = Integer.parseInt(st.nextToken());
			}
		} catch (NullPointerException e) {
			return -1;
		} catch (NoSuchElementException e) {
			return -1;
		}
		
		return 0;
	}
	
	public int makeIndexE2E(int[] outIndex, int len, int KeypadType, String id) {
		String strIndex = null;
		
		mXKCoreWrapper.clearIndex();
		strIndex = mXKCoreWrapper.makeIndexE2E(KeypadType, id);
		
		try {
			StringTokenizer st = new StringTokenizer(strIndex, ",");
			for (int i = 0; i < len; i++) {
				outIndex[i] = Integer.parseInt(st.nextToken());
			}
		} catch (NullPointerException e) {
			return -1;
		} catch (NoSuchElementException e) {
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Stores the button's index as a decimal string, refreshes the mask and returns the same
	 * index.
	 */
	public int getIndexData(XKKeyButton keyButton) {
		String strIndex = String.valueOf(keyButton.getIndex());
		
		mXKCoreWrapper.putIndex(strIndex);
		setParentEditText();
		
		return keyButton.getIndex();
	}
	
	public void deleteIndex() {
		mXKCoreWrapper.deleteIndex();
		setParentEditText();
	}
	
	public void clearIndex() {
		mXKCoreWrapper.clearIndex();
		setParentEditText();
	}
	
	/**
	 * Builds count spaces and swaps them for the mask character, e.g. count 3 with an empty mask
	 * gives "***" and with "#x" gives "###"; the cursor goes to the end.
	 */
	public void setParentEditText() {
		String strReplace = null;
		String maskString = null;
		int count = 0;
		
		maskString = mXKEditText.getMaskString();
		
		count = mXKCoreWrapper.getIndexCount();
		
		// Show one mask character per entered key
		if (count == 0) {
			strReplace = "";
		} else {
			if (maskString == null || maskString.length() == 0) {
				strReplace = String.format("%" + count + "s", "").replace(' ', '*');
			} else {
				strReplace = String.format("%" + count + "s", "").replace(' ', maskString.charAt(0));
			}
		}
		
		mXKEditText.setText(strReplace);
		mXKEditText.setSelection(count);
	}
}
