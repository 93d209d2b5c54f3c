/*
 * Turns dp into pixels for the context's display; the int cast truncates, so 1.5 px gives 1.
 */
package com.pritazo.news.support.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}
}
