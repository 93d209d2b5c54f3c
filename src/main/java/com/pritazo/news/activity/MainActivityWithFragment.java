/*
 * Hosts four tab fragments in one container and switches among them by hiding and showing, so none
 * is torn down when another is picked. The tab bar's checked child index picks the fragment from
 * mTabs, so the radio buttons must sit in the same order as the array. Tabs register channel and
 * photo listeners through this activity, and onActivityResult routes OK results to them by request
 * code, while a voice area switch goes out as a broadcast instead. Notification intents are posted
 * both at creation and on every new intent.
 */
package com.pritazo.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.pritazo.activity.R;
import com.pritazo.news.Interface.IRegisterNewsChannelChange;
import com.pritazo.news.Interface.IRegisterPhotoListener;
import com.pritazo.news.Interface.IUpdateTopBarStatus;
import com.pritazo.news.Interface.OnLoadChannelListener;
import com.pritazo.news.Interface.OnNewsChannelChangeListener;
import com.pritazo.news.Interface.OnPhotoListener;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.fragment.MainTabMineFragment;
import com.pritazo.news.fragment.MainTabNewsFragment;
import com.pritazo.news.fragment.RadioFragment;
import com.pritazo.news.fragment.VideoFragment;
import com.pritazo.news.jpush.JPushHelper;
import com.pritazo.news.jpush.NotificationHelper;
import com.pritazo.news.support.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：新闻、视频、广播、我的四个选项卡。
 */
public class MainActivityWithFragment extends BaseCtrlActivity implements
		IRegisterNewsChannelChange, IRegisterPhotoListener, IUpdateTopBarStatus,
		OnLoadChannelListener {

	/**
	 * The index of each fragment must match the position of its radio button in main_tab_bar,
	 * since the checked-change listener looks tabs up by child index.
	 */
	private Fragment[] mTabs = { new MainTabNewsFragment(), new VideoFragment(),
			new RadioFragment(), new MainTabMineFragment() };
	/**
	 * The tab now shown; null until the first check, so the first showTab hides nothing.
	 */
	private Fragment mCurrentTab;
	private RadioGroup mTabBar;

	private OnNewsChannelChangeListener mChannelListener;
	private OnPhotoListener mPhotoListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_with_fragment);
		UIHelper.initWindowByMainActivityWithFragment(this, true);

		// Every tab is added at once, hidden and told so; the News and Mine tabs register their
		// listeners as they attach.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : mTabs) {
			transaction.add(R.id.main_content, tab).hide(tab);
			tab.setUserVisibleHint(false);
		}
		transaction.commit();

		mTabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
		mTabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's child index is the array index, e.g. checking the third
				// button shows the RadioFragment.
				showTab(mTabs[group.indexOfChild(group.findViewById(checkedId))]);
			}
		});
		// Checking fires the listener at once; commits run in the order made, so this show follows
		// the add transaction committed above.
		mTabBar.check(R.id.main_tab_news);

		// Hands the launching intent to NotificationHelper, as onNewIntent does for later intents
		// while this activity is reused.
		NotificationHelper.getInstance(this).postNotification(getIntent());
		JPushHelper.getInstance().setAliasAndTags();
	}

	private void showTab(Fragment tab) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// One tab is visible at a time: the previous one is hidden and its user-visible hint
		// cleared before the new one is shown.
		if (mCurrentTab != null) {
			transaction.hide(mCurrentTab);
			mCurrentTab.setUserVisibleHint(false);
		}
		transaction.show(tab).commit();
		tab.setUserVisibleHint(true);
		mCurrentTab = tab;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NotificationHelper.getInstance(this).postNotification(intent);
	}

	/**
	 * The tabs start screens through this activity, so their results arrive here and are handed to
	 * the tab that asked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped for every request code.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case Constant.REQUEST_CODE_CHANNEL_LIST:
			// False marks a channel list edit, against true for the area switch below.
			mChannelListener.onNewsChannelChanged(false);
			break;
		case Constant.REQUEST_AREA_SWITCH_NEWS:
			mChannelListener.onNewsChannelChanged(true);
			break;
		case Constant.REQUEST_AREA_SWITCH_VOICE:
			// The voice area has no registered listener here; a broadcast carries the switch.
			sendBroadcast(new Intent(Constant.VOICE_AREA_SWITCH_BROADCAST));
			break;
		case Constant.REQUEST_CODE_PHOTO_GRAPH:
			// Each photo step goes to the listener set by registerPhotoListener, with the returned
			// intent.
			mPhotoListener.onTakePhotoGraph(data);
			break;
		case Constant.REQUEST_CODE_PHOTO_ZOOM:
			mPhotoListener.onPhotoZoom(data);
			break;
		case Constant.REQUEST_CODE_PHOTO_RESULT:
			mPhotoListener.onPhotoResult(data);
			break;
		default:
			break;
		}
	}

	@Override
	public void registerNewsChannelChangeListener(OnNewsChannelChangeListener listener) {
		// A later registration replaces the earlier one; one channel listener is kept.
		mChannelListener = listener;
	}

	@Override
	public void registerPhotoListener(OnPhotoListener listener) {
		mPhotoListener = listener;
	}

	/**
	 * The video tab hides the tab bar while it plays full screen in landscape.
	 */
	@Override
	public void updateTopBarStatus(boolean visible) {
		// GONE rather than INVISIBLE gives the bar's space to the player.
		mTabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onChannelStatus(int status) {
		// 2: the News tab's channels are in; nothing here waits for them.
	}

	/**
	 * The Mine tab's rows (android:onClick) open the services, activities and yard pages.
	 */
	public void openServices(View row) {
		// Logs a "service" analytics event before opening the screen.
		MobclickAgent.onEvent(this, "service");
		IntentSelector.openActivity(this, ServiceActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
	}

	public void openActivities(View row) {
		IntentSelector.openActivity(this, ActivitiesActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
	}

	public void openYard(View row) {
		IntentSelector.openActivity(this, YardActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the UIHelper window setup done in onCreate.
		UIHelper.settintManagerWithMainNull();
	}
}
