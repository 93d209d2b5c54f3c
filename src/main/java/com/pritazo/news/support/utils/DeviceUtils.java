package com.pritazo.news.support.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	/** The SIM's own number, or "" when the device does not tell it (no SIM, no permission). */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
