/*
 * Robolectric tests that drive the app from the splash screen into the main News tab and then
 * through channel management, area switching, channel pages, column subscriptions and search.
 * Screens are reached by tapping views, after which open builds the activity named in the next
 * started intent. close hands a finished screen's result code and intent back to the screen that
 * started it. Loading runs on services, so waits use TestBackend.awaitRunningServices. Outcomes
 * are checked on screen (tab titles, list rows, toasts) and on the server, by running the channel
 * and subscription services for the logged-in user. subscribeFails points the remote server
 * property at an address nothing answers on to test failure, then restores it.
 */
package com.pritazo.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.TestBackend;
import com.pritazo.news.adapter.DragAdapter;
import com.pritazo.news.adapter.NewsFragmentStatePagerAdapter;
import com.pritazo.news.adapter.NewsSubscribeAdapter;
import com.pritazo.news.adapter.SubscribeFragmentPagerAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.ColumnSubscribeManager;
import com.pritazo.news.fragment.MySubscribeFragment;
import com.pritazo.news.net.api.ChannelInfoDownloadServiceV2;
import com.pritazo.news.net.api.SpecialColumnGetListService;
import com.pritazo.news.widget.DragGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The News tab's channel manager, area switch, channel pages, subscriptions and search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
	}

	@Test
	public void customizedChannelsReachTheNewsTabAndTheServer() throws Exception {
		MainActivityWithFragment main = openApp();
		main.findViewById(R.id.channel_more).performClick();
		final ChannelActivity screen = open(main);
		final DragGrid mine = (DragGrid) screen.findViewById(R.id.userGridView);
		// The user grid gets its adapter only after the channel list has loaded.
		TestBackend.awaitRunningServices(() -> mine.getAdapter() != null);
		DragAdapter adapter = (DragAdapter) mine.getAdapter();
		// When the manager opens, it must list the same channels, in the same order, as the News
		// tab's titles.
		assertEquals(tabs(main), names(adapter.getChannelList()));

		// drag the first channel onto the second, tap a channel of the group in, tap one out
		mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
		// The long click above starts dragging item 0; a move and then an up at a point just
		// inside item 1 drop it there.
		View target = mine.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		// Both events share one timestamp and use a point one pixel inside the target's top-left
		// corner, which the grid maps to position 1.
		mine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, target.getLeft() + 1, target.getTop() + 1, 0));
		mine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target.getLeft() + 1, target.getTop() + 1, 0));
		GridView group = (GridView) screen.findViewById(R.id.groupOtherGridView);
		// Tapping a group channel adds it to the user's list; idling one second lets delayed UI
		// work finish before the next tap.
		group.performItemClick(group.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Tapping position 3 in the user grid removes that channel, and the order left afterwards
		// is captured as chosen.
		mine.performItemClick(mine.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<String> chosen = names(adapter.getChannelList());

		// Back on the manager must end the screen; close then delivers its result so main rebuilds
		// its tabs.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestBackend.awaitRunningServices(() -> screen.isFinishing());
		close(main, screen);
		assertEquals(chosen, tabs(main));
		// The same order must also have reached the server for this user.
		assertEquals(chosen, uploaded(main));

		// the order comes back from the server on reopening and on the next start
		main.findViewById(R.id.channel_more).performClick();
		final DragGrid again = (DragGrid) open(main).findViewById(R.id.userGridView);
		TestBackend.awaitRunningServices(() -> again.getAdapter() != null);
		assertEquals(chosen, names(((DragAdapter) again.getAdapter()).getChannelList()));
		// A fresh app start must also show the saved order.
		assertEquals(chosen, tabs(openApp()));
	}

	@Test
	public void switchedAreaMovesTheLocalChannelsAndTheirNewsAndSurvivesARestart() throws Exception {
		MainActivityWithFragment main = openApp();
		// page switches the pager to the local channel and returns its view; the list counts as
		// loaded with more than one row.
		final ListView local = list(page(main, "青州市"));
		TestBackend.awaitRunningServices(() -> local.getCount() > 1);
		local.findViewById(R.id.area_change).performClick();
		// The area_change control inside the local list opens the area picker.
		AreaSubscribeActivity picker = open(main);
		((GridView) picker.findViewById(R.id.city_grid)).performItemClick(null, 1, 1);
		((GridView) picker.findViewById(R.id.county_grid)).performItemClick(null, 0, 0);
		// City index 1 and county index 0 are picked, ok confirms, and close passes the picker's
		// result back to main.
		picker.findViewById(R.id.ok).performClick();
		close(main, picker);

		// The city and county channels take the old local channel's place, and the rest of the tab
		// order stays.
		List<String> moved = Arrays.asList("头条", "云州市", "云北县", "订阅", "呼声", "时政", "服务", "党建");
		assertEquals(moved, tabs(main));
		final ListView city = list(page(main, "云州市"));
		TestBackend.awaitRunningServices(() -> city.getCount() > 1);
		// Index 1 of the new city's list must hold that city's article.
		assertEquals("云州市启动旧城改造", ((ContentDigestVo) city.getItemAtPosition(1)).getTitle());
		// The upload is asynchronous, so the server list is polled until the county channel
		// appears.
		TestBackend.awaitRunningServices(() -> uploaded(main).contains("云北县"));
		assertEquals(moved, tabs(openApp()));
	}

	@Test
	public void customChannelShowsItsSubColumnsWhichOpenTheirGridAndList() throws Exception {
		MainActivityWithFragment main = openApp();
		View page = page(main, "党建");
		final PullToRefreshListView refreshable = (PullToRefreshListView) page.findViewById(R.id.refreshable_view);
		final ListView list = refreshable.getRefreshableView();
		// More than two rows means the sub-column entries have loaded.
		TestBackend.awaitRunningServices(() -> list.getCount() > 2);
		// A manual refresh must end, which shows up as the refreshing flag dropping.
		refreshable.setRefreshing();
		TestBackend.awaitRunningServices(() -> !refreshable.isRefreshing());

		// tap finds the visible text and clicks its nearest clickable ancestor, which here opens
		// the sub-column grid.
		tap(list, "组织建设");
		SubColumnActivity grid = open(main);
		final GridView columns = (GridView) grid.findViewById(R.id.service_grid);
		TestBackend.awaitRunningServices(() -> columns.getChildCount() > 0);
		assertEquals("支部动态", ((ChannelInfoVo) columns.getItemAtPosition(0)).getChannelName());
		columns.performItemClick(columns.getChildAt(0), 0, 0);
		// open on grid reads the intent that the grid click started.
		SubColumnDetailActivity detail = open(grid);
		assertEquals("支部动态", ((TextView) detail.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void columnWithNoSubColumnsShowsItsEmptyGrid() throws Exception {
		final SubColumnActivity grid = Robolectric.buildActivity(SubColumnActivity.class,
				new Intent().putExtra("news_detail", "96")).setup().get();
		// A hidden default background marks that loading finished; an empty result must still show
		// the content area with zero grid items.
		TestBackend.await(() -> !grid.findViewById(R.id.default_background).isShown());
		assertTrue(grid.findViewById(R.id.content_layout).isShown());
		assertEquals(0, ((GridView) grid.findViewById(R.id.service_grid)).getCount());
	}

	@Test
	public void h5ChannelShowsItsPage() throws Exception {
		View page = page(openApp(), "服务");
		// The H5 channel's page is a WebView that loads the channel's address directly.
		assertEquals("http://m.portal.example/h5/service.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void subscriptionFeedSubscribesAHotColumnAndSwapsTheRest() throws Exception {
		MainActivityWithFragment main = openApp();
		final ListView feed = list(page(main, "订阅"));
		TestBackend.awaitRunningServices(() -> feed.getCount() > 4);
		// Position 0 is the add-column entry, 1 the first article, and 4 the row of hot columns,
		// whose item is a List of UserChannelVo.
		assertTrue(feed.getItemAtPosition(0) instanceof NewsSubscribeAdapter.AddColumn);
		assertEquals("青州市召开春季工作会议", ((ContentDigestVo) feed.getItemAtPosition(1)).getTitle());
		assertEquals(Arrays.asList("湖畔观察", "山城影像", "法治在线"), hotColumns(feed));

		// The failure path is checked first, with the server unreachable, using the first hot
		// column's id.
		subscribeFails(hotRow(feed).findViewById(R.id.item1).findViewById(R.id.switch_subscribe),
				((List<UserChannelVo>) feed.getItemAtPosition(4)).get(0).getChannelId());
		// A second tap, made with the server restored, must subscribe that column on the server.
		hotRow(feed).findViewById(R.id.item1).findViewById(R.id.switch_subscribe).performClick();
		TestBackend.awaitRunningServices(() -> subscribed(main).equals(Arrays.asList("湖畔观察")));
		// change_subscribe swaps the shown hot columns: the subscribed one leaves and the next one
		// moves in.
		hotRow(feed).findViewById(R.id.change_subscribe).performClick();
		TestBackend.awaitRunningServices(() -> hotColumns(feed).equals(Arrays.asList("山城影像", "法治在线", "乡村笔记")));
	}

	@Test
	public void recommendedColumnsPageAndSubscribeThenMySubscriptionsUnsubscribe() throws Exception {
		MainActivityWithFragment main = openApp();
		final ListView feed = list(page(main, "订阅"));
		TestBackend.awaitRunningServices(() -> feed.getCount() > 4);
		// Row 0, the add-column entry, opens the recommended-columns screen.
		feed.performItemClick(feed.getChildAt(0), 0, 0);
		final AddSubscribeActivity screen = open(main);
		final PullToRefreshListView recommended = (PullToRefreshListView) screen.findViewById(R.id.refreshable_view);
		final ListView columns = recommended.getRefreshableView();
		// The first page holds three columns, and pulling from the end must load a fourth.
		TestBackend.awaitRunningServices(() -> columns.getCount() == 3);
		recommended.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		recommended.setRefreshing();
		TestBackend.awaitRunningServices(() -> columns.getCount() == 4);
		// Scrolling lays out row 3; its child index is its position minus the first visible
		// position.
		columns.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		View last = columns.getChildAt(3 - columns.getFirstVisiblePosition());
		assertEquals("乡村笔记", ((TextView) last.findViewById(R.id.title)).getText().toString());
		subscribeFails(last.findViewById(R.id.subscribe), ((UserChannelVo) columns.getItemAtPosition(3)).getChannelId());
		last.findViewById(R.id.subscribe).performClick();
		TestBackend.awaitRunningServices(() -> subscribed(main).equals(Arrays.asList("乡村笔记")));

		// Page 1 of the screen's pager holds the user's own subscriptions.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		final ListView mine = list(((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1).getView());
		TestBackend.awaitRunningServices(() -> mine.getChildCount() == 1);
		assertEquals("乡村笔记", ((TextView) mine.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// Unsubscribing there must empty both the list and the server's subscription list.
		mine.getChildAt(0).findViewById(R.id.subscribe).performClick();
		TestBackend.awaitRunningServices(() -> mine.getCount() == 0);
		assertTrue(subscribed(main).isEmpty());
	}

	@Test
	public void pagersFollowTheirListsWhenAChannelOrAPageGoesAway() throws Exception {
		// The adapters are exercised directly on a bare FragmentActivity, with no app screen
		// involved.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsFragmentStatePagerAdapter channelPages = new NewsFragmentStatePagerAdapter(host.getSupportFragmentManager());
		List<NewsChannel> channels = new ArrayList<>(Arrays.asList(new NewsChannel("u", 1, "头条", 0, 1, null),
				new NewsChannel("u", 2, "本地", 1, 1, null), new NewsChannel("u", 3, "法治", 2, 1, null)));
		channelPages.appendList(channels);
		// appendList with the two-channel sublist replaces the content instead of adding to it:
		// the count is 2 and the first title is the old second channel.
		channelPages.appendList(new ArrayList<>(channels.subList(1, 3)));
		assertEquals(2, channelPages.getCount());
		assertEquals("本地", channelPages.getPageTitle(0));

		ViewPager pager = new ViewPager(host);
		pager.setId(R.id.view_pager);
		host.setContentView(pager);
		List<AddSubscribeActivity.PagerItem> items = new ArrayList<>(Arrays.asList(
				new AddSubscribeActivity.PagerItem(AddSubscribeActivity.PagerItem.RECOMMEND_SUBSCRIBE, "推荐", 0, 0),
				new AddSubscribeActivity.PagerItem(AddSubscribeActivity.PagerItem.MY_SUBSCRIBE, "我的", 0, 0)));
		SubscribeFragmentPagerAdapter subscribePages = new SubscribeFragmentPagerAdapter(host.getSupportFragmentManager(), items);
		pager.setAdapter(subscribePages);
		shadowOf(Looper.getMainLooper()).idle();
		// Removing the first item and notifying must drop its fragment, leaving only the
		// subscriptions page attached.
		items.remove(0);
		subscribePages.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> shown = new ArrayList<>();
		// The fragment manager can still list removed or detached fragments, so only added,
		// attached ones are counted.
		for (Fragment page : host.getSupportFragmentManager().getFragments()) {
			if (page.isAdded() && !page.isDetached()) {
				shown.add(page);
			}
		}
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof MySubscribeFragment);
	}

	@Test
	public void columnDetailListsItsNewsAndSubscribesAndUnsubscribes() throws Exception {
		MainActivityWithFragment main = openApp();
		final ListView feed = list(page(main, "订阅"));
		TestBackend.awaitRunningServices(() -> feed.getCount() > 4);
		// The image of the second hot column opens that column's detail screen.
		hotRow(feed).findViewById(R.id.item2).findViewById(R.id.img).performClick();
		final ColumnDetailActivity column = open(main);
		assertEquals("山城影像", ((TextView) column.findViewById(R.id.title)).getText().toString());
		// The column's list is found by searching the whole window's decor view.
		final ListView news = list(column.getWindow().getDecorView());
		TestBackend.awaitRunningServices(() -> news.getCount() > 0);
		assertEquals("青州市召开春季工作会议", ((ContentDigestVo) news.getItemAtPosition(0)).getTitle());

		final TextView prompt = (TextView) column.findViewById(R.id.prompt);
		// The prompt toggles subscription, and its text flips only after each server reply, so the
		// server list is checked in both states.
		prompt.performClick();
		TestBackend.awaitRunningServices(() -> "取消订阅".equals(prompt.getText().toString()));
		assertEquals(Arrays.asList("山城影像"), subscribed(main));
		prompt.performClick();
		TestBackend.awaitRunningServices(() -> "订阅".equals(prompt.getText().toString()));
		assertTrue(subscribed(main).isEmpty());
	}

	@Test
	public void columnWithoutNewsEndsAFailedRefresh() throws Exception {
		// A hand-built column with id 999 that the server holds no news for.
		UserChannelVo gone = new UserChannelVo();
		gone.setChannelId(999);
		gone.setChannelName("停刊栏目");
		gone.setStatus("0");
		final ColumnDetailActivity column = Robolectric.buildActivity(ColumnDetailActivity.class,
				new Intent().putExtra("news_detail", gone)).setup().get();
		// The error background must show, and a refresh started afterwards must still stop.
		TestBackend.await(() -> column.findViewById(R.id.default_background_error).isShown());
		final PullToRefreshListView refreshable = (PullToRefreshListView) column.findViewById(R.id.refreshable_view);
		refreshable.setRefreshing();
		TestBackend.await(() -> !refreshable.isRefreshing());
	}

	@Test
	public void searchShowsHotWordsKeepsHistoryAndOpensAResult() throws Exception {
		MainActivityWithFragment main = openApp();
		main.findViewById(R.id.search).performClick();
		final NewsSearchActivity1 search = open(main);
		final ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.hot_search);
		// Six hot words are expected once they have loaded.
		TestBackend.awaitRunningServices(() -> hotWords.getChildCount() == 6);
		EditText box = (EditText) search.findViewById(R.id.search_box);
		// Searching with an empty box must not add the result-count view.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(search.findViewById(R.id.search_result));

		// Tapping a hot word runs a search for it.
		tap(hotWords, "地铁");
		shadowOf(Looper.getMainLooper()).idle();
		final TextView count = (TextView) search.findViewById(R.id.search_result);
		TestBackend.awaitRunningServices(() -> count.isShown());
		assertEquals("1个结果", count.getText().toString());
		final ListView results = ((PullToRefreshListView) search.findViewById(R.id.search_listview)).getRefreshableView();
		results.performItemClick(results.getChildAt(0), 0, 0);
		NewsDetailActivity article = open(search);
		// The result must open article 1004, passed as a string extra.
		assertEquals("1004", article.getIntent().getStringExtra("news_detail"));

		// Back returns from the results to the start view, where the searched word now appears in
		// history; tapping it refills the box.
		search.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		tap(search.findViewById(R.id.search_history), "地铁");
		assertEquals("地铁", box.getText().toString());
		// Clearing the history must empty both the view and the stored keywords.
		search.findViewById(R.id.clear_history).performClick();
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.search_history)).getChildCount());
		assertTrue(search.getSearchKeyWords().isEmpty());
	}

	@Test
	public void channelManagerKeepsTheHeadlineChannel() throws Exception {
		MainActivityWithFragment main = openApp();
		main.findViewById(R.id.channel_more).performClick();
		ChannelActivity screen = open(main);
		final DragGrid mine = (DragGrid) screen.findViewById(R.id.userGridView);
		TestBackend.awaitRunningServices(() -> mine.getAdapter() != null);
		// Tapping position 0, the headline channel, must leave it in place and show the
		// fixed-channel notice instead.
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("头条", ((DragAdapter) mine.getAdapter()).getItem(0).getName());
		assertTrue(find(screen.getWindow().getDecorView(), "该频道为固定频道，不能删除") != null);
	}

	@Test
	public void cityAloneDropsTheCountyChannel() throws Exception {
		MainActivityWithFragment main = openApp();
		// Two area changes: city 1 with county 0, then city 2 with no county; each round, tab 1 is
		// the current local channel.
		for (int city : new int[] { 1, 2 }) {
			View page = page(main, tabs(main).get(1));
			page.findViewById(R.id.area_change).performClick();
			AreaSubscribeActivity picker = open(main);
			((GridView) picker.findViewById(R.id.city_grid)).performItemClick(null, city, city);
			if (city == 1) {
				((GridView) picker.findViewById(R.id.county_grid)).performItemClick(null, 0, 0);
			}
			picker.findViewById(R.id.ok).performClick();
			close(main, picker);
		}
		// After the second change a single city channel is left and the county channel is gone.
		assertEquals(Arrays.asList("头条", "江州市", "订阅", "呼声", "时政", "服务", "党建"), tabs(main));
	}

	/** Starts the app: splash, the guide on a first start, then the main screen with its News tab's channels. */
	private static MainActivityWithFragment openApp() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts either the guide or main; after the guide's result is handed back, the
		// splash is asked again for its next started intent.
		Activity next = open(splash);
		if (next instanceof GuideActivity) {
			close(splash, next);
			next = open(splash);
		}
		final MainActivityWithFragment main = (MainActivityWithFragment) next;
		// Main counts as ready once its pager has titles.
		TestBackend.awaitRunningServices(() -> !tabs(main).isEmpty());
		return main;
	}

	/** The next screen the activity starts, once started. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(final Activity from) throws Exception {
		// The one-element array lets the lambda keep the intent it finds while polling.
		final Intent[] intent = new Intent[1];
		TestBackend.awaitRunningServices(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity((Class<T>) Class.forName(intent[0].getComponent().getClassName()), intent[0]).setup().get();
	}

	/** Hands the screen's result (RESULT_OK unless it set one) to the one that started it. */
	private static void close(Activity from, Activity done) {
		// isFinishing is checked, not whether a result was set, so a screen that has not finished
		// passes RESULT_OK even if it called setResult.
		shadowOf(from).receiveResult(done.getIntent(), done.isFinishing() ? shadowOf(done).getResultCode() : Activity.RESULT_OK,
				shadowOf(done).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the shown text through the nearest clickable view that holds it. */
	private static void tap(View root, String text) {
		View view = find(root, text);
		// Climbs the parents until it reaches a clickable view, which assumes the text has a
		// clickable ancestor.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Depth-first search for a shown TextView with exactly this text; it returns the first
		// match in child order, or null.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page of the News tab's channel, shown. */
	private static View page(Activity main, String channel) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// indexOf gives -1 for a missing channel, and ViewPager clamps that to page 0.
		pager.setCurrentItem(tabs(main).indexOf(channel));
		shadowOf(Looper.getMainLooper()).idle();
		// getPage returns the fragment at the current position, and its view is the page.
		return ((FragmentStatePagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView();
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.refreshable_view)).getRefreshableView();
	}

	/** The subscription feed's row of hot columns, in sight. */
	private static View hotRow(ListView feed) {
		// Row 4 is the hot-column row; selecting it makes sure it is laid out, and its child index
		// subtracts the first visible position.
		feed.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		return feed.getChildAt(4 - feed.getFirstVisiblePosition());
	}

	private static List<String> hotColumns(ListView feed) {
		View row = hotRow(feed);
		List<String> names = new ArrayList<String>();
		for (int id : new int[] { R.id.item1, R.id.item2, R.id.item3 }) {
			names.add(((TextView) row.findViewById(id).findViewById(R.id.descr)).getText().toString());
		}
		return names;
	}

	/** Taps to subscribe while the server is away: the tip says it failed, and the device keeps no subscription either. */
	private static void subscribeFails(View subscribe, Integer columnId) throws Exception {
		// The server address is saved and restored afterwards so later calls reach the backend
		// again; loopback port 1 gives a connection nothing answers.
		String server = System.getProperty(RemoteInstance.SERVER_PROPERTY);
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:1");
		subscribe.performClick();
		TestBackend.awaitRunningServices(() -> "订阅失败".equals(TestBackend.toast()));
		System.setProperty(RemoteInstance.SERVER_PROPERTY, server);
		// No local subscription record may be left after the failure.
		assertFalse(ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).isColumnSubscribed(columnId.toString()));
	}

	/** The names of the columns the server holds as the user's subscriptions. */
	private static List<String> subscribed(Activity activity) {
		SpecialColumnGetListService service = new SpecialColumnGetListService(userId(activity));
		service.run();
		return names(service.getResult());
	}

	/** The names of the channels the server holds for the user. */
	private static List<String> uploaded(Activity activity) {
		ChannelInfoDownloadServiceV2 service = new ChannelInfoDownloadServiceV2(userId(activity));
		service.run();
		return names(service.getResult());
	}

	private static Integer userId(Activity activity) {
		// The user id is stored as a string and parsed here.
		return Integer.valueOf(Config.getInstance().getUser(activity).getUserId());
	}

	private static List<String> tabs(Activity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		List<String> titles = new ArrayList<String>();
		// A pager without an adapter yields an empty list, which openApp waits past.
		for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		return titles;
	}

	private static List<String> names(List<?> channels) {
		List<String> names = new ArrayList<String>();
		for (Object channel : channels) {
			// Accepts both list types the tests compare, NewsChannel from adapters and
			// UserChannelVo from server services; any other type fails the cast.
			names.add(channel instanceof NewsChannel ? ((NewsChannel) channel).getName() : ((UserChannelVo) channel).getChannelName());
		}
		return names;
	}

}
