/*
 * Static helpers that build, shift and reshape date strings with SimpleDateFormat in the default
 * time zone. Many fixed patterns and separators come from ScanLauncher.decode or
 * TextUtil.xorDecode, while other methods take the pattern from the caller. The slicing helpers
 * cut fixed character ranges, so they need inputs of at least six or eight characters. A parse
 * failure is printed and then either yields an empty string or leaves a null date for the
 * formatter. decodeXor is a separate reversible character transform.
 */
package com.ai.mcard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Parses value with inputFormat and renders it with outputFormat, both in the default locale;
     * a ParseException prints its trace and returns the empty string.
     */
    public static String convertDateFormat(String inputFormat, String outputFormat, String value) {
        String formatted = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(outputFormat);
            SimpleDateFormat sdf2 = new SimpleDateFormat(inputFormat);
            Date date = (Date) sdf2.parse(value);
            formatted = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return formatted;
        }
        return formatted;
    }

    public static String placeholderFormat(int i, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ScanLauncher.decode(""));
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(TextUtil.xorDecode(""));
        return "";
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }

    /**
     * Formats the current time with one decoded pattern and returns a slice chosen by part. Parts
     * 0 and 7 give characters 0 to 3, 1 gives 4 to 5, 2 gives 6 to 7, 3 everything from 8 on, 5
     * the first eight and 6 the first six. Part 51 joins the three leading groups with decoded
     * separators, and 123 and any other value return the whole string. The slicing parts need the
     * formatted text to be at least eight characters long, or substring throws.
     */
    public static String getDatePart(int part) {
        Date date = Calendar.getInstance().getTime();
        String today = new SimpleDateFormat(ScanLauncher.decode("")).format(date);
        switch (part) {
            case 0:
                return today.substring(0, 4);

            case 1:
                return today.substring(4, 6);

            case 2:
                return today.substring(6, 8);

            case 3:
                return today.substring(8, today.length());
            case 5:
                return today.substring(0, 8);

            case 6:
                return today.substring(0, 6);
            case 7:
                return today.substring(0, 4);

            case 51:
                StringBuilder sb = new StringBuilder();
                sb.insert(0, today.substring(0, 4));
                sb.append(TextUtil.xorDecode("")).append(today.substring(4, 6));
                sb.append(ScanLauncher.decode("")).append(today.substring(6, 8));
                return sb.toString();
            case 123:
                StringBuilder sb2 = new StringBuilder();
                sb2.insert(0, today.substring(0, 4));
                sb2.append(today.substring(4, 6));
                sb2.append(today.substring(6, 8));
                sb2.append(today.substring(8, today.length()));
                return sb2.toString();
            default:
                return today;
        }
    }

    public static String formatToday() {
        return new SimpleDateFormat(TextUtil.xorDecode("")).format(Calendar.getInstance().getTime());
    }

    public static String formatNowWithPattern(String pattern) {
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }

    public static String formatTodayPlain() {
        return new SimpleDateFormat(TextUtil.xorDecode("")).format(new Date());
    }

    /**
     * BASIC_ISO_DATE renders the local date as eight digits without separators, which fit in an
     * int.
     */
    public static int getTodayAsInt() {
        return Integer.parseInt(java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
    }

    public static String getDateAfterDays(int days, int unused) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendar.getTime());
        // Field 5 is Calendar.DAY_OF_MONTH, so add moves whole days and rolls over months and
        // years; a negative count goes back.
        calendar.add(5, days);
        return new SimpleDateFormat(TextUtil.xorDecode("")).format(calendar.getTime());
    }

    public static String formatMillis(String millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(ScanLauncher.decode(""));
        Date date = new Date();
        // millis is read as epoch milliseconds; text that is not a long throws
        // NumberFormatException.
        date.setTime(Long.parseLong(millis));
        return sdf.format(date);
    }

    public static String formatNowCompact() {
        return new SimpleDateFormat(ScanLauncher.decode("")).format(new Date());
    }

    public static String formatCurrentDate() {
        return new SimpleDateFormat(TextUtil.xorDecode("")).format(new Date());
    }

    public static String getDateDaysAgo(int days) {
        SimpleDateFormat sdf = new SimpleDateFormat(ScanLauncher.decode(""));
        // The day count is widened to long before multiplying, so large counts do not overflow
        // int; days = 2 subtracts 172800000 ms.
        long currentTime = new Date().getTime() - (days * 86400000L);
        return sdf.format(new Date(currentTime));
    }

    public static String formatSecondsAsTime(String seconds) {
        // An empty argument returns a decoded fallback before any parsing; null instead reaches
        // parseInt and lands in the catch.
        if ("".equals(seconds)) {
            return TextUtil.xorDecode("");
        }
        StringBuffer sb = new StringBuffer();
        try {
            int totalSeconds = Integer.parseInt(seconds);

            // Splits total seconds into fields: 3725 gives 3725 / 3600 = 1 hour, 125 / 60 = 2
            // minutes and 5 seconds. Hours are not capped, so 90000 gives 25.
            int hours = totalSeconds / 3600;
            int minutes = totalSeconds % 3600 / 60;
            int sec = totalSeconds % 60;

            // Each field below 10 gets a decoded prefix, and decoded separators go between the
            // fields.
            if (hours < 10) {
                sb.append(TextUtil.xorDecode(""));
            }
            sb.append(hours).append(ScanLauncher.decode(""));

            if (minutes < 10) {
                sb.append(TextUtil.xorDecode(""));
            }
            sb.append(minutes).append(ScanLauncher.decode(""));

            if (sec < 10) {
                sb.append(TextUtil.xorDecode(""));
            }

            sb.append(sec);
        } catch (Exception e) {
            // Non-numeric text returns a decoded fallback instead of partial output.
            return ScanLauncher.decode("");
        }
        return sb.toString();
    }

    /**
     * Parses with a decoded pattern under Locale.KOREA and reformats with another decoded pattern
     * in the default locale; on a ParseException the trace is printed and the still-null date goes
     * to format.
     */
    public static String reformatKoreanDate(String dateValue) {
        SimpleDateFormat parser = new SimpleDateFormat(ScanLauncher.decode(""),
                Locale.KOREA);
        Date date = null;
        try {
            date = (Date) parser.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat(TextUtil.xorDecode("")).format(date);
    }

    /**
     * Follows the same steps as reformatKoreanDate, with its own decoded patterns.
     */
    public static String reformatKoreanDateAlt(String dateValue) {
        SimpleDateFormat parser = new SimpleDateFormat(ScanLauncher.decode(""),
                Locale.KOREA);
        Date date = null;
        try {
            date = (Date) parser.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat(TextUtil.xorDecode("")).format(date);
    }

    public static String getNowMillisString() {
        Date date = new Date();
        // DateFormat takes a Number passed to Format.format as epoch milliseconds, so this formats
        // the current instant.
        return new SimpleDateFormat(ScanLauncher.decode("")).format(date.getTime());
    }

    public static String addMinutesFromNow(String minutes, String outputFormat) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Field 12 is Calendar.MINUTE; minutes must be integer text or parseInt throws, and 90
        // moves the time forward an hour and a half, crossing into the next day when needed.
        cal.add(12, Integer.parseInt(minutes));
        return new SimpleDateFormat(outputFormat).format(cal.getTime());
    }

    public static String addDaysFromNow(int days, String outputFormat) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(5, days);
        return new SimpleDateFormat(outputFormat).format(cal.getTime());
    }

    public static String addDaysToDate(int days, String inputFormat, String dateValue) {
        // One format both parses and writes, so the result keeps the input's layout; days = 1 from
        // the last day of a month lands on the first of the next.
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        Date date = null;
        try {
            date = (Date) sdf.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(5, days);
        return sdf.format(cal.getTime());
    }

    public static String addMonthsFromNow(int months, String outputFormat) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Field 2 is Calendar.MONTH; when the target month is shorter, Calendar clamps the day to
        // that month's last day.
        cal.add(2, months);
        return new SimpleDateFormat(outputFormat).format(cal.getTime());
    }

    public static String reformatDate(String dateValue, String outputFormat) {
        String result = "";
        // Null input, or text shorter than eight characters after trimming, returns the empty
        // string without parsing.
        if (dateValue == null || dateValue.trim().length() < 8) {
            return result;
        }
        SimpleDateFormat inputFormat = new SimpleDateFormat(TextUtil.xorDecode(""),
                Locale.KOREA);
        Date date = null;
        try {
            date = (Date) inputFormat.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat(outputFormat).format(date);
    }

    public static String formatShortDate(String dateValue) {
        // Input shorter than eight characters returns a decoded fallback. Otherwise 12345678 gives
        // 56, a decoded separator, 78 and a decoded suffix.
        if (dateValue.length() < 8) {
            return ScanLauncher.decode("");
        }
        StringBuilder sb = new StringBuilder();
        sb.insert(0, dateValue.substring(4, 6));
        sb.append(TextUtil.xorDecode("")).append(dateValue.substring(6, 8));
        sb.append(ScanLauncher.decode(""));
        return sb.toString();
    }

    public static String formatDateCompact(String dateValue) {
        // There is no length check: the first six characters are cut in pairs, so 123456 yields
        // 12, 34 and 56 behind decoded separators, and shorter input throws
        // StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        sb.insert(0, TextUtil.xorDecode("")).append(dateValue.substring(0, 2));
        sb.append(ScanLauncher.decode("")).append(dateValue.substring(2, 4));
        sb.append(TextUtil.xorDecode("")).append(dateValue.substring(4, 6));
        return sb.toString();
    }

    public static String formatDateTrimmed(String dateValue) {
        // Input below eight characters returns the empty string. Otherwise 12345678 becomes 1234,
        // 56 and 78 joined by decoded separators, and anything past index 8 is dropped.
        if (dateValue.length() < 8) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.insert(0, dateValue.substring(0, 4));
        sb.append(ScanLauncher.decode("")).append(dateValue.substring(4, 6));
        sb.append(TextUtil.xorDecode(""));
        sb.append(dateValue.substring(6, 8));
        return sb.toString();
    }

    /**
     * Each char's key depends on its distance from the end, so applying the method twice restores
     * the input. For length 3, index 2 uses 40, index 1 uses 4 and index 0 uses 40 again. A
     * non-String argument throws ClassCastException.
     */
    public static String decodeXor(Object encoded) {
        String encodedString = (String) encoded;
        int length = encodedString.length();
        char[] result = new char[length];
        int i = length - 1;
        // Walks backwards, alternating the XOR key between 40 and 4
        while (i >= 0) {
            char charFromEncoded = encodedString.charAt(i);
            int nextIndex = i - 1;
            result[i] = (char) (charFromEncoded ^ 40);

            // Odd-length input stops here after index 0 has used key 40; even-length input stops
            // when i drops below zero.
            if (nextIndex < 0) {
                break;
            }
            i = nextIndex - 1;
            result[nextIndex] = (char) (encodedString.charAt(nextIndex) ^ 4);
        }
        return new String(result);
    }

}
