package com.pritazo.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.adapter.AreaSubscribeAdapter;
import com.pritazo.news.bean.AreaInfo;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.AreaInfoManager;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.support.utils.UIHelper;

import java.util.List;

/**
 * Picks a city, then optionally one of its counties; OK returns RESULT_OK with "AREA_CODE".
 * "subscribe_choice" moves the news area (the user's area code and the local channels), "voice_choice"
 * the voice area (sys_config "voice_code").
 */
public class AreaSubscribeActivity extends BaseCtrlActivity {

	private boolean mIsVoice;
	private boolean mIsFirstRun;
	private AreaSubscribeAdapter mCityAdapter;
	private AreaSubscribeAdapter mCountyAdapter;
	private int mCityPosition = -1;
	private int mCountyPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_subscribe);
		UIHelper.initWindowByDrawble(this);
		mIsVoice = "voice_choice".equals(getIntent().getStringExtra("news_detail"));
		// On first run the splash waits for an area, so there is no way back.
		mIsFirstRun = getIntent().getBooleanExtra("is_first_run", false);
		findViewById(R.id.back).setVisibility(mIsFirstRun ? View.GONE : View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveArea();
			}
		});

		mCityAdapter = new AreaSubscribeAdapter(this, AreaInfoManager.getInstance(getApplicationContext()).getCity());
		mCountyAdapter = new AreaSubscribeAdapter(this, null);
		GridView cityGrid = (GridView) findViewById(R.id.city_grid);
		cityGrid.setAdapter(mCityAdapter);
		cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(position);
			}
		});
		GridView countyGrid = (GridView) findViewById(R.id.county_grid);
		countyGrid.setAdapter(mCountyAdapter);
		countyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCountyPosition = position;
				mCountyAdapter.setSelected(position);
			}
		});
		selectCurrentArea();
	}

	/**
	 * Marks the area now in use: its city (the first city when none matches) and its county.
	 */
	private void selectCurrentArea() {
		String areaCode = mIsVoice ? Config.getInstance().getVoiceAreaCode()
				: Config.getInstance().getAreaCode(this);
		if (mCityAdapter.getCount() == 0) {
			return;
		}
		selectCity(0);
		for (int i = 0; areaCode != null && i < mCityAdapter.getCount(); i++) {
			if (areaCode.startsWith(mCityAdapter.getItem(i).getAreaCode())) {
				selectCity(i);
			}
		}
		for (int i = 0; areaCode != null && i < mCountyAdapter.getCount(); i++) {
			if (areaCode.equals(mCountyAdapter.getItem(i).getAreaCode())) {
				mCountyPosition = i;
				mCountyAdapter.setSelected(i);
			}
		}
	}

	private void selectCity(int position) {
		mCityPosition = position;
		mCityAdapter.setSelected(position);
		AreaInfoManager manager = AreaInfoManager.getInstance(getApplicationContext());
		String cityCode = mCityAdapter.getItem(position).getAreaCode();
		mCountyAdapter.setAreaList(mIsVoice ? manager.getVoiceCounty(cityCode) : manager.getCounty(cityCode));
		mCountyPosition = -1;
		mCountyAdapter.setSelected(-1);
	}

	private void saveArea() {
		if (mCityPosition < 0) {
			return;
		}
		AreaInfo area = mCountyPosition >= 0 ? mCountyAdapter.getItem(mCountyPosition)
				: mCityAdapter.getItem(mCityPosition);
		String areaCode = area.getAreaCode();
		if (mIsVoice) {
			if (!Config.getInstance().updateVoiceAreaCode(areaCode)) {
				Config.getInstance().insertVoiceAreaCode(areaCode);
			}
		} else {
			DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
			User user = UserManager.getInstance(helper).getUserInfo();
			// Before login the code waits in Config; login hands it to the new user.
			if (user == null) {
				Config.getInstance().updateUserAreaCode(areaCode);
			} else {
				user.setAreaCode(areaCode);
				UserManager.getInstance(helper).updateUserInfo(user);
			}
			updateAreaChannelInfo(areaCode);
		}
		setResult(RESULT_OK, new Intent().putExtra("AREA_CODE", areaCode));
		finish();
	}

	/**
	 * As SplashActivity.updateAreaChannelInfo: the city channel moves to the chosen city; a county
	 * channel moves to the chosen county and is selected again, or is set deleted ("2") when only a
	 * city was chosen. A code of up to CITY_AREA_CODE_LENGTH characters (a city, or "1018" as the
	 * server may answer) marks the city channel.
	 */
	private void updateAreaChannelInfo(String areaCode) {
		NewsChannelManager manager = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper());
		AreaInfoManager areaManager = AreaInfoManager.getInstance(getApplicationContext());
		boolean isCounty = areaCode.length() > Constant.CITY_AREA_CODE_LENGTH;
		List<NewsChannel> channelList = manager.getAreaChannelList();
		for (NewsChannel channel : channelList) {
			if (channel.getAreaCode().length() <= Constant.CITY_AREA_CODE_LENGTH) {
				channel.setAreaCode(areaCode.substring(0, Constant.CITY_AREA_CODE_LENGTH));
			} else if (isCounty) {
				channel.setAreaCode(areaCode);
				channel.setmStatus(1);
			} else {
				channel.setmStatus(2);
				continue;
			}
			channel.setName(areaManager.getNameByCode(channel.getAreaCode()));
		}
		manager.updateChannelInfo(channelList);
	}

	@Override
	public void onBackPressed() {
		if (!mIsFirstRun) {
			super.onBackPressed();
		}
	}
}
