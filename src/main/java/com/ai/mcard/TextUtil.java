/*
 * Static string helpers: number and code formatting with decoded patterns, separators and locale,
 * random per-digit substitution, Base64 wrappers and a two-key XOR decoder. Every formatting
 * method except randomizeDigits catches exceptions and returns a fallback string instead of
 * throwing.
 */
package com.ai.mcard;

import com.nortevia.xecure.util.XActivityIDs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.Random;

public class TextUtil {
	/** 整数部分をフォーマットし、小数部分があればそのまま付け足す
	*   @param number 数字
	*   @return フォーマットされた数字
	*/
	public static String formatNumberParts(String number) {
		String formattedNumber;
		try {
			// split treats the decoded separator as a regex; only the integer part goes through
			// DecimalFormat, and the fraction is appended unchanged, so it is never rounded.
			String[] parts = number.split(StringDecoder.decode(""));
			// Characters matched by the decoded regex are removed so they never reach
			// Double.parseDouble.
			String p = parts[0].replaceAll(XActivityIDs.decodeString(""), "");
			double numberReal = Double.parseDouble(p);
			DecimalFormat formatter = new DecimalFormat(StringDecoder.decode(""), new DecimalFormatSymbols(new Locale(XActivityIDs.decodeString(""))));
			formattedNumber = formatter.format(numberReal);
			// Only parts[1] is appended, so anything after a second separator is dropped.
			if (parts.length > 1) formattedNumber += StringDecoder.decode("") + parts[1];			
		} catch (Exception e) {
			formattedNumber = XActivityIDs.decodeString("");
		}

		return formattedNumber;		
	}

	/** 整数をフォーマットする
	*   @param number 数字
	*   @return フォーマットされた数字
	*/
	public static String formatInt(int number) {
		String formattedNumber;
		double numberReal = number;
		try {
			DecimalFormat formatter = new DecimalFormat(StringDecoder.decode(""), new DecimalFormatSymbols(new Locale(XActivityIDs.decodeString(""))));
			formattedNumber = formatter.format(numberReal);
		} catch (Exception e) {
			formattedNumber = StringDecoder.decode("");
		}
		
		return formattedNumber;
	}
	
	/** 浮動小数点数をフォーマットする
	*   @param number 数字
	*   @return フォーマットされた数字
	*/
	public static String formatFloat(float number) {
		String formattedNumber;
		// Widening keeps the float's exact value, so 0.1f becomes 0.10000000149011612 before the
		// pattern decides how many digits show.
		double numberReal = number;
		try {
			DecimalFormat formatter = new DecimalFormat(XActivityIDs.decodeString(""), new DecimalFormatSymbols(new Locale(StringDecoder.decode(""))));
			formattedNumber = formatter.format(numberReal);
		} catch (Exception e) {
			formattedNumber = XActivityIDs.decodeString("");
		}

		return formattedNumber;
	}

	/** 16桁のカード番号を4桁ごとに区切り文字でつなぐ
	*   @param cardNumber カード番号
	*   @return 区切られたカード番号
	*/
	public static String formatCardNumber(String cardNumber) {
		try {
			// Any length other than 16 is returned unchanged; a null argument throws in length()
			// and yields an empty string.
			if (cardNumber.length() != 16) {
				return  cardNumber;
			}
		
			// Splits at 4, 8 and 12, so sixteen characters become four groups of four joined by
			// decoded separators.
			return  cardNumber.substring(0, 4) + StringDecoder.decode("") + cardNumber.substring(4, 8)
				+ XActivityIDs.decodeString("") + cardNumber.substring(8, 12) + StringDecoder.decode("") + cardNumber.substring(12, 16);
		} catch (Exception e) {
			return "";
		}
	}

	/** 6桁のコードの先頭4桁の後に区切り文字を入れる
	*   @param shortCode コード
	*   @return 区切られたコード
	*/
	public static String formatShortCode(String shortCode) {
		try {
			// Six characters become the first four, a decoded separator and the last two; other
			// lengths are returned as given.
			if (shortCode.length() != 6) {
				return  shortCode;
			}
		
			return  shortCode.substring(0, 4) + XActivityIDs.decodeString("") + shortCode.substring(4, 6);
		} catch (Exception e) {
			return "";
		}
	}

