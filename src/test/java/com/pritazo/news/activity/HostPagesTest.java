/*
 * Drives the app's main screen under Robolectric against a test backend. Each test builds the main
 * activity, switches tabs through its bottom radio group, and waits with TestBackend.await until
 * asynchronous loads land. It then checks views, started intents, toasts and logged records. The
 * helpers chain together: tab clicks a tab and idles the main looper so the fragment's view
 * exists; started pops the activity's recorded start intents until it finds one of the wanted
 * class; open builds that intent's activity so the test can go on in the next screen.
 */
package com.pritazo.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.skin.v4.V4PlaySkin;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.TestBackend;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.fragment.MainTabMineFragment;
import com.pritazo.news.fragment.MainTabNewsFragment;
import com.pritazo.news.fragment.RadioFragment;
import com.pritazo.news.fragment.VideoFragment;
import com.pritazo.news.net.api.InsertSpecialColumnService;
import com.pritazo.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;
import com.pritazo.news.support.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

/** The main screen's video and radio tabs, the pages its Mine tab opens, and pushed news. */
@RunWith(RobolectricTestRunner.class)
public class HostPagesTest {

	@Before
	public void setUp() throws Exception {
		// Resets the backend, stores the area code and the user, then runs any services started
		// meanwhile, so each test begins from a stored user and area.
		TestBackend.setUp();
		Config.getInstance().updateUserAreaCode("1018001");
		Config.getInstance().getUser(AppContext.getInstance());
		TestBackend.runStartedServices();
	}

