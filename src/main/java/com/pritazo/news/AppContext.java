/*
 * Application subclass that records itself in a static field on creation and sets up the image
 * loader and LeCloudUtils. It also offers push start and stop, a database helper and a location
 * listener hook. getInstance returns null until onCreate has run. The location hook is
 * synchronous: startLocationClient calls the listener at once, so setLocationListener must be
 * called first.
 */
package com.pritazo.news;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.lecloud.LeCloudUtils;
import com.squareup.leakcanary.RefWatcher;

public class AppContext extends Application {
	private static AppContext mInstance;

	private BaiduLocationListener mLocationListener;

	public interface BaiduLocationListener {
		void onReceiveLocation(String addr);

		void onReceivLocation(BDLocation location);
	}

	public static AppContext getInstance() {
		return mInstance;
	}

	/**
	 * Leak watching is off in this build.
	 */
	public static RefWatcher getRefWatcher(Context context) {
		return RefWatcher.DISABLED;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the libraries are initialised, so getInstance is non-null for all code
		// that runs after this line.
		mInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		LeCloudUtils.init();
	}

	public DatabaseHelper getDatabaseHelper() {
		// Passes the Application itself as the context for the helper's getInstance.
		return DatabaseHelper.getInstance(this);
	}

	public void initPush() {
		JPushInterface.init(this);
		// resumePush follows init, so push becomes active again even if stopPush ran earlier.
		JPushInterface.resumePush(this);
	}

	public void stopPush() {
		JPushInterface.stopPush(this);
	}

	public void setLocationListener(BaiduLocationListener listener) {
		mLocationListener = listener;
	}

	/**
	 * No location client runs, so the listener hears at once that no address was found.
	 */
	public void startLocationClient() {
		// Needs setLocationListener first; with no listener set, including after
		// stopLocationClient has cleared it, this call throws NullPointerException.
		mLocationListener.onReceiveLocation(null);
	}

	public void stopLocationClient() {
		mLocationListener = null;
	}
}
