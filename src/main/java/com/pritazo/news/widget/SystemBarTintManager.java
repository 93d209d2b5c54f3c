package com.pritazo.news.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a window whose content reaches under it: a view of the status bar's
 * height laid over the top of the window's decor view, hidden until enabled. While it shows, the
 * window's content starts below it.
 */
public class SystemBarTintManager {
	private final View mStatusBarTintView;
	private final View mContentView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			height = activity.getResources().getDimensionPixelSize(resId);
		}
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView, params);
		mContentView = decorView.findViewById(android.R.id.content);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		mContentView.setPadding(0, enabled ? mStatusBarTintView.getLayoutParams().height : 0, 0, 0);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}
}
