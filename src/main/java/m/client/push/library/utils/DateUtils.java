package m.client.push.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates relative to today, as text (yyyyMMdd unless a pattern is given). */
public class DateUtils {
	public String getDate(int dayOffset, String pattern) {
		Calendar calendar = Calendar.getInstance();
		// A negative offset goes back: -1 is yesterday. Calendar carries month and year rollover.
		calendar.add(Calendar.DATE, dayOffset);
		// A null or empty pattern falls back to yyyyMMdd.
		String format = pattern == null || pattern.isEmpty() ? "yyyyMMdd" : pattern;
		return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
	}
}
