/*
 * Static text helpers that group digits, scale amounts, shape phone numbers and date and time
 * strings, and turn a string back from its XOR form. Separators, units and format patterns come
 * from CustomMembership.decryptText and TransKeyIntents.decodeXorString, so the layout of the
 * output depends on what those return.
 */
package com.ai.mcard;

import com.talnolix.mcard.db.data.CustomMembership;

public class AmountFormat {
    public static String formatFloat(float value) {
        return groupThousands(String.format(CustomMembership.decryptText(""), Float.valueOf(value)));
    }

    /**
     * Integer division drops the remainder before formatting, so 123456 becomes 12.
     */
    public static String formatManWon(int amount) {
        return groupThousands(String.format(TransKeyIntents.decodeXorString(""), Integer.valueOf(amount / 10000)));
    }

    /**
     * Returns an empty string on null. The split text is used as a regular expression by
     * String.split, and only the first two parts are kept.
     */
    public static String groupThousands(String s) {
        if (s == null) {
            return "";
        }
        String value = s.trim();
        String[] parts = value.split(CustomMembership.decryptText(""));
        if (parts.length > 0) {
            value = parts[0];
            // Parsing and re-printing strips leading zeros from the integer part. If it is not a
            // valid long, the exception is ignored and the text is grouped as it stands.
            try {
                value = "" + Long.parseLong(value);
            } catch (Exception e) {
            }
        }
        String result = "";
        // Takes groups of three from the right and puts a separator before each group that does
        // not reach the start. For "1234567" the groups are 567, then 234, then 1, giving 1, sep,
        // 234, sep, 567. A length that is a multiple of three ends with an empty substring(0, 0).
        for (int i = value.length(); i >= 0; i -= 3) {
            int start = i - 3;
            if (start < 0) {
                start = 0;
            }
            result = value.substring(start, i) + result;
            if (start > 0) {
                result = TransKeyIntents.decodeXorString("") + result;
            }
        }
        if (parts.length > 1) {
            result = result + CustomMembership.decryptText("") + parts[1];
        }
        return result;
    }

    /**
     * Returns an empty string on null, and throws NumberFormatException on text that is not a
     * long. 10000 is tested first, so 50000 gives 5 with the first unit, 3000 gives 3 with the
     * second unit, and 1500 gives "". Zero matches the first branch.
     */
    public static String formatUnit(String s) {
        if (s == null) {
            return "";
        }
        String unit;
        long value = Long.parseLong(s.trim());
        int divisor;
        if (value % 10000 == 0) {
            divisor = 10000;
            unit = TransKeyIntents.decodeXorString("");
        } else if (value % 1000 == 0) {
            divisor = 1000;
            unit = CustomMembership.decryptText("");
        } else {
            return "";
        }
        return (value / divisor) + unit;
    }

    public static String formatPhoneNumber(String s) {
        String phone = s;
        if (phone == null) {
            return null;
        }
        // Strings of 9 characters or fewer give null, exactly 10 are kept, and longer ones keep
        // only their last 10 characters.
        if (phone.length() <= 10) {
            if (phone.length() <= 9) {
                return null;
            }
        } else {
            phone = phone.substring(phone.length() - 10, phone.length());
        }
        // A number that begins with the given prefix gets the other text put in front of it.
        if (phone.startsWith(TransKeyIntents.decodeXorString(""))) {
            phone = CustomMembership.decryptText("") + phone;
        }
        return phone;
    }

    public static String[] splitPhoneNumber(String s) {
        String phone = s;
        if (phone == null) {
            return null;
        }
        // Normalised the same way as formatPhoneNumber before splitting.
        if (phone.length() <= 10) {
            if (phone.length() <= 9) {
                return null;
            }
        } else {
            phone = phone.substring(phone.length() - 10, phone.length());
        }
        if (phone.startsWith(TransKeyIntents.decodeXorString(""))) {
            phone = CustomMembership.decryptText("") + phone;
        }
        String[] parts = new String[3];
        // An 11-character result splits 3/4/4 and a 10-character one splits 3/3/4.
        parts[0] = phone.substring(0, 3);
        if (phone.length() > 10) {
            parts[1] = phone.substring(3, 7);
            parts[2] = phone.substring(7, 11);
        } else {
            parts[1] = phone.substring(3, 6);
            parts[2] = phone.substring(6, 10);
        }
        return parts;
    }

    public static String formatDate(String s, boolean includeYear) {
        // Expects the year in characters 0 to 3, then two-character fields at 4 to 5 and 6 to 7.
        // Shorter input gives "".
        if (s == null || s.length() < 8) {
            return "";
        }
        String result = "";
        if (includeYear) {
            result = result + s.substring(0, 4) + TransKeyIntents.decodeXorString("");
        }
        return result + s.substring(4, 6) + CustomMembership.decryptText("") + s.substring(6, 8);
    }

