package com.pritazo.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.TestBackend;
import com.pritazo.news.adapter.DragAdapter;
import com.pritazo.news.adapter.OtherAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.fragment.H5NewsFragment;
import com.pritazo.news.fragment.MySubscribeFragment;
import com.pritazo.news.net.api.InsertSpecialColumnService;
import com.pritazo.news.net.api.SpecialColumnGetListService;
import com.pritazo.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;
import com.pritazo.news.widget.DragGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
	}

	/** Runs the main looper until the remote answer the screen waits for has been handled. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** A logged-in user of the area, with the channels the app fetches for it. */
	private static void loginWithChannels(String areaCode) throws Exception {
		Config.getInstance().updateUserAreaCode(areaCode);
		Config.getInstance().getUser(AppContext.getInstance());
		RemoteIntentService.startService(AppContext.getInstance(), null,
				new ChannelInfoByGroupServiceV3_RemoteApi(areaCode), "test");
		TestBackend.runStartedServices();
	}

	private static NewsChannel channel(int id) {
		for (NewsChannel channel : NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.getAreaChannelList()) {
			if (channel.getId() == id) {
				return channel;
			}
		}
		return null;
	}

	@Test
	public void switchingAreaMovesTheUserAndTheLocalChannels() throws Exception {
		loginWithChannels("1018001001");
		Intent intent = new Intent(AppContext.getInstance(), AreaSubscribeActivity.class)
				.putExtra("news_detail", "subscribe_choice");
		AreaSubscribeActivity activity = Robolectric.buildActivity(AreaSubscribeActivity.class, intent).setup().get();
		GridView cities = (GridView) activity.findViewById(R.id.city_grid);
		GridView counties = (GridView) activity.findViewById(R.id.county_grid);
		assertTrue(cities.getChildAt(0).findViewById(R.id.text_item).isSelected());

		cities.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("云北县", counties.getAdapter().getItem(0).toString());
		counties.performItemClick(null, 0, 0);
		activity.findViewById(R.id.ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1018002001", shadowOf(activity).getResultIntent().getStringExtra("AREA_CODE"));
		assertEquals("1018002001", UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.getUserInfo().getAreaCode());
		assertEquals("1018002", channel(71).getAreaCode());
		assertEquals("云州市", channel(71).getName());
		assertEquals("云北县", channel(72).getName());
		assertEquals(1, channel(72).getmStatus());

		// a city alone drops the county channel
		activity = Robolectric.buildActivity(AreaSubscribeActivity.class, intent).setup().get();
		((GridView) activity.findViewById(R.id.city_grid)).performItemClick(null, 2, 2);
		activity.findViewById(R.id.ok).performClick();
		assertEquals("1018003", channel(71).getAreaCode());
		assertEquals(2, channel(72).getmStatus());
	}

	@Test
	public void voiceAreaIsKeptApartFromTheNewsArea() throws Exception {
		Intent intent = new Intent(AppContext.getInstance(), AreaSubscribeActivity.class)
				.putExtra("news_detail", "voice_choice");
		AreaSubscribeActivity activity = Robolectric.buildActivity(AreaSubscribeActivity.class, intent).setup().get();
		((GridView) activity.findViewById(R.id.county_grid)).performItemClick(null, 1, 1);
		activity.findViewById(R.id.ok).performClick();

		assertEquals("1018001002", Config.getInstance().getVoiceAreaCode());
		assertNull(Config.getInstance().getUserAreaCode());
	}

	@Test
	public void customizedChannelsAreSavedOnBack() throws Exception {
		loginWithChannels("1018001001");
		final ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		final DragGrid grid = (DragGrid) activity.findViewById(R.id.userGridView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		DragAdapter adapter = (DragAdapter) grid.getAdapter();
		int first = adapter.getItem(0).getId();
		int second = adapter.getItem(1).getId();
		assertFalse(adapter.isListChanged());

		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		View target = grid.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, target.getLeft() + 1, target.getTop() + 1, 0));
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target.getLeft() + 1, target.getTop() + 1, 0));
		assertEquals(second, adapter.getItem(0).getId());

		// a tap moves a channel in from its group, another tap moves one out
		GridView group = (GridView) activity.findViewById(R.id.groupOtherGridView);
		int added = ((OtherAdapter) group.getAdapter()).getItem(0).getId();
		group.performItemClick(group.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int removed = adapter.getItem(2).getId();
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		List<NewsChannel> saved = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.getChannelList("1");
		assertEquals(second, saved.get(0).getId());
		assertEquals(first, saved.get(1).getId());
		assertEquals(added, saved.get(saved.size() - 1).getId());
		for (NewsChannel channel : saved) {
			assertFalse(channel.getId() == removed);
		}
	}

	@Test
	public void h5ChannelLoadsItsLink() {
		NewsChannel channel = new NewsChannel("-1", 76, "服务", 7, 1, null);
		channel.setH5Link("http://m.portal.example/h5/service.html");
		Bundle args = new Bundle();
		args.putSerializable("arguments", channel);
		H5NewsFragment fragment = new H5NewsFragment();
		fragment.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		WebView webView = (WebView) fragment.getView().findViewById(R.id.webview);
		assertEquals("http://m.portal.example/h5/service.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void mySubscriptionsListAndUnsubscribe() throws Exception {
		loginWithChannels("1018001001");
		Integer userId = Integer.valueOf(Config.getInstance().getUser(AppContext.getInstance()).getUserId());
		UserChannel column = new UserChannel();
		column.setChannelId(82);
		column.setUserId(userId);
		new InsertSpecialColumnService(column).run();

		AddSubscribeActivity activity = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View page = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MySubscribeFragment) {
				page = fragment.getView();
			}
		}
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.refreshable_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 1;
			}
		});
		assertEquals("山城影像", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

		list.getChildAt(0).findViewById(R.id.subscribe).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
		SpecialColumnGetListService mine = new SpecialColumnGetListService(userId);
		mine.run();
		assertTrue(mine.getResult().isEmpty());
	}

	@Test
	public void searchKeepsHistoryAndShowsResults() throws Exception {
		final NewsSearchActivity1 activity = Robolectric.buildActivity(NewsSearchActivity1.class).setup().get();
		final ViewGroup hotWords = (ViewGroup) activity.findViewById(R.id.hot_search);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hotWords.getChildCount() > 0;
			}
		});
		EditText box = (EditText) activity.findViewById(R.id.search_box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(activity.findViewById(R.id.search_result));

		hotWords.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView count = (TextView) activity.findViewById(R.id.search_result);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().toString().endsWith("个结果");
			}
		});
		assertEquals("地铁", box.getText().toString());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup history = (ViewGroup) activity.findViewById(R.id.search_history);
		assertEquals(1, history.getChildCount());
		history.getChildAt(0).performClick();
		assertEquals("地铁", box.getText().toString());

		activity.findViewById(R.id.clear_history).performClick();
		assertTrue(activity.getSearchKeyWords().isEmpty());
	}
}
