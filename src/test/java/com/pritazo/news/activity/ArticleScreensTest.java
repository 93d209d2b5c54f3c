package com.pritazo.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.skin.v4.V4PlaySkin;
import com.pritazo.activity.R;
import com.pritazo.news.TestBackend;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.common.OnWebViewImageListener;
import com.pritazo.news.lecloud.LetvParamsUtils;
import com.pritazo.news.lecloud.PlayActivity;
import com.pritazo.news.net.api.GetContentDigestInfoService;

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

import java.util.concurrent.Callable;

/** The article screens each route of IntentSelector reaches, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
	}

	@Test
	public void pictureSetPagesItsPicturesThenItsRecommendations() throws Exception {
		final ImageNewsActivity screen = open(route(digest(1003)));
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		await(() -> pager.getAdapter() != null);
		assertEquals(3 + 1, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals("3/3  组图：东湖春色", text(screen, R.id.image_index));
	}

	@Test
	public void pictureTappedInAnArticleOpensFullScreen() throws Exception {
		NewsDetailActivity article = open(route(digest(1004)));
		final WebView body = (WebView) article.findViewById(R.id.webview);
		await(() -> shadowOf(body).getJavascriptInterface("mWebViewImageListener") != null);
		((OnWebViewImageListener) shadowOf(body).getJavascriptInterface("mWebViewImageListener")).onImageClick("/img/n1004.jpg");
		ImageNewsActivity screen = open(shadowOf(article).getNextStartedActivity());
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("1/1  青州市地铁二号线开工", text(screen, R.id.image_index));
		assertEquals(View.GONE, screen.findViewById(R.id.favorite_layout).getVisibility());
	}

	@Test
	public void audioShowsItsDetailPlaysAndPauses() throws Exception {
		ContentDigestVo radio = digest(1007);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getMediaPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final RadioDetailActivity screen = open(route(radio));
		final ListView playList = (ListView) screen.findViewById(R.id.listView);
		await(() -> playList.getCount() > 0 && text(screen, R.id.content_title).length() > 0);
		assertEquals("示范之声早间新闻", text(screen, R.id.content_title));
		screen.findViewById(R.id.radio_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂停", text(screen, R.id.radio_play));
		screen.findViewById(R.id.radio_play).performClick();
		assertEquals("播放", text(screen, R.id.radio_play));
	}

	@Test
	public void h5NewsLoadsItsLinkAndShares() throws Exception {
		final CommonNewsDetailActivity screen = open(route(digest(1012)));
		assertTrue(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("http://m.portal.example/h5/1012.html"));
		screen.findViewById(R.id.iv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wxf).performClick();
		await(() -> ShadowToast.getLatestToast() != null
				&& "分享成功".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_new)).getText().toString()));
	}

	@Test
	public void subColumnListsItsNewsAndOpensThem() throws Exception {
		ChannelInfoVo column = new ChannelInfoVo();
		column.setChannelId(83);
		column.setChannelName("法治在线");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		IntentSelector.openSubColumn(host, column);
		SubColumnDetailActivity screen = open(shadowOf(host).getNextStartedActivity());
		assertEquals("法治在线", text(screen, R.id.title));
		final ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(R.id.refreshable_view)).getRefreshableView();
		await(() -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		assertEquals(NewsDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listTopicShowsCategoriesAndOpensItsArticles() throws Exception {
		TopicDetailActivity2 screen = open(route(digest(1008)));
		final ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(R.id.refreshable_view)).getRefreshableView();
		await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount());
		int first = list.getHeaderViewsCount();
		assertTrue(list.getItemAtPosition(first) instanceof TopicDetailActivity2.TopicCategory);
		list.performItemClick(null, first + 1, list.getItemIdAtPosition(first + 1));
		assertEquals(NewsDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fullScreenPlayerPlaysPausesAndReleases() throws Exception {
		Intent intent = new Intent().putExtras(LetvParamsUtils.setVodParams(digest(1005).getMediaPath(), false));
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		V4PlaySkin skin = (V4PlaySkin) controller.get().findViewById(R.id.videobody);
		ILetvPlayerController player = skin.getUIPlayContext().getPlayerController();
		assertEquals(ILetvPlayerController.STATE_PLAYING, player.getState());
		controller.pause();
		assertEquals(ILetvPlayerController.STATE_PAUSED, player.getState());
		controller.stop().destroy();
		assertEquals(ILetvPlayerController.STATE_STOPPED, player.getState());
		assertNull(skin.getUIPlayContext().getPlayerController());
	}

	private static ContentDigestVo digest(int contentId) {
		GetContentDigestInfoService service = new GetContentDigestInfoService(String.valueOf(contentId));
		service.run();
		return service.getResult();
	}

	/** The screen IntentSelector starts for the digest. */
	private static Intent route(ContentDigestVo digest) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		IntentSelector.openActivity(host, digest, 2);
		return shadowOf(host).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until done, while the remote calls answer on their threads. */
	private static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
