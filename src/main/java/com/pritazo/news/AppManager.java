package com.pritazo.news;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's open activities, oldest first.
 */
public class AppManager {
	private static AppManager mInstance;

	private Stack<Activity> mActivityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (mInstance == null) {
			mInstance = new AppManager();
		}
		return mInstance;
	}

	/**
	 * An activity already on the stack is not added again.
	 */
	public void addActivity(Activity activity) {
		if (!mActivityStack.contains(activity)) {
			mActivityStack.push(activity);
		}
	}

	public void finishActivity(Activity activity) {
		mActivityStack.remove(activity);
		activity.finish();
	}
}
