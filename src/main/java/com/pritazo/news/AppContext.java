package com.pritazo.news;

import android.app.Application;

import com.pritazo.news.database.DatabaseHelper;

public class AppContext extends Application {
	private static AppContext mInstance;

	public static AppContext getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(this);
	}
}
