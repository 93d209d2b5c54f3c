/*
 * Checks the app's start under Robolectric against a test backend: the splash screen, the guide,
 * the choice of area, and the main screen's tabs and channels. firstStart drives a new user from
 * the splash through the guide to the main activity, and most tests reuse it. channelTabs runs
 * started services until the News tab's channel tabs show, then reads their titles.
 * userWithoutChannels and channel set up a stored user and channel data for the tests where
 * channels arrive after the screen.
 */
package com.pritazo.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.TestBackend;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.fragment.MainTabMineFragment;
import com.pritazo.news.fragment.MainTabNewsFragment;
import com.pritazo.news.fragment.MainTabNewsFragment1;
import com.pritazo.news.fragment.RadioFragment;
import com.pritazo.news.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
	}


	/**
	 * Builds the splash screen with the package's launch intent, as a tap on the app icon would.
	 */
	private static SplashActivity launch() {
		AppContext app = AppContext.getInstance();
		return Robolectric.buildActivity(SplashActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	/** A new user's first start: the area picture's countdown, then skip, the guide paged through, the main screen. */
	private static MainActivityWithFragment firstStart() throws Exception {
		final SplashActivity splash = launch();
		final View skip = splash.findViewById(R.id.skip_layout);
		final UserManager users = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
		// Runs started services until the skip button shows and the user is registered with the
		// backend.
		TestBackend.awaitRunningServices(new Callable<Boolean>() {
			public Boolean call() {
				return skip.isShown() && users.isRegister();
			}
		});
		User user = users.getUserInfo();
		// A new user's nickname is the fixed prefix followed by the user id.
		assertEquals("用户" + user.getUserId(), user.getNickName());
		assertNotNull(((ImageView) splash.findViewById(R.id.ad_img)).getDrawable());
		assertTrue(splash.findViewById(R.id.skip_descr).isShown());
		TextView seconds = (TextView) splash.findViewById(R.id.skip_tip);
		// The countdown shows whole seconds, so one second of looper time must lower it by one,
		// for example from 3 to 2.
		int left = Integer.parseInt(seconds.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(String.valueOf(left - 1), seconds.getText().toString());

		skip.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The guide is started for a result, and the splash expects request code 259.
		IntentForResult guideStart = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(259, guideStart.requestCode);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideStart.intent).setup().get();
		// Pages from 1 to 3 so that the last indicator radio ends up checked.
		for (int page = 1; page < 4; page++) {
			((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(page);
		}
		assertEquals(R.id.radio4, ((RadioGroup) guide.findViewById(R.id.guide_indicator)).getCheckedRadioButtonId());
		guide.findViewById(R.id.guide_experience).performClick();
		assertTrue(guide.isFinishing());

		// Hands the guide's result back to the splash, which then finishes and starts the main
		// screen.
		shadowOf(splash).receiveResult(guideStart.intent, shadowOf(guide).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivityWithFragment.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** The News tab's channel tabs, once they show. */
	private static List<String> channelTabs(MainActivityWithFragment main) throws Exception {
		final SmartTabLayout tabs = (SmartTabLayout) main.findViewById(R.id.viewpagertab);
		TestBackend.awaitRunningServices(new Callable<Boolean>() {
			public Boolean call() {
				return tabs.isShown() && tabs.getTabAt(0) != null;
			}
		});
		List<String> names = new ArrayList<String>();
		// Titles are read until getTabAt answers null, one past the last tab.
		for (int i = 0; tabs.getTabAt(i) != null; i++) {
			names.add(((TextView) tabs.getTabAt(i)).getText().toString());
		}
		return names;
	}

	private static String shownText(View view) {
		// Joins, depth first, the text of each shown TextView, each followed by a bar, so four
		// shown tabs give a four-part string ending in a bar.
		String text = view.isShown() && view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += shownText(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	@Test
	public void firstStartEndsOnTheMainScreen() throws Exception {
		MainActivityWithFragment main = firstStart();
		assertEquals("新闻|视频|广播|我的|", shownText(main.findViewById(R.id.main_tab_bar)));
		assertTrue(main.findViewById(R.id.viewpagertab).isShown());
	}

	@Test
	public void laterStartGoesStraightToTheMainScreenOfTheUsersArea() throws Exception {
		// The first start stores a user and its channels. Picking grid item 1 on the area screen
		// and confirming changes the user's area before the next start.
		channelTabs(firstStart());
		AreaSubscribeActivity area = Robolectric.buildActivity(AreaSubscribeActivity.class,
				new Intent(AppContext.getInstance(), AreaSubscribeActivity.class).putExtra("news_detail", "subscribe_choice"))
				.setup().get();
		((GridView) area.findViewById(R.id.city_grid)).performItemClick(null, 1, 1);
		area.findViewById(R.id.ok).performClick();

		// On the later start the splash finishes by itself, without the guide, and starts the main
		// screen, whose second channel tab is the new area's.
		final SplashActivity splash = launch();
		TestBackend.awaitRunningServices(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivityWithFragment.class.getName(), next.getComponent().getClassName());
		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class, next).setup().get();
		assertEquals("云州市", channelTabs(main).get(1));
	}

	@Test
	public void newsTabShowsTheServersChannelsAndTheFirstChannelsNews() throws Exception {
		MainActivityWithFragment main = firstStart();
		assertEquals("[头条, 青州市, 订阅, 呼声, 时政, 服务, 党建]", channelTabs(main).toString());
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// The pager's adapter creates the first page fragment, and the test waits until that
		// page's view shows the first channel's headline.
		TestBackend.awaitRunningServices(new Callable<Boolean>() {
			public Boolean call() {
				Fragment first = ((FragmentStatePagerItemAdapter) pager.getAdapter()).getPage(0);
				return first != null && first.getView() != null && shownText(first.getView()).contains("青州市召开春季工作会议");
			}
		});
	}

	/** A user of the area, stored, whose channels are not yet. */
	private static void userWithoutChannels() throws Exception {
		Config.getInstance().updateUserAreaCode("1018001");
		Config.getInstance().getUser(AppContext.getInstance());
		TestBackend.runStartedServices();
	}

	private static ChannelInfoVo channel(int id, String name, int type) {
		ChannelInfoVo channel = new ChannelInfoVo();
		channel.setChannelId(id);
		channel.setChannelName(name);
		channel.setChannelType(type);
		return channel;
	}

	@Test
	public void channelsStoredWhileTheNewsTabWaitsForThemShowOnlyTheTypesItShows() throws Exception {
		userWithoutChannels();
		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		// the older News tab, with its tab layout, polls too, on a screen of its own
		MainTabNewsFragment1 older = new MainTabNewsFragment1();
		// The fragment is committed at once on a plain activity, so its view exists when the
		// channels are stored.
		Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, older).commitNow();
		// Stores two channels directly, of types 1 and 5; both News tabs must show only the type-1
		// channel.
		NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.initChannelInfoByGroupV3(Arrays.asList(channel(70, "头条", 1), channel(99, "直播", 5)), null, null);
		assertEquals(Arrays.asList("头条"), channelTabs(main));
		final TabLayout tabs = (TabLayout) older.getView().findViewById(R.id.tab_layout);
		TestBackend.await(() -> tabs.getTabCount() > 0);
		assertEquals(1, tabs.getTabCount());
		assertEquals("头条", tabs.getTabAt(0).getText().toString());
	}

	@Test
	public void mainScreenLeftWhileItsChannelsLoadBuildsNoTabsAfterwards() throws Exception {
		userWithoutChannels();
		ActivityController<MainActivityWithFragment> main = Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.view_pager);
		// The main screen is destroyed before the channels arrive; even after 15 s of looper time,
		// its pager must have no adapter.
		main.pause().stop().destroy();
		// the channels arrive once the screen is gone, within its 15 s of polling for them
		TestBackend.runStartedServices();
		shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
		assertNull(pager.getAdapter());
	}

	@Test
	public void eachTabOpensItsPage() throws Exception {
		MainActivityWithFragment main = firstStart();
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.main_tab_bar);
		Class<?>[] pages = { MainTabNewsFragment.class, VideoFragment.class, RadioFragment.class, MainTabMineFragment.class };
		// Tabs are clicked from last to first, so each click changes the shown page. Every
		// fragment's shown state and user-visible hint must match whether it belongs to the
		// clicked tab.
		for (int tab = pages.length - 1; tab >= 0; tab--) {
			bar.getChildAt(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (Fragment page : main.getSupportFragmentManager().getFragments()) {
				boolean shown = pages[tab].isInstance(page);
				assertEquals(shown, page.getView().isShown());
				assertEquals(shown, page.getUserVisibleHint());
			}
		}
	}
}