	@Test
	public void videoTabPlaysInlineAndFullScreenUntilBackAndPulls() throws Exception {
		// setup() takes the activity through create, start and resume; the controller is kept
		// because configuration changes are sent through it later.
		ActivityController<MainActivityWithFragment> controller = Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		MainActivityWithFragment host = controller.get();
		View videoTab = tab(host, 1, VideoFragment.class);
		final PullToRefreshListView pull = (PullToRefreshListView) videoTab.findViewById(R.id.refreshable_view);
		final ListView list = pull.getRefreshableView();
		// The list fills asynchronously from the backend, so the test waits until exactly three
		// videos are bound before reading the first row.
		TestBackend.await(() -> list.getCount() == 3);
		View row = list.getChildAt(0);
		assertEquals("视频：东湖龙舟赛", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// Tapping the row starts inline playback in that row's own player skin, whose controller
		// is then queried for its state.
		list.performItemClick(row, 0, 0);
		ILetvPlayerController player = ((V4PlaySkin) row.findViewById(R.id.player_skin)).getUIPlayContext().getPlayerController();
		assertEquals(ILetvPlayerController.STATE_PLAYING, player.getState());
		// Rotating to landscape must put playback full screen: tab bar gone, screen kept on, and
		// no top padding on the content view.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, host.findViewById(R.id.main_tab_bar).getVisibility());
		assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(0, host.findViewById(android.R.id.content).getPaddingTop());
		// Back while full screen must leave full screen instead of finishing the activity, and
		// must request portrait; playback has to survive rotating back.
		back(host);
		assertFalse(host.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, host.findViewById(R.id.main_tab_bar).getVisibility());
		assertEquals(ILetvPlayerController.STATE_PLAYING, player.getState());

		// Advances the main looper's clock by 100 ms so delayed callbacks have run before the
		// gesture is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Dragging down from y 100 to 600 pulls to refresh; the test waits until the refresh ends
		// before paging.
		drag(pull, 100, 600);
		assertTrue(pull.isRefreshing());
		TestBackend.await(() -> !pull.isRefreshing());
		// With the last row selected, a drag up asks for the next page; the backend has none, so
		// the custom toast shows the no-more text and the count stays at three.
		list.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 600, 100);
		final String noMore = host.getString(R.string.no_more_news);
		TestBackend.await(() -> ShadowToast.getLatestToast() != null
				&& noMore.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_new)).getText().toString()));
		assertEquals(3, list.getCount());
	}

	@Test
	public void videoTabShowsTheErrorWhileTheServerIsAwayAndReloadsOnATap() throws Exception {
		// Keeps the configured server and points requests at port 1 on loopback, where connecting
		// fails. The activity is built afterwards so its load uses that address and shows the
		// error view.
		String server = System.getProperty(RemoteInstance.SERVER_PROPERTY);
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:1");
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		final View videoTab = tab(host, 1, VideoFragment.class);
		TestBackend.await(() -> videoTab.findViewById(R.id.default_background_error).getVisibility() == View.VISIBLE);
		// The address is restored before tapping the error view, which retries the load and then
		// shows the content layout.
		System.setProperty(RemoteInstance.SERVER_PROPERTY, server);
		videoTab.findViewById(R.id.default_background_error).performClick();
		final ListView list = ((PullToRefreshListView) videoTab.findViewById(R.id.refreshable_view)).getRefreshableView();
		TestBackend.await(() -> list.getCount() == 3);
		assertEquals(View.VISIBLE, videoTab.findViewById(R.id.content_layout).getVisibility());
	}

	@Test
	public void videoTabLogsTheShareOfTheVideoShared() throws Exception {
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		View videoTab = tab(host, 1, VideoFragment.class);
		final ListView list = ((PullToRefreshListView) videoTab.findViewById(R.id.refreshable_view)).getRefreshableView();
		TestBackend.await(() -> list.getCount() == 3);
		// Counts share records first, so the new record is the one at index shares.
		final int shares = TestBackend.records("shareLog").size();
		// the first row, after the list has bound the rows below it
		list.getChildAt(0).findViewById(R.id.btn_video_share).performClick();
		// Picks a share target in the share dialog; the backend logs the share, and the first
		// element of its JSON array must be the first row's content id.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wxf).performClick();
		TestBackend.await(() -> TestBackend.records("shareLog").size() == shares + 1);
		assertEquals(((ContentDigestVo) list.getItemAtPosition(0)).getContentId().intValue(),
				TestBackend.records("shareLog").get(shares).getAsJsonArray().get(0).getAsInt());
	}

	@Test
	public void radioTabShowsTheRadioAndOpensItsDetail() throws Exception {
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		View radioTab = tab(host, 2, RadioFragment.class);
		final TextView title = (TextView) radioTab.findViewById(R.id.title);
		// The title is empty until the backend answers, so the test waits for any text at all.
		TestBackend.await(() -> title.length() > 0);
		assertEquals("示范之声", title.getText().toString());
		assertEquals(View.GONE, radioTab.findViewById(R.id.default_background).getVisibility());

		// Tapping the picture must start RadioDetailActivity with the radio's content digest as
		// the news_detail extra.
		radioTab.findViewById(R.id.img).performClick();
		Intent detail = started(host, RadioDetailActivity.class);
		assertEquals(Integer.valueOf(1007), ((ContentDigestVo) detail.getSerializableExtra("news_detail")).getContentId());
	}

	@Test
	public void servicesOpenFromTheMineTabAndOpenTheirWebPage() throws Exception {
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		// Mine tab rows are found by their label text, and clicking the row, not the label, opens
		// the services screen.
		row(tab(host, 3, MainTabMineFragment.class), "便民服务").performClick();
		ServiceActivity services = open(started(host, ServiceActivity.class));
		final GridView grid = (GridView) services.findViewById(R.id.service_grid);
		// Waits until all four grid items are laid out and each one shows its downloaded icon
		// instead of the placeholder.
		TestBackend.await(() -> grid.getCount() == 4 && icon(grid, 0) && icon(grid, 1) && icon(grid, 2) && icon(grid, 3));

		// Clicking position 1 opens that service's URL in a WebViewActivity.
		grid.performItemClick(null, 1, 1);
		WebViewActivity page = open(started(services, WebViewActivity.class));
		assertEquals("http://m.portal.example/h5/fund.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		back(services);
		assertTrue(services.isFinishing());
	}

	@Test
	public void activitiesOpenFromTheMineTabAndOpenTheirPage() throws Exception {
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		row(tab(host, 3, MainTabMineFragment.class), "活动").performClick();
		ActivitiesActivity activities = open(started(host, ActivitiesActivity.class));
		final ListView list = ((PullToRefreshListView) activities.findViewById(R.id.refreshable_view)).getRefreshableView();
		TestBackend.await(() -> list.getCount() == 2);

		// The first activity must open in WebViewActivity, carrying its ServiceInfoVo and the
		// activity_share type.
		list.performItemClick(null, 0, 0);
		Intent page = started(activities, WebViewActivity.class);
		assertEquals("http://m.portal.example/h5/activity/photo.html", ((ServiceInfoVo) page.getSerializableExtra("news_detail")).getServiceUrl());
		assertEquals("activity_share", page.getStringExtra("activity_type"));
		back(activities);
		assertTrue(activities.isFinishing());
	}

	@Test
	public void backYardOpensFromTheMineTabAndCloses() throws Exception {
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		row(tab(host, 3, MainTabMineFragment.class), "后院").performClick();
		YardActivity yard = open(started(host, YardActivity.class));
		back(yard);
		assertTrue(yard.isFinishing());
	}

	@Test
	public void pushedNewsOpensItsArticle() throws Exception {
		ActivityController<MainActivityWithFragment> controller = Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		// newIntent delivers the push as if the app were already running; the extra is the push
		// JSON with showType and showId.
		controller.newIntent(new Intent(AppContext.getInstance(), MainActivityWithFragment.class)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"showType\":\"2\",\"showId\":\"1004\"}"));
		NewsDetailActivity article = open(started(controller.get(), NewsDetailActivity.class));
		final WebView body = (WebView) article.findViewById(R.id.webview);
		// The article body arrives asynchronously and is loaded as data, so the test waits for the
		// WebView's last loadDataWithBaseURL call.
		TestBackend.await(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("地铁二号线今日开工"));
	}

	@Test
	public void pushedIdIsFetchedThenOpenedAndARepeatIsDropped() throws Exception {
		ActivityController<MainActivityWithFragment> controller = Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		Intent push = new Intent(AppContext.getInstance(), MainActivityWithFragment.class)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"showType\":\"9\",\"showId\":\"1003\"}");
		controller.newIntent(push);
		// For this showType the item is fetched before anything opens, so the test waits for a
		// start instead of checking at once.
		TestBackend.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		assertEquals("1003", started(controller.get(), ImageNewsActivity.class).getStringExtra("news_detail"));
		// the same item again, of its own type, which opens at once unless dropped
		controller.newIntent(push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"showType\":\"5\",\"showId\":\"1003\"}"));
		// getNextStartedActivity answers null, so the repeated id started nothing.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void pushAliasAndTagsAreSetForTheStoredUser() throws Exception {
		// Before the main screen starts, the user's channel 82 is inserted and the area's channel
		// group is fetched, so the push tags can be built from both.
		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		UserChannel column = new UserChannel();
		column.setChannelId(82);
		column.setUserId(Integer.valueOf(user.getUserId()));
		new InsertSpecialColumnService(column).run();
		RemoteIntentService.startService(AppContext.getInstance(), null, new ChannelInfoByGroupServiceV3_RemoteApi("1018001"), "test");
		TestBackend.runStartedServices();
		Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		// The alias is the user's guid with its hyphens removed. The tags are stored in shared
		// preferences under that alias as a JSON set, so the test waits for a non-empty value.
		final String alias = user.getGuid().replace("-", "");
		TestBackend.await(() -> !"".equals(SPUtils.get(AppContext.getInstance(), alias, "")));
		Set<?> tags = new Gson().fromJson((String) SPUtils.get(AppContext.getInstance(), alias, ""), Set.class);
		// The tags must hold the subscribed channel and the area code, and not 71.
		assertTrue(tags.contains("82"));
		assertTrue(tags.contains("1018001"));
		assertFalse(tags.contains("71"));
	}

	@Test
	public void titleBarsLieWholeBelowTheStatusBandAndTheMailboxLoadsTheAreaLogo() throws Exception {
		// The area logo path is stored before the main screen starts, so the mailbox has a logo to
		// load.
		Config.getInstance().updateAreaLogo("/img/logo_1018006004.png");
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		// Reads the platform's status_bar_height dimension; each title bar's top in the window
		// must lie at or below it.
		int band = host.getResources().getDimensionPixelSize(host.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		assertTrue(band > 0 && top(host.findViewById(R.id.locate)) >= band);
		assertTrue(top(row(tab(host, 3, MainTabMineFragment.class), "头像")) >= band);
		// Back on the News tab, whose locate button opens the mailbox.
		tab(host, 0, MainTabNewsFragment.class);
		host.findViewById(R.id.locate).performClick();
		final TZEmailBoxActivity mail = open(started(host, TZEmailBoxActivity.class));
		assertTrue(top(mail.findViewById(R.id.back)) >= band);
		TestBackend.await(() -> ((ImageView) mail.findViewById(R.id.logo)).getDrawable() != null);
	}

	/** Whether the grid's item shows the server's picture (64 px wide), not the 32 px placeholder. */
	private static boolean icon(GridView grid, int position) {
		View item = grid.getChildAt(position);
		// A missing child means the item is not laid out yet, which counts as no icon.
		return item != null && ((ImageView) item.findViewById(R.id.img_item)).getDrawable().getIntrinsicWidth() == 64;
	}

	/**
	 * Idles the main looper so pending layout is done, then answers the view's y position in its
	 * window.
	 */
	private static int top(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[1];
	}

	/** Checks the host's tab of that index and answers the tab fragment's view. */
	private static View tab(MainActivityWithFragment host, int index, Class<? extends Fragment> type) {
		RadioGroup bar = (RadioGroup) host.findViewById(R.id.main_tab_bar);
		bar.getChildAt(index).performClick();
		// Idling runs the fragment transaction that the click queued, so the fragment's view
		// exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError(type);
	}

	/** The next screen the activity started, skipping screens of other classes. */
	private static Intent started(Activity activity, Class<? extends Activity> type) {
		// Each call pops one recorded start. Intents of other classes are consumed on the way and
		// are no longer there for later calls.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (type.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError(type + " not started");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// Builds the started activity from the intent's class name and the intent itself, through
		// create, start and resume.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The row (parent) of the label with that text. */
	private static View row(View view, String label) {
		// Depth first: the first TextView whose text matches wins, and null means no such label
		// lies under the view.
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View row = row(((ViewGroup) view).getChildAt(i), label);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	/** A finger drawn down (or up) the view. */
	private static void drag(View view, float fromY, float toY) {
		// All events share one timestamp and x 50. The move is split into four equal steps, so 100
		// to 600 moves through 225, 350, 475 and 600.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * step / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private static void back(Activity activity) {
		// A full key press, down then up, as the system sends it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

}
