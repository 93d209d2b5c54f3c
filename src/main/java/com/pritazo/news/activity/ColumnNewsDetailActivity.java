/*
 * Column news detail screen that sets its own layout, then runs the initView and initData
 * inherited from BaseColumnNewsActivity.
 */
package com.pritazo.news.activity;

import android.os.Bundle;

import com.pritazo.activity.R;

public class ColumnNewsDetailActivity extends BaseColumnNewsActivity {
	private static final String TAG = "ColumnNewsDetailActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_news_details);
		initView();
		initData();
	}
}