    public static String formatMonthYear(String s, boolean twelveHour) {
        String value;
        int hour;
        int minute;
        if (s == null) {
            return "";
        }
        value = s.trim();
        // Short input gets the filler text appended once for each character it lacks below six.
        // Only the first four characters are then parsed as a two-digit hour and a two-digit
        // minute.
        if (value.length() < 6) {
            int len = value.length();
            for (int i = 0; i < 6 - len; i++) {
                value = value + TransKeyIntents.decodeXorString("");
            }
        }
        hour = Integer.parseInt(value.substring(0, 2));
        minute = Integer.parseInt(value.substring(2, 4));
        if (!twelveHour) {
            return hour + CustomMembership.decryptText("") + String.format(TransKeyIntents.decodeXorString(""), Integer.valueOf(minute));
        }
        boolean am;
        // Only hours above 12 are reduced and take the second marker, so "1530" gives hour 3. Hour
        // 12 and hour 0 stay as they are and take the first marker.
        if (hour > 12) {
            hour -= 12;
            am = false;
        } else {
            am = true;
        }
        return (am ? CustomMembership.decryptText("") : TransKeyIntents.decodeXorString("")) + hour + CustomMembership.decryptText("") + String.format(TransKeyIntents.decodeXorString(""), minute);
    }

    public static String formatLong(long amount) {
        return formatNumber("" + amount);
    }

    public static String formatNumber(String s) {
        String value;
        if (s == null) {
            return "";
        }
        value = s.trim();
        if (value.length() == 0) {
            return "";
        }
        // If the marker is present, the value is rounded to two decimals with Math.round(x * 100)
        // / 100 and formatted again before it is split.
        if (value.contains(CustomMembership.decryptText(""))) {
            value = String.format(TransKeyIntents.decodeXorString(""), Double.valueOf(((double) Math.round(Double.valueOf(Double.parseDouble(value)).doubleValue() * 100.0d)) / 100.0d));
        }
        String value2 = value.trim();
        String[] parts = value2.split(CustomMembership.decryptText(""));
        long number;
        if (parts.length > 1) {
            number = Long.parseLong(parts[0]);
        } else {
            number = Long.parseLong(value2);
        }
        boolean negative = false;
        // The sign is removed before grouping and added back as a prefix at the end.
        if (number < 0) {
            negative = true;
            number *= -1;
        }
        String numStr = "" + number;
        String result2 = "";
        // Each pass takes the last three digits and adds a separator in front when more digits
        // remain. For 1234567 it builds 567, then 234, then 1, with a separator between each
        // group.
        while (true) {
            String seg;
            int g;
            g = numStr.length();
            seg = numStr.substring(g >= 3 ? g - 3 : 0, numStr.length()) + result2;
            if (numStr.length() > 3) {
                seg = TransKeyIntents.decodeXorString("") + seg;
            }
            result2 = seg;
            if (numStr.length() <= 3) {
                break;
            }
            numStr = numStr.substring(0, numStr.length() >= 3 ? numStr.length() - 3 : numStr.length());
        }
        if (parts.length > 1) {
            result2 = result2 + CustomMembership.decryptText("") + parts[1];
        }
        if (negative) {
            result2 = TransKeyIntents.decodeXorString("") + result2;
        }
        return result2;
    }

    public static String insertSeparator(String s, int interval) {
        if (s == null) {
            return "";
        }
        String value = s.trim();
        String result = "";
        while (value.length() > 0) {
            String ch = value.substring(0, 1);
            value = value.substring(1, value.length());
            result = result + ch;
            // A separator follows every interval characters counted from the start, and never at
            // the very end because it needs characters still left. With interval 4 the first one
            // goes after the fourth character, since (4 + 1) % 5 == 0. With interval 0 one goes
            // after every character.
            if (result.length() > 0 && (result.length() + 1) % (1 + interval) == 0 && value.length() > 0) {
                result = result + CustomMembership.decryptText("");
            }
        }
        return result;
    }

    public static String xorDecode(Object obj) {
        String input = (String) obj;
        int length = input.length();
        char[] chars = new char[length];
        // Walks from the end, alternating the two XOR keys
        int i = length - 1;
        // For a 3-character input, index 2 uses key 96, index 1 uses key 18 and index 0 uses key
        // 96. Even and odd lengths therefore pair the keys with different positions.
        while (i >= 0) {
            chars[i] = (char) (input.charAt(i) ^ 96);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (input.charAt(i) ^ 18);
            i--;
        }
        return new String(chars);
    }
}
