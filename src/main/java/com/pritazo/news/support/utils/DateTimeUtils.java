package com.pritazo.news.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times as the lists show them: "今天 HH:mm" today, "MM-dd HH:mm" earlier this year,
 * "yyyy-MM-dd" in other years.
 */
public class DateTimeUtils {

	public static String getRefreshTime() {
		return "最后更新：" + formatTime(System.currentTimeMillis());
	}

	public static String formatTime(long timeMillis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeMillis);
		String pattern;
		if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
			pattern = "今天 HH:mm";
		} else {
			pattern = "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(time.getTime());
	}

	/** A voice post's date as the server writes it ("yyyy-MM-dd HH:mm:ss"); other text is shown as it is. */
	public static String getVoiceDate(String date) {
		if (date == null) {
			return "";
		}
		try {
			return formatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime());
		} catch (ParseException e) {
			return date;
		}
	}
}