	/** 各桁の数字を、対応する候補文字列のいずれかにランダムに置き換える
	*   @param digits 数字列
	*   @return 置き換えた文字列
	 */
	public static String randomizeDigits(String digits) {
		// 数字ごとの候補文字列の配列
		String[][] digitGroups = new String[][]{
				{StringDecoder.decode(""), XActivityIDs.decodeString(""), StringDecoder.decode("")},
				{XActivityIDs.decodeString(""), StringDecoder.decode(""), XActivityIDs.decodeString("")},
				{StringDecoder.decode(""), XActivityIDs.decodeString("")},
				{StringDecoder.decode(""), XActivityIDs.decodeString(""), StringDecoder.decode("")},
				{XActivityIDs.decodeString(""), StringDecoder.decode("")},
				{XActivityIDs.decodeString(""), StringDecoder.decode(""), XActivityIDs.decodeString("")},
				{StringDecoder.decode(""), XActivityIDs.decodeString("")},
				{StringDecoder.decode(""), XActivityIDs.decodeString(""), StringDecoder.decode("")},
				{XActivityIDs.decodeString(""), StringDecoder.decode("")},
				{XActivityIDs.decodeString(""), StringDecoder.decode(""), XActivityIDs.decodeString("")},};

		// 各桁を順に変換する
		StringBuffer randomDigits = new StringBuffer();
		// With a 12-digit input: positions 0 to 3 are substituted, a separator goes in, 4 and 5
		// are substituted, 6 to 9 are copied, another separator goes in, then 10 and 11 are
		// substituted. Inputs shorter than 11 get no second separator.
		for (int i = 0; i < digits.length(); i++) {
			// 位置4と10では区切り文字を追加してから、その桁も変換する
			if (i == 4 || i == 10) {
				randomDigits.append(StringDecoder.decode(""));
			}
			// 位置6〜9はそのまま
			if (i >= 6 && i <= 9) {
				String digit = digits.substring(i, i + 1);
				randomDigits.append(digit);
				continue;
			}

			// A non-digit at a substituted position throws NumberFormatException, which this
			// method does not catch.
			int digit = Integer.parseInt(digits.substring(i, i + 1));
			// Each digit gets its own draw, with index in 0 to length-1 of that digit's candidate
			// group.
			Random rand = new Random();
			int index = rand.nextInt(digitGroups[digit].length);
			randomDigits.append(digitGroups[digit][index]);
		}

		return randomDigits.toString();
	}

	public static boolean isNonEmpty(String text) {
		// Whitespace-only text counts as non-empty.
		return text != null && !text.isEmpty();
	}

	public static String encodeBaese64(String text) {
		// getBytes here and new String in decodeBaese64 both use the platform default charset, so
		// non-ASCII text only round-trips when both sides use the same one.
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	public static String decodeBaese64(String text) {
		// Throws IllegalArgumentException when the input is not valid Base64.
		byte[] decodedBytes = Base64.getDecoder().decode(text);
		return new String(decodedBytes);
	}

	/** XOR復号化
	*   @param  charArray 文字列
	*   @return 元のString
	*/
	public static String xorDecode(Object charArray) {
		// The argument must be a String, or the cast throws ClassCastException.
		char[] encoded = ((String)charArray).toCharArray();
        char[] result = new char[encoded.length];

        // Walks backward with alternating keys, so the key depends on distance from the end: for
        // length 3, index 2 uses 0x77, index 1 uses 0x09 and index 0 uses 0x77.
        for (int i = result.length - 1; i >= 0; --i) {
            result[i] = (char)(encoded[i] ^ 0x77);
            // This decrement and the loop's own step two positions per pass; for odd lengths the
            // break stops i from reaching -1 before the 0x09 step.
            --i;
            if (i < 0) {
                break;
            }
            result[i] = (char)(encoded[i] ^ 0x09);
        }

        return new String(result);
	}
}
