/*
 * Robolectric tests that open each kind of article screen, mostly by routing a server-fetched
 * content digest through IntentSelector on a throwaway host activity and then building whichever
 * activity that intent names. Tests that need an account call login first, which sets the area
 * code and runs the started services so a user id can be read. Loading happens off the test
 * thread, so assertions wait with TestBackend.await for views or fields to fill before reading
 * them. Server-side effects are checked afterwards by running service objects directly or by
 * reading TestBackend records, and the helpers at the end build activities from intents and fake
 * page-load and comment-box events.
 */
package com.pritazo.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pritazo.news.TestBackend.toast;
import static com.pritazo.news.TestBackend.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.skin.v4.V4PlaySkin;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.google.gson.JsonArray;
import com.pritazo.news.TestBackend;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.common.OnWebViewImageListener;
import com.pritazo.news.lecloud.PlayActivity;
import com.pritazo.news.net.api.CollectionGetAllService;
import com.pritazo.news.net.api.CollectionInsertService;
import com.pritazo.news.net.api.GetContentDigestInfoService;
import com.pritazo.news.net.api.SpecialColumnGetListService;
import com.pritazo.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;
import com.pritazo.news.support.utils.NewsCommentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** Reading news: the article screens each route of IntentSelector reaches, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
	}

	@Test
	public void articleFromAChannelListShowsItsTextThenRecommendations() throws Exception {
		login();
		// the user's channels, as the app fetches them at its start
		RemoteIntentService.startService(AppContext.getInstance(), null, new ChannelInfoByGroupServiceV3_RemoteApi("1018001001"), "test");
		// The call above only queues the channel service; running it here, before the main screen
		// is built, gives the News tab channels to list.
		TestBackend.runStartedServices();
		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		final Fragment newsTab = main.getSupportFragmentManager().getFragments().get(0);
		// The tab's child fragment and its rows arrive asynchronously, so the wait checks both
		// that the fragment exists and that its list has more than five rows.
		TestBackend.await(() -> !newsTab.getChildFragmentManager().getFragments().isEmpty() && list(newsTab.getChildFragmentManager().getFragments().get(0)).getCount() > 5);
		ListView list = list(newsTab.getChildFragmentManager().getFragments().get(0));
		int position = 0;
		// Rows that are not a ContentDigestVo are stepped over, and the loop has no upper bound,
		// so the test depends on article 1004 being in the list.
		while (!(list.getItemAtPosition(position) instanceof ContentDigestVo) || ((ContentDigestVo) list.getItemAtPosition(position)).getContentId() != 1004) {
			position++;
		}
		list.performItemClick(null, position, list.getItemIdAtPosition(position));

		// The click only records a started intent; open builds the NewsDetailActivity that intent
		// names.
		final NewsDetailActivity article = open(shadowOf(main).getNextStartedActivity());
		// mContent is filled once the article's data arrives, so the view texts below are read
		// only after that.
		TestBackend.await(() -> article.mContent != null);
		assertEquals("青州市地铁二号线开工", text(article, R.id.content_title));
		assertEquals("06-24 05:30", text(article, R.id.date));
		assertEquals("东湖日报", text(article, R.id.source));
		WebView body = (WebView) article.findViewById(R.id.webview);
		// The body is handed over with loadDataWithBaseURL, so the check looks at the captured
		// data string rather than at a URL.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("全线设站十八座"));
		// Recommendations are expected only after the page reports full progress, which pageLoaded
		// simulates.
		pageLoaded(body);
		assertEquals(View.VISIBLE, article.findViewById(R.id.recommend_layout).getVisibility());
		assertEquals("青州市召开春季工作会议", text(article, R.id.recommend1));
		((View) article.findViewById(R.id.recommend1).getParent()).performClick();
		// The recommendation's click listener sits on the parent row of the title view, so the
		// click above starts the next article.
		NewsDetailActivity recommended = open(shadowOf(article).getNextStartedActivity());
		TestBackend.await(() -> recommended.mContent != null);
		assertEquals("青州市召开春季工作会议", text(recommended, R.id.content_title));
	}

	@Test
	public void columnArticleShowsItsColumnToSubscribe() throws Exception {
		Integer userId = login();
		// Content 1010 routes to the column article screen; open's generic return is cast to the
		// assigned type.
		final ColumnNewsDetailActivity article = open(route(digest(1010)));
		// The subscribe area turns visible only once the column data has loaded, which is what the
		// title checks below rely on.
		TestBackend.await(() -> article.findViewById(R.id.column_detail_subscribe).getVisibility() == View.VISIBLE);
		assertEquals("湖畔观察：老街改造记", text(article, R.id.content_title));
		assertEquals("湖畔观察", text(article, R.id.column_title));
		article.findViewById(R.id.column_subscribe).performClick();
		// The label changes to the subscribed text only after the server call returns, so the test
		// polls for it.
		TestBackend.await(() -> "已订阅".equals(text(article, R.id.column_subscribe)));
		// The subscription is confirmed on the server by fetching the user's columns directly
		// rather than trusting the screen.
		SpecialColumnGetListService mine = new SpecialColumnGetListService(userId);
		mine.run();
		assertEquals(81, mine.getResult().get(0).getChannelId().intValue());
	}

	@Test
	public void topicArticleLeadsToItsTopicsCategoriesAndArticles() throws Exception {
		final TopicNewsDetailActivity article = open(route(digest(1009)));
		final WebView body = (WebView) article.findViewById(R.id.webview);
		// The wait makes sure the body has been handed to the WebView before pageLoaded signals
		// completion.
		TestBackend.await(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
		pageLoaded(body);
		assertEquals("乡村振兴在行动", text(article, R.id.topic_link_title));
		article.findViewById(R.id.topic_link_layout).performClick();

		TopicDetailActivity2 topic = open(shadowOf(article).getNextStartedActivity());
		final ListView list = ((PullToRefreshBase<ListView>) topic.findViewById(R.id.refreshable_view)).getRefreshableView();
		// The list carries header views, so it counts as loaded only once it holds rows beyond
		// them; first is the index of the first real row.
		TestBackend.await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount());
		int first = list.getHeaderViewsCount();
		assertEquals("要闻", ((TopicDetailActivity2.TopicCategory) list.getItemAtPosition(first)).mTitle);
		// The row after the category heading is an article, and its click must start a detail
		// screen with 1001 in the news_detail extra.
		list.performItemClick(null, first + 1, list.getItemIdAtPosition(first + 1));
		assertEquals("1001", shadowOf(topic).getNextStartedActivity().getStringExtra("news_detail"));
	}

	@Test
	public void pictureSetPagesItsPicturesThenOtherPictureSets() throws Exception {
		final ImageNewsActivity pictures = open(route(digest(1003)));
		final ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewpager);
		TestBackend.await(() -> pager.getAdapter() != null);
		// Three pictures plus one trailing page that lists other picture sets.
		assertEquals(3 + 1, pager.getAdapter().getCount());
		// Index 2 is the third picture, so the index label reads 3/3 before the set title.
		pager.setCurrentItem(2);
		assertEquals("3/3  组图：东湖春色", text(pictures, R.id.image_index));
		// Page 3 is the trailing page; its first entry names another set, and tapping its image
		// opens that set.
		pager.setCurrentItem(3);
		assertEquals("组图：湖畔夜景", ((TextView) pager.findViewById(R.id.txt1)).getText().toString());
		pager.findViewById(R.id.img1).performClick();
		final ImageNewsActivity next = open(shadowOf(pictures).getNextStartedActivity());
		TestBackend.await(() -> ((ViewPager) next.findViewById(R.id.viewpager)).getAdapter() != null);
		// The newly opened set starts on the first of its two pictures.
		assertEquals("1/2  组图：湖畔夜景", text(next, R.id.image_index));
	}

	@Test
	public void audioShowsItsItemAndPlays() throws Exception {
		ContentDigestVo radio = digest(1007);
		// ShadowMediaPlayer needs info for a data source before it can prepare it; this registers
		// the digest's media path with a 60000 ms length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getMediaPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final RadioDetailActivity screen = open(route(radio));
		final ListView playList = (ListView) screen.findViewById(R.id.listView);
		TestBackend.await(() -> playList.getCount() > 0 && text(screen, R.id.content_title).length() > 0);
		assertEquals("示范之声早间新闻", text(screen, R.id.content_title));
		screen.findViewById(R.id.radio_play).performClick();
		// Running the queued main-looper tasks lets the player callbacks change the play button's
		// label.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂停", text(screen, R.id.radio_play));
	}

	@Test
	public void videoCoverOpensTheFullScreenPlayer() throws Exception {
		final VideoNewsActivity article = open(route(digest(1005)));
		final View cover = article.findViewById(R.id.video_img);
		// The cover gets its listener only after the video data loads, so the click waits for
		// hasOnClickListeners.
		TestBackend.await(cover::hasOnClickListeners);
		cover.performClick();
		PlayActivity player = open(shadowOf(article).getNextStartedActivity());
		V4PlaySkin skin = (V4PlaySkin) player.findViewById(R.id.videobody);
		// The player skin's controller must already report playing right after the activity's
		// setup.
		assertEquals(ILetvPlayerController.STATE_PLAYING, skin.getUIPlayContext().getPlayerController().getState());
	}

	@Test
	public void collectAndUncollectAnArticle() throws Exception {
		Integer userId = login();
		final NewsDetailActivity article = open(route(digest(1004)));
		TestBackend.await(() -> article.mContent != null);
		article.findViewById(R.id.favorite_layout).performClick();
		// Each toggle is confirmed by its toast before the icon resource and the server list are
		// checked.
		TestBackend.await(() -> "收藏成功".equals(toast()));
		assertEquals(R.drawable.icon_collect_selected, icon(article));
		// collections reads the server's list for the user, so after the first click its first
		// entry must be article 1004.
		assertEquals(1004, collections(userId).get(0).getContentId().intValue());

		article.findViewById(R.id.favorite_layout).performClick();
		TestBackend.await(() -> "取消收藏".equals(toast()));
		// The second click reverts the icon to the pressed variant and must leave the server list
		// empty.
		assertEquals(R.drawable.icon_collect_pressed, icon(article));
		assertTrue(collections(userId).isEmpty());
	}

	@Test
	public void commentOnAnArticleThenReplyOnItsCommentPage() throws Exception {
		Integer userId = login();
		final NewsDetailActivity article = open(route(digest(1004)));
		TestBackend.await(() -> article.mContent != null);
		// The baseline count keeps the later checks valid however many comments the backend
		// already holds.
		final int comments = TestBackend.records("comment").size();
		article.findViewById(R.id.reply_box).performClick();
		// A space-only comment is refused with a toast and adds no record, so the box is opened
		// again before the real send.
		send(" ");
		assertEquals("评论内容不能为空", toast());
		article.findViewById(R.id.reply_box).performClick();
		send("盼早日通车");
		TestBackend.await(() -> "评论成功".equals(toast()));
		assertEquals(comments + 1, TestBackend.records("comment").size());

		article.findViewById(R.id.reply_btn).performClick();
		// The controller is kept, unlike in open, so the page can be destroyed at the end.
		ActivityController<NewsCommentListActivity> pageController = Robolectric.buildActivity(NewsCommentListActivity.class,
				shadowOf(article).getNextStartedActivity()).setup();
		NewsCommentListActivity page = pageController.get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("contentid=1004"));
		// Calling the client's onPageFinished by hand is what makes the content layout visible.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_layout).getVisibility());
		((NewsCommentHelper) shadowOf(web).getJavascriptInterface(NewsCommentHelper.JS_NAME)).onCommentReply("1004", "7", userId.toString(), "张先生");
		// The bridge call above opens a reply box for comment 7; idling shows that dialog before
		// send fills it.
		shadowOf(Looper.getMainLooper()).idle();
		// The toast count taken now lets the test detect the toast that the reply produces.
		final int toasts = ShadowToast.shownToastCount();
		send("同感");
		TestBackend.await(() -> TestBackend.records("comment").size() == comments + 2);
		// The reply is the record at index comments + 1; in its array, slot 2 holds the replied
		// comment's id and slot 3 the text.
		JsonArray reply = TestBackend.records("comment").get(comments + 1).getAsJsonArray();
		assertEquals(7, reply.get(2).getAsInt());
		assertEquals("同感", reply.get(3).getAsString());

		// the page closed before its reload after the reply, and its background thread with it
		TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
		// The page's background handler thread is captured before destroy so its end can be
		// observed afterwards.
		final Thread background = page.mAsyncHandler.getLooper().getThread();
		pageController.destroy();
		// Idling one second runs the work queued by destroy before waiting for the thread to stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestBackend.await(() -> !background.isAlive());
	}

	@Test
	public void sharingAnArticleLogsTheShareOnTheServer() throws Exception {
		final NewsDetailActivity article = open(route(digest(1004)));
		TestBackend.await(() -> article.mContent != null);
		// Baseline shareLog count; the new record is then expected at index shares.
		final int shares = TestBackend.records("shareLog").size();
		article.findViewById(R.id.share).performClick();
		// The share dialog is the latest dialog shown, and tapping its share_wxf target triggers
		// the server log call.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wxf).performClick();
		TestBackend.await(() -> TestBackend.records("shareLog").size() == shares + 1);
		assertEquals("分享成功", toast());
		// The first field of the logged record is the shared content id.
		assertEquals(1004, TestBackend.records("shareLog").get(shares).getAsJsonArray().get(0).getAsInt());
	}

	@Test
	public void h5LinkSplashAdAndPromotionOpenInAppWebPages() throws Exception {
		// Content 1012 routes to the generic web-page screen, which loads its H5 address directly.
		CommonNewsDetailActivity h5 = open(route(digest(1012)));
		assertTrue(loadedUrl(h5).startsWith("http://m.portal.example/h5/1012.html"));

		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash ad becomes clickable only after the ad has loaded.
		TestBackend.await(() -> splash.findViewById(R.id.ad_img).hasOnClickListeners());
		splash.findViewById(R.id.ad_img).performClick();
		assertTrue(loadedUrl(open(shadowOf(splash).getNextStartedActivity())).startsWith("http://m.portal.example/h5/splash.html"));

		final NewsDetailActivity article = open(route(digest(1004)));
		TestBackend.await(() -> article.mContent != null);
		pageLoaded((WebView) article.findViewById(R.id.webview));
		// The promotion bar appears only after the page-load signal and the promotion fetch.
		TestBackend.await(() -> article.findViewById(R.id.news_promotion_layout).getVisibility() == View.VISIBLE);
		assertEquals("地铁沿线楼盘展", text(article, R.id.promotion_descr));
		article.findViewById(R.id.news_promotion_layout).performClick();
		assertTrue(loadedUrl(open(shadowOf(article).getNextStartedActivity())).startsWith("http://m.portal.example/h5/ad_1004.html"));
	}

	@Test
	public void myCollectionsListOpenAndDelete() throws Exception {
		Integer userId = login();
		UserCollection collection = new UserCollection();
		collection.setUserId(userId);
		collection.setContentId(1004);
		collection.setContentType(1);
		collection.setTitle("青州市地铁二号线开工");
		// The collection is inserted on the server directly so the list screen has exactly one row
		// to show.
		new CollectionInsertService(collection).run();

		NewsCollectActivity screen = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		// getChildCount counts laid-out rows, so 1 means the single collection is on screen.
		TestBackend.await(() -> list.getChildCount() == 1);
		assertEquals("青州市地铁二号线开工", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		final NewsDetailActivity article = open(shadowOf(screen).getNextStartedActivity());
		// An article opened from the collections list must show the collected icon once its state
		// has been read.
		TestBackend.await(() -> icon(article) == R.drawable.icon_collect_selected);

		// The long click opens the delete dialog; its delete button must remove both the row and
		// the server entry.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		TestBackend.await(() -> list.getAdapter().getCount() == 0);
		assertTrue(collections(userId).isEmpty());
	}

	@Test
	public void pictureTappedInAnArticleOpensFullScreen() throws Exception {
		NewsDetailActivity article = open(route(digest(1004)));
		final WebView body = (WebView) article.findViewById(R.id.webview);
		// The image listener is registered as a JavaScript interface only after the content loads.
		TestBackend.await(() -> shadowOf(body).getJavascriptInterface("mWebViewImageListener") != null);
		((OnWebViewImageListener) shadowOf(body).getJavascriptInterface("mWebViewImageListener")).onImageClick("/img/n1004.jpg");
		ImageNewsActivity screen = open(shadowOf(article).getNextStartedActivity());
		// A single tapped picture gives a one-page pager with no trailing set page and a hidden
		// favorite control.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("1/1  青州市地铁二号线开工", text(screen, R.id.image_index));
		assertEquals(View.GONE, screen.findViewById(R.id.favorite_layout).getVisibility());
	}

	@Test
	public void anArticleTheServerLacksShowsTheRetryPage() throws Exception {
		// A hand-built digest with id 999 and type 1 routes to the plain article screen; the
		// server has no such content, so the error background must appear and the content stay
		// hidden.
		ContentDigestVo gone = new ContentDigestVo();
		gone.setContentId(999);
		gone.setContentType(1);
		final NewsDetailActivity article = open(route(gone));
		TestBackend.await(() -> article.findViewById(R.id.default_background_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, article.findViewById(R.id.content_layout).getVisibility());
	}

	/** The user the app logs in at its start; returns its id. */
	private static Integer login() throws Exception {
		// The area code is set before getUser; the first getUser starts work that
		// runStartedServices then runs, and only after that does the second call yield a user id
		// to parse.
		Config.getInstance().updateUserAreaCode("1018001001");
		Config.getInstance().getUser(AppContext.getInstance());
		TestBackend.runStartedServices();
		return Integer.valueOf(Config.getInstance().getUser(AppContext.getInstance()).getUserId());
	}

	private static ContentDigestVo digest(int contentId) {
		// run fetches the digest synchronously, and its content type decides which screen
		// IntentSelector picks.
		GetContentDigestInfoService service = new GetContentDigestInfoService(String.valueOf(contentId));
		service.run();
		return service.getResult();
	}

	/** The screen IntentSelector starts for the digest. */
	private static Intent route(ContentDigestVo digest) {
		// A bare Activity hosts the routing call, and the intent it starts is read back from its
		// shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		IntentSelector.openActivity(host, digest, 2);
		return shadowOf(host).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// Builds and sets up the activity class named by the intent's component; the unchecked
		// cast trusts the caller's variable type, so a mismatch fails with ClassCastException at
		// the call site.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The WebView's page has loaded, as its chrome client hears it. */
	private static void pageLoaded(WebView webView) {
		// Progress 100 on the chrome client counts as a finished load, and idling one second runs
		// anything the activity posted with a delay.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Types the text into the open comment box and sends it. */
	private static void send(String text) {
		// The comment box must already be the latest dialog, and its own reply_box EditText
		// receives the text.
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.reply_box)).setText(text);
		box.findViewById(R.id.ok).performClick();
		// Idling lets the posted work of the send click, such as the empty-text toast, happen
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<UserCollection> collections(Integer userId) {
		// Synchronous server read of the user's collections.
		CollectionGetAllService service = new CollectionGetAllService(userId);
		service.run();
		return service.getResult();
	}

	private static ListView list(Fragment fragment) {
		// Channel pages wrap their list in a pull-to-refresh view; this returns the inner
		// ListView.
		return ((PullToRefreshBase<ListView>) fragment.getView().findViewById(R.id.refreshable_view)).getRefreshableView();
	}

	private static String loadedUrl(Activity webPage) {
		return shadowOf((WebView) webPage.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static int icon(Activity article) {
		// Returns the resource id the favorite icon's drawable was created from, so tests can
		// compare it with drawable ids.
		return shadowOf(((ImageView) article.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId();
	}



}
