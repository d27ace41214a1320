package com.talnolix.mcard.util;

/**
 * Small helpers shared by the protocol classes and the card screens.
 */
public class Utils {

	/**
	 * 1 for true, 0 for false (the protocol's one-character flag).
	 */
	public static int boolToInt(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * The number in groups of four characters joined by separator, e.g. "1234-5678-9012-3456".
	 */
	public static String getFormattedCardNumber(String separator, String number) {
		StringBuilder sb = new StringBuilder();
		// A length that is not a multiple of four leaves a short last group: "1234567890" with "-"
		// gives "1234-5678-90". An empty number gives "".
		for (int i = 0; i < number.length(); i += 4) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(number, i, Math.min(i + 4, number.length()));
		}
		return sb.toString();
	}
}
