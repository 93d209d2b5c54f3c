/*
 * Drives the voice channel's screens under Robolectric: the voice tabs inside the main screen, the
 * detail screen with its comments, reply dialog, favourite and share, the two-step publish flow,
 * search and My voices. Each test starts from TestBackend.setUp. Tests that need a signed-in user
 * with the area's channels call login first. Screens are built with Robolectric controllers and
 * their views are tapped directly. Each started intent is read from the shadow activity, checked,
 * and built as the next screen by start or open. Asynchronous loads are awaited through
 * TestBackend.await, and the main looper is idled wherever a pager or a layout must settle first.
 */
package com.pritazo.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pritazo.news.TestBackend.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import cn.melrario.moment.vo.MelrarioHushengComment;
import cn.melrario.moment.vo.MelrarioHushengList;
import cn.melrario.moment.vo.PinglunParaVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.TestBackend;
import com.pritazo.news.bean.Voice;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.fragment.VoiceFragment;
import com.pritazo.news.fragment.VoiceListFragment;
import com.pritazo.news.net.api.VoiceCommentService;
import com.pritazo.news.net.api.VoiceGetDetailService;
import com.pritazo.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;


/** The voice channel's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceScreensTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each one begins from the state TestBackend.setUp leaves and
		// does not depend on the order the tests run in.
		TestBackend.setUp();
	}

	@Test
	public void voiceListsRefreshLoadMoreAndFollowTheArea() throws Exception {
		// The main screen's channel pages come from the channels login loads, so it must run
		// before the activity is built.
		login();
		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		ViewPager channels = (ViewPager) main.findViewById(R.id.view_pager);
		// The voice page is found by its title rather than by index, since the pager's order
		// follows the loaded channels; if no page has that title, the pager stays where it is and
		// the search below finds no VoiceFragment.
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			if ("呼声".equals(channels.getAdapter().getPageTitle(i).toString())) {
				channels.setCurrentItem(i);
			}
		}
		// Idling lets the pager attach the selected page's fragment before its fragment tree is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		// The voice fragment sits as a child of the first top-level fragment, so find walks child
		// fragment managers depth-first to reach it.
		VoiceFragment voice = (VoiceFragment) find(main.getSupportFragmentManager().getFragments().get(0), VoiceFragment.class);
		ViewPager tabs = (ViewPager) voice.getView().findViewById(R.id.viewpager);

		final ListView picks = list(page(voice, 0));
		TestBackend.await(() -> picks.getCount() == 2);
		assertEquals("湖滨路路灯不亮", title(picks, 0));
		// A row tap must start the detail screen with the voice id in the news_detail extra, which
		// is also how open builds that screen.
		picks.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VoiceDetailActivity1.class.getName(), detail.getComponent().getClassName());
		assertEquals("2001", detail.getStringExtra("news_detail"));
		// The publish and search buttons each start their own screen; start checks the target
		// class and builds it, so a wrong component fails here.
		page(voice, 0).findViewById(R.id.voice_publish).performClick();
		start(shadowOf(main).getNextStartedActivity(), VoicePublish1Activity.class);
		voice.getView().findViewById(R.id.search).performClick();
		start(shadowOf(main).getNextStartedActivity(), VoiceSearchActivity.class);

		// all: a pull up adds the next page, one more finds none, a pull down starts again from the first
		tabs.setCurrentItem(1);
		// On the all tab the first page holds 20 rows, and the next page holds one more, so a pull
		// up takes the count from 20 to 21 with that row at index 20.
		final ListView all = list(page(voice, 1));
		TestBackend.await(() -> all.getCount() == 20);
		pull((PullToRefreshBase<?>) all.getParent(), -1000);
		TestBackend.await(() -> all.getCount() == 21);
		assertEquals("江口县民生呼声17", title(all, 20));
		// A further pull up finds no next page, which shows up only as the no_more_news toast; the
		// row count does not change.
		pull((PullToRefreshBase<?>) all.getParent(), -1000);
		TestBackend.await(() -> main.getString(R.string.no_more_news).equals(toast()));
		// A pull down reloads from the first page and replaces the list, so the count falls back
		// from 21 to 20 instead of growing.
		pull((PullToRefreshBase<?>) all.getParent(), 1000);
		TestBackend.await(() -> all.getCount() == 20);

		// local: the stored voice area, by default 1018001001; switching it reloads the list
		tabs.setCurrentItem(2);
		// Tab 2's fragment is created only once the pager settles, and page looks it up by tag, so
		// the looper must run first.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView local = list(page(voice, 2));
		TestBackend.await(() -> local.getCount() == 1);
		assertEquals("湖滨路路灯不亮", title(local, 0));
		// The area switch must be started for a result with request code 0x102; the reply is
		// routed back by that code.
		page(voice, 2).findViewById(R.id.voice_area_switch).performClick();
		IntentForResult areaChoice = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0x102, areaChoice.requestCode);
		// The area screen is built from the very intent that was asked for. Grid position 1 is
		// picked and then confirmed, so that screen sets its result.
		AreaSubscribeActivity area = Robolectric.buildActivity(AreaSubscribeActivity.class, areaChoice.intent).setup().get();
		((GridView) area.findViewById(R.id.county_grid)).performItemClick(null, 1, 1);
		area.findViewById(R.id.ok).performClick();
		// Delivering the area screen's result to the main screen makes the local tab reload, so
		// its single row turns into the voice of the other county.
		shadowOf(main).receiveResult(areaChoice.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		TestBackend.await(() -> local.getCount() == 1 && "青西县菜市场何时改造".equals(title(local, 0)));
	}

	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		// A bare FragmentActivity hosts the all-voices page on its own, so no login or channel
		// pager is involved.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		VoiceListFragment page = VoiceListFragment.newInstance(Constant.VOICE_ALL);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		final ListView all = list(page.getView());
		PullToRefreshBase<?> view = (PullToRefreshBase<?>) all.getParent();
		TestBackend.await(() -> all.getCount() == 20);
		// The server address is saved so it can be put back after the failing load.
		String server = System.getProperty(RemoteInstance.SERVER_PROPERTY);
		// With the client pointed at a local port, the next load-more request fails.
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:1");
		pull(view, -1000);
		// The pull ends once the failed request has finished, so waiting for the refresh to stop
		// means the failure has been handled.
		TestBackend.await(() -> !view.isRefreshing());
		// After the address is restored, a second pull must bring row 21. If the failure had moved
		// the page counter on, that pull would ask for the page after the last one and the count
		// would stay at 20.
		System.setProperty(RemoteInstance.SERVER_PROPERTY, server);
		pull(view, -1000);
		TestBackend.await(() -> all.getCount() == 21);
	}

	@Test
	public void voiceShowsItsCommentsAndLoadsMore() throws Exception {
		// Nineteen comments are posted to voice 2001 synchronously before the screen opens.
		// Together with the server's own comments for it, they fill a first page of 20 and leave
		// one for load more.
		for (int i = 1; i <= 19; i++) {
			PinglunParaVo comment = new PinglunParaVo();
			comment.setPinglunId("2001");
			comment.setNickname("青东网友");
			comment.setPinglunContent("附议" + i);
			new VoiceCommentService(comment).run();
		}
		Intent intent = new Intent(AppContext.getInstance(), VoiceDetailActivity1.class).putExtra("news_detail", "2001");
		// Only create runs here, so the comments can arrive before the activity has ever been laid
		// out.
		ActivityController<VoiceDetailActivity1> opening = Robolectric.buildActivity(VoiceDetailActivity1.class, intent).create();
		final VoiceDetailActivity1 screen = opening.get();
		final ListView comments = (ListView) screen.findViewById(R.id.comment_listview);
		// its comments come in before the page's first layout: the list's height waits for a width
		TestBackend.await(() -> comments.getCount() == 20);
		// Before any layout the list keeps WRAP_CONTENT as its height, because it has no width to
		// measure its rows against.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, comments.getLayoutParams().height);
		// then the page is hidden but laid out: the list has a width to measure them at
		opening.start().postCreate(null).resume().visible();
		assertTrue(screen.findViewById(R.id.content_layout).getVisibility() != View.VISIBLE);
		assertTrue(comments.getWidth() > 0);
		TestBackend.await(() -> screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		assertEquals("湖滨路路灯不亮", text(screen, R.id.voice_title));
		assertEquals("青州市/青东区", text(screen, R.id.location));
		// The body is shown in a WebView through loadDataWithBaseURL, so its text is checked in
		// the data of the last such call.
		assertTrue(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("湖滨路北段路灯已坏一周"));
		// Comments are listed newest first, so the last one posted, 附议19, is at position 0.
		assertEquals("附议19", ((MelrarioHushengComment) comments.getItemAtPosition(0)).getContent());
		// the page's scroll range ends at the list's last row
		shadowOf(Looper.getMainLooper()).idle();
		// Once laid out, the list is as tall as its rows. Its height equals the bottom of the 20th
		// row, so the outer scroll view can reach every comment.
		assertEquals(comments.getHeight(), comments.getChildAt(19).getBottom());
		// focus handed to the comments (as the window may) leaves the page on its title
		comments.requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		// The scroll offset must stay at 0 after the list takes focus, keeping the title in view.
		assertEquals(0, screen.findViewById(R.id.scrollview).getScrollY());

		// Load more on this screen is a pull up on the outer pull-to-refresh scroll view, not on
		// the list.
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) screen.findViewById(R.id.pull_refresh_scrollview);
		pull(scroll, -1000);
		TestBackend.await(() -> comments.getCount() == 21);
		assertEquals("已安排维修，两日内修复。", ((MelrarioHushengComment) comments.getItemAtPosition(20)).getContent());
		// After the last page is loaded the pull mode becomes DISABLED, so no further load-more
		// pulls are possible.
		assertEquals(PullToRefreshBase.Mode.DISABLED, scroll.getMode());
	}

	@Test
	public void replyIsRefusedEmptyThenSentAndShownOnTheNextLoad() throws Exception {
		// Replying needs a signed-in user, so login runs before the screen opens.
		login();
		final VoiceDetailActivity1 screen = open("2002");
		TestBackend.await(() -> screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		// Voice 2002 starts with no comments, so the comment_tip view is visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.comment_tip).getVisibility());
		screen.findViewById(R.id.voice_reply).performClick();
		// The reply button opens a dialog. Confirming it with an empty box must show the
		// empty-reply toast and leave the dialog open.
		Dialog reply = ShadowDialog.getLatestDialog();
		reply.findViewById(R.id.ok).performClick();
		assertEquals("回复内容不能为空", toast());
		assertTrue(reply.isShowing());

		((EditText) reply.findViewById(R.id.reply_box)).setText("希望年内开工");
		reply.findViewById(R.id.ok).performClick();
		// A sent reply only earns the review toast: the open screen's list stays at 0, because the
		// comment is not added locally.
		TestBackend.await(() -> "评论成功，请等待审核".equals(toast()));
		assertEquals(0, ((ListView) screen.findViewById(R.id.comment_listview)).getCount());

		// Only a fresh load shows the sent reply. It carries the signed-in user's nick name as its
		// idname, and the tip is hidden once there is a comment.
		final VoiceDetailActivity1 again = open("2002");
		final ListView comments = (ListView) again.findViewById(R.id.comment_listview);
		TestBackend.await(() -> comments.getCount() == 1);
		MelrarioHushengComment sent = (MelrarioHushengComment) comments.getItemAtPosition(0);
		assertEquals("希望年内开工", sent.getContent());
		assertEquals(Config.getInstance().getUser(AppContext.getInstance()).getNickName(), sent.getIdname());
		assertEquals(View.GONE, again.findViewById(R.id.comment_tip).getVisibility());
	}

	@Test
	public void collectedVoiceIsAmongMyVoices() throws Exception {
		login();
		final VoiceDetailActivity1 screen = open("2003");
		TestBackend.await(() -> screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		// Collecting needs login; the success toast confirms that the server stored the favourite.
		screen.findViewById(R.id.favorite_layout).performClick();
		TestBackend.await(() -> "收藏成功".equals(toast()));

		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
		main.findViewById(R.id.voice_layout).performClick();
		VoiceFavoriteActivity mine = start(shadowOf(main).getNextStartedActivity(), VoiceFavoriteActivity.class);
		// In My voices, tab 1 lists collected voices and tab 0 published ones. Only a collection
		// happened, so tab 1 holds that single voice and tab 0 is empty.
		ListView collected = myVoices(mine, 1);
		assertEquals(1, collected.getCount());
		assertEquals("云北县学校门口需要红绿灯", text(collected.getChildAt(0), R.id.title));
		assertEquals(0, myVoices(mine, 0).getCount());
	}

	@Test
	public void publishedVoiceReachesTheServerForReviewAndMyVoices() throws Exception {
		login();
		VoicePublish1Activity step1 = Robolectric.buildActivity(VoicePublish1Activity.class).setup().get();
		// Tapping the area field opens a dialog with wheels. Setting the county wheel to item 1
		// and confirming writes the city/county pair into the field.
		step1.findViewById(R.id.area).performClick();
		Dialog areas = ShadowDialog.getLatestDialog();
		((WheelView) areas.findViewById(R.id.county)).setCurrentItem(1);
		areas.findViewById(R.id.ok).performClick();
		assertEquals("青州市/青西县", text(step1, R.id.area));
		((EditText) step1.findViewById(R.id.nick_name)).setText("青西居民");
		((EditText) step1.findViewById(R.id.name)).setText("王小明");
		((EditText) step1.findViewById(R.id.phone)).setText("13812345678");
		// The first step starts the second for a result, and the second step's result code is what
		// closes the first.
		step1.findViewById(R.id.ok).performClick();
		IntentForResult next = shadowOf(step1).getNextStartedActivityForResult();

		final VoicePublish2Activity step2 = start(next.intent, VoicePublish2Activity.class);
		((EditText) step2.findViewById(R.id.title1)).setText("菜市场门口占道经营");
		((EditText) step2.findViewById(R.id.content)).setText("早市摊位占满道路，车辆难以通行。");
		step2.findViewById(R.id.ok).performClick();
		// A successful publish finishes the second step and shows the review toast.
		TestBackend.await(() -> step2.isFinishing());
		assertEquals("发表成功，请等待审核", toast());
		// Feeding the second step's result code back to the first must finish the first as well,
		// so the user leaves the whole flow.
		shadowOf(step1).receiveResult(next.intent, shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());

		VoiceFavoriteActivity mine = Robolectric.buildActivity(VoiceFavoriteActivity.class).setup().get();
		// The newest published voice is row 0 of tab 0. Its id is used to read the stored voice
		// back straight through VoiceGetDetailService.
		ListView published = myVoices(mine, 0);
		assertEquals("菜市场门口占道经营", text(published.getChildAt(0), R.id.title));
		VoiceGetDetailService detail = new VoiceGetDetailService(((Voice) published.getItemAtPosition(0)).getVoiceId());
		detail.run();
		// The server's copy must carry status 2, the chosen county and the typed content.
		assertEquals(2, detail.getResult().getStatus());
		assertEquals("青西县", detail.getResult().getContent().getAreaCountry());
		assertEquals("早市摊位占满道路，车辆难以通行。", detail.getResult().getContent().getContent());
	}

	@Test
	public void searchShowsMatchesOrTheNoResultView() throws Exception {
		final VoiceSearchActivity screen = Robolectric.buildActivity(VoiceSearchActivity.class).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.search_box);
		// The results list is looked up from the decor view through the same refreshable_view id
		// that list reads.
		final ListView results = list(screen.getWindow().getDecorView());
		box.setText("路灯");
		// A search runs on the keyboard's search action, not on a button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.await(() -> results.getCount() == 1);
		assertEquals("湖滨路路灯不亮", title(results, 0));

		box.setText("地铁");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.await(() -> screen.findViewById(R.id.no_search_result).getVisibility() == View.VISIBLE);
		// A search with no hits must clear the earlier results as well as show no_search_result,
		// so the count is 0 rather than 1.
		assertEquals(0, results.getCount());
	}

	@Test
	public void voiceIsShared() throws Exception {
		final VoiceDetailActivity1 screen = open("2001");
		TestBackend.await(() -> screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		// The share button opens a dialog of targets. Picking share_wxf must end in the success
		// toast.
		screen.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wxf).performClick();
		TestBackend.await(() -> "分享成功".equals(toast()));
	}

	@Test
	public void replyScreenWithoutItsCommentCloses() throws Exception {
		// Opened without the extras it needs, the reply screen finishes itself during setup.
		assertTrue(Robolectric.buildActivity(VoiceReplyActivity.class).setup().get().isFinishing());
	}

	@Test
	public void shareBeforeTheVoiceLoadsDoesNothing() throws Exception {
		final VoiceDetailActivity1 screen = open("9999");
		// The server has no voice for this id, so the error background shows and no voice data is
		// loaded.
		TestBackend.await(() -> screen.findViewById(R.id.default_background_error).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.share).performClick();
		// With no voice loaded, the share tap must open no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Depth-first search: it returns the fragment itself when it has the type, otherwise the first
	 * match among its children in manager order, and null when nothing matches.
	 */
	private static Fragment find(Fragment parent, Class<?> type) {
		if (type.isInstance(parent)) {
			return parent;
		}
		for (Fragment child : parent.getChildFragmentManager().getFragments()) {
			Fragment found = find(child, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page of the voice tab at index, as its pager keeps it. */
	private static View page(VoiceFragment voice, int index) {
		// The tag follows the format FragmentPagerAdapter gives its pages. The page must already
		// have been created, otherwise findFragmentByTag returns null and getView throws.
		return voice.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
	}

	@SuppressWarnings("unchecked")
	private static ListView list(View page) {
		// Each list sits inside a pull-to-refresh wrapper with the refreshable_view id, and the
		// ListView is its refreshable view; the cast is unchecked for that reason.
		return ((PullToRefreshBase<ListView>) page.findViewById(R.id.refreshable_view)).getRefreshableView();
	}

	/** A finger's pull: down (dy > 0) at the top of the content, or up (dy < 0) at its end. */
	private static void pull(PullToRefreshBase<?> view, int dy) {
		// The wrapper only starts a pull at an edge. A pull up needs the last row selected, and a
		// pull down needs the first.
		View content = view.getRefreshableView();
		if (content instanceof ListView) {
			((ListView) content).setSelection(dy < 0 ? ((ListView) content).getCount() - 1 : 0);
		} else {
			// A non-list content is scrolled far past any content height for a pull up, so it
			// rests at its end.
			content.scrollTo(0, dy < 0 ? Integer.MAX_VALUE / 2 : 0);
		}
		// Idling lets the selection or scroll be laid out before the touch arrives.
		shadowOf(Looper.getMainLooper()).idle();
		// Three events share one timestamp at x 10: down at y 1100, then move and up at 1100 + dy.
		// For dy = -1000 that is a 1000-pixel drag up to y 100.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, action == MotionEvent.ACTION_DOWN ? 1100 : 1100 + dy, 0));
		}
	}

	private static String title(ListView list, int position) {
		// getItemAtPosition counts header rows, so the position is shifted by their number. With
		// one header, title(list, 0) reads position 1.
		return ((MelrarioHushengList) list.getItemAtPosition(position + list.getHeaderViewsCount())).getTitle();
	}

	/** The voice screen as a list row opens it. */
	private static VoiceDetailActivity1 open(String voiceId) {
		// The news_detail extra carries the voice id, exactly as a row tap puts it.
		Intent intent = new Intent(AppContext.getInstance(), VoiceDetailActivity1.class).putExtra("news_detail", voiceId);
		return Robolectric.buildActivity(VoiceDetailActivity1.class, intent).setup().get();
	}

	private static <T extends Activity> T start(Intent intent, Class<T> type) {
		// Checking the component first makes a wrong target fail as a clear assertion before the
		// screen is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list of a My voices tab: 0 published, 1 collected. */
	private static ListView myVoices(VoiceFavoriteActivity mine, int index) {
		// The pager's fragments exist only after the looper runs. Each page's root view is itself
		// the ListView.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		return (ListView) page.getView();
	}

	private static String text(Activity activity, int id) {
		// Reading through the decor view finds the id anywhere in the activity's window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}


	/** A user of the area with its channels, as the start leaves them. */
	private static void login() throws Exception {
		// The user's area code is stored before the user is read, and the channels for that same
		// code are then fetched.
		Config.getInstance().updateUserAreaCode("1018001001");
		Config.getInstance().getUser(AppContext.getInstance());
		RemoteIntentService.startService(AppContext.getInstance(), null,
				new ChannelInfoByGroupServiceV3_RemoteApi("1018001001"), "test");
		// Running the started services here loads the channels before any screen is built, rather
		// than leaving them to arrive later.
		TestBackend.runStartedServices();
	}

}
