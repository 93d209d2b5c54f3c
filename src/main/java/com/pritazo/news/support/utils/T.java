/*
 * Shows toasts in two styles, each backed by static views reused across calls. The plain style
 * inflates default_toastview once and reuses one Toast, changing only its text and duration. The
 * typed style inflates toast_view once, sets an icon by type and shows a second shared Toast
 * centered on screen. Every view and Toast is built from the application context, so no activity
 * is held. The show, showShort and showLong wrappers do nothing when isShow is false or the
 * context is null.
 */
package com.pritazo.news.support.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritazo.activity.R;

/**
 * toast插件
 */
public class T {
	/**
	 * Points into defaultView; both are set together on the first plain toast.
	 */
	private static TextView defaultText;
	private static View defaultView = null;
	/**
	 * Public global switch checked by every wrapper; the showToast methods themselves ignore it.
	 */
	public static boolean isShow = true;
	private static View toastView = null;
	private static Toast mToast = null;
	/**
	 * Kept apart from mToast; the typed methods reset its gravity, duration and view on every
	 * show.
	 */
	private static Toast toast = null;
	/**
	 * Blocks instantiation, also by reflection, because the class only has static members.
	 */
	private T() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/**
	 * The layout is inflated with the application context and kept. Later calls only change the
	 * text and duration of the one toast.
	 */
	public static void showToast(Context context, int resId_text, int duration) {
		if (defaultView == null) {
			defaultView = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.default_toastview, null);
			defaultText = (TextView) defaultView
					.findViewById(R.id.tv_defaulttoast);
		}
		// makeText sets the first text, but setView swaps in defaultView, so the visible text
		// always comes from defaultText below.
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), resId_text, duration);
			mToast.setView(defaultView);
		} else {
			mToast.setDuration(duration);
		}
		defaultText.setText(resId_text);
		mToast.show();
	}

	/**
	 * Same flow as the resource-id version, with a text value instead of a string resource.
	 */
	public static void showToast(Context context, CharSequence text,
			int duration) {
		if (defaultView == null) {
			defaultView = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.default_toastview, null);
			defaultText = (TextView) defaultView
					.findViewById(R.id.tv_defaulttoast);
		}
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
			mToast.setView(defaultView);
		} else {
			mToast.setDuration(duration);
		}
		defaultText.setText(text);
		mToast.show();
	}

	public static Toast getToast(Context context) {
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
		}
		return toast;
	}

	public static View getToastView(Context context) {
		if (toastView == null)
			toastView = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.toast_view, null);
		return toastView;
	}

	
	public static void showToast(final Context context, CharSequence text,
			int duration, int type) {
		// Shadows the field but holds the same shared view, since getToastView returns the cached
		// instance.
		View toastView = getToastView(context);

		ImageView iv_toast = (ImageView) toastView
				.findViewById(R.id.iv_toast_new);
		TextView tv_toast = (TextView) toastView.findViewById(R.id.tv_toast_new);

		// type 1 picks the right icon, 2 the info icon, and any other value, such as 0 or 3, the
		// fail icon.
		if (type == 1) {
			iv_toast.setImageResource(R.drawable.icon_tips_right);
		} else if (type == 2) {
			iv_toast.setImageResource(R.drawable.icon_tips_info);
		} else {
			iv_toast.setImageResource(R.drawable.icon_tips_fail);
		}

		tv_toast.setText(text);

		toast = getToast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * Resource-id twin of the typed method above; the icon choice is identical.
	 */
	public static void showToast(final Context context, int text_id,
			int duration, int type) {
		View toastView = getToastView(context);

		ImageView iv_toast = (ImageView) toastView
				.findViewById(R.id.iv_toast_new);
		TextView tv_toast = (TextView) toastView.findViewById(R.id.tv_toast_new);

		if (type == 1) {
			iv_toast.setImageResource(R.drawable.icon_tips_right);
		} else if (type == 2) {
			iv_toast.setImageResource(R.drawable.icon_tips_info);
		} else {
			iv_toast.setImageResource(R.drawable.icon_tips_fail);
		}

		tv_toast.setText(text_id);

		toast = getToast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * Every wrapper below has this shape: it checks the switch and the context, then picks
	 * LENGTH_SHORT, LENGTH_LONG or the given duration. It routes to the plain or the typed
	 * showToast depending on whether a type is passed.
	 */
	public static void showShort(Context context, CharSequence message) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_SHORT);
	}
	
	public static void showShort(Context context, CharSequence message, int type) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_SHORT, type);
	}

	public static void showShort(Context context, int message) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_SHORT);
	}
	
	public static void showShort(Context context, int message, int type) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_SHORT, type);
	}
	
	public static void showLong(Context context, CharSequence message) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_LONG);
	}
	
	public static void showLong(Context context, CharSequence message, int type) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_LONG, type);
	}

	public static void showLong(Context context, int message) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_LONG);
	}
	
	public static void showLong(Context context, int message, int type) {
		if (isShow && context!=null)
			showToast(context, message, Toast.LENGTH_LONG, type);
	}

	public static void show(Context context, CharSequence message, int duration) {
		if (isShow && context!=null)
			showToast(context, message, duration);
	}
	
	public static void show(Context context, CharSequence message, int duration, int type) {
		if (isShow && context!=null)
			showToast(context, message, duration, type);
	}

	public static void show(Context context, int message, int duration) {
		if (isShow && context!=null)
			showToast(context, message, duration);
	}
	
	public static void show(Context context, int message, int duration, int type) {
		if (isShow && context!=null)
			showToast(context, message, duration, type);
	}
}
