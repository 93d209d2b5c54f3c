/*
 * Checks that list adapters rebinding a recycled row never let the row show the picture of the
 * item it held before. Each test fills an adapter with items parsed by Gson. recycles then binds
 * positions 0, 1 and 2 onto one row that is placed in a window of the host activity. Each image
 * view is judged by picture and shows, which compare its drawable with the app's placeholder
 * resources. Adapters named in the Volley test, and ServiceAdapter, run with cancels true: the
 * first picture is still loading when the row is rebound. The other adapters run with cancels
 * false.
 */
package com.pritazo.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ReUserChannelVo;
import cn.melrario.moment.vo.ServiceInfoVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.google.gson.Gson;
import com.pritazo.activity.R;
import com.pritazo.news.TestBackend;
import com.pritazo.news.bean.NewsCollect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List rows as the list recycles them: one row bound in turn to an item with a picture, to one
 * without, and to the first picture again, for each adapter as its screen creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {
	/**
	 * Every drawable a row may show in place of a server picture. picture rejects each of these,
	 * so a placeholder missing from this array would be mistaken for a loaded picture.
	 */
	private static final int[] PLACEHOLDERS = { R.drawable.bg_moment_big, R.drawable.bg_moment_small, R.drawable.bg_moment_small_logo,
			R.drawable.bg_moment_large_logo, R.drawable.bg_moment_medium, R.drawable.bg_moment_vision_detail, R.drawable.bg_moment_subcolumn1,
			R.drawable.topic_logo };

	/** Binds the row (null: a new one) to the item at that position and answers it. */
	private interface Rows {
		/**
		 * An adapter may reuse the given row or inflate another, but recycles requires it to
		 * answer the same row when one is passed.
		 */
		View bind(int position, View row);
	}

	private FragmentActivity host;
	/** A window's view, in which a row is laid out as in a list, which Picasso needs to fit a picture to it. */
	private FrameLayout window;
	/**
	 * This list is only passed to getView as the parent. It is never laid out, so rows are shown
	 * in window instead.
	 */
	private ListView parent;

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Rows are added to this frame, set as the activity's content, so they get a size.
		window = new FrameLayout(host);
		host.setContentView(window);
		parent = new ListView(host);
	}

	@Test
	public void picassoAndImageLoaderRowsDropThePictureOfTheItemBeforeAndLoadTheSamePictureAgain() throws Exception {
		ActivitiesAdapter activities = new ActivitiesAdapter(host);
		// The second item has no logo, so the recycled row must drop back to its placeholder.
		activities.mList.addAll(items(Activity.class, "{activityName:'摄影赛',activityLogo:'/img/a11.jpg'}", "{activityName:'读书会'}"));
		// With cancels false, the first picture is awaited before the row is rebound, so the
		// second bind must replace a picture already shown.
		recycles((p, row) -> activities.getView(p, row, parent), false, R.drawable.bg_moment_big, R.id.img);

		NewsCollectAdapter collects = new NewsCollectAdapter(host);
		collects.mList.addAll(items(NewsCollect.class, "{contentType:1,title:'a',titleImg:'/img/c15.jpg'}", "{contentType:1,title:'b'}"));
		recycles((p, row) -> collects.getView(p, row, parent), false, R.drawable.bg_moment_small, R.id.right_image);

		VisionAdapter vision = new VisionAdapter(host);
		vision.mList.addAll(items(ContentDigestVo.class, "{contentType:7,titleImg:'/img/v22.jpg'}", "{contentType:7}"));
		recycles((p, row) -> vision.getView(p, row, parent), false, R.drawable.bg_moment_vision_detail, R.id.img);

		VisionAdapter1 vision1 = new VisionAdapter1(host);
		vision1.mList.addAll(items(ContentDigestVo.class, "{contentType:7,titleImg:'/img/v23.jpg'}", "{contentType:7}"));
		recycles((p, row) -> vision1.getView(p, row, parent), false, R.drawable.bg_moment_vision_detail, R.id.img);

		VideoAdapter videos = new VideoAdapter(host, host);
		videos.mList.addAll(items(ContentDigestVo.class, "{contentType:7,titleImg:'/img/v21.jpg'}", "{contentType:7}"));
		recycles((p, row) -> videos.getView(p, row, parent), false, R.drawable.bg_moment_vision_detail, R.id.img);

		RadioBroadcastAdapter radio = new RadioBroadcastAdapter(host);
		radio.appendList(items(ContentDigestVo.class, "{specialChannelName:'示范之声',logoUrl:'/img/r56.jpg'}", "{specialChannelName:'交通台'}"), true);
		recycles((p, row) -> radio.getView(p, row, parent), false, R.drawable.bg_moment_vision_detail, R.id.img);

		MySubscribeAdapter mine = new MySubscribeAdapter(host, null);
		mine.appendDataList(channels(UserChannelVo.class, "/img/m13.png"), true);
		recycles((p, row) -> mine.getView(p, row, parent), false, R.drawable.bg_moment_small, R.id.img);

		RecommendSubscribeAdapter recommended = new RecommendSubscribeAdapter(host, null);
		recommended.appendDataList(channels(ReUserChannelVo.class, "/img/rs.png"), true);
		recycles((p, row) -> recommended.getView(p, row, parent), false, R.drawable.bg_moment_small, R.id.img);

		SubscribeAdapter subscribe = new SubscribeAdapter(host, null);
		subscribe.appendList(channels(UserChannelVo.class, "/img/s.png"), true);
		recycles((p, row) -> subscribe.getView(p, row, parent), false, R.drawable.bg_moment_small, R.id.img);

		SubColumnAdapter columns = new SubColumnAdapter(host);
		columns.mColumnList.addAll(items(ChannelInfoVo.class, "{channelName:'法治',icoUrl:'/img/s20.png'}", "{channelName:'乡村'}"));
		recycles((p, row) -> columns.getView(p, row, parent), false, R.drawable.bg_moment_subcolumn1, R.id.img_item);

		TopicDetailAdapter2 topic = new TopicDetailAdapter2(host);
		topic.mList.addAll(items(ContentDigestVo.class, "{contentType:1,titleImg:'/img/t58.jpg'}", "{contentType:1}"));
		recycles((p, row) -> topic.getView(p, row, parent), false, R.drawable.bg_moment_small, R.id.right_image);

		SubColumnDetailAdapter1 column = new SubColumnDetailAdapter1(host, 2);
		column.mList.addAll(items(ContentDigestVo.class, "{contentType:1,titleImg:'/img/c63.jpg'}", "{contentType:1}"));
		recycles((p, row) -> column.getView(p, row, parent), false, R.drawable.bg_moment_small, R.id.right_image);

		ServiceAdapter services = new ServiceAdapter(host);
		// This entry's picture has a full URL rather than a path, and ServiceAdapter runs with
		// cancels true.
		services.mServiceList.addAll(items(ServiceInfoVo.class, "{serviceName:'公积金',serviceImg:'http://img.portal.example/img/s19.png'}", "{serviceName:'社保'}"));
		View service = recycles((p, row) -> services.getView(p, row, parent), true, R.drawable.bg_moment_small, R.id.img_item);
		// Rebinding the returned row to position 1 must also update the label, not only the
		// picture.
		services.getView(1, service, parent);
		assertEquals("社保", ((TextView) service.findViewById(R.id.text_item)).getText().toString());
	}

	@Test
	public void volleyRowsDropThePictureOfTheItemBeforeAndLoadTheSamePictureAgain() throws Exception {
		NewsListAdapter news = new NewsListAdapter(host);
		NewsListAdapterSub subscriptions = new NewsListAdapterSub(host);
		for (int i = 0; i < 2; i++) {
			// The same cases run against NewsListAdapter when i is 0 and NewsListAdapterSub when i
			// is 1, with image names that differ by i.
			final boolean sub = i == 1;
			// the row's own picture, then the tag picture that a topic row must not show
			recycles(newsRows(news, subscriptions, sub, "{contentType:1,titleImg:'/img/r" + i + ".jpg'}", "{contentType:1}"), true,
					R.drawable.bg_moment_small, R.id.right_image);
			recycles(newsRows(news, subscriptions, sub, "{contentType:1,tagImg:'http://img.portal.example/img/t1" + i + ".png'}", "{contentType:1,specialType:2,topicFlag:2}"), true,
					R.drawable.topic_logo, R.id.special_type_logo);
			recycles(newsRows(news, subscriptions, sub, "{contentType:5,titlePics:['/img/p" + i + "_1.jpg','/img/p" + i + "_2.jpg','/img/p" + i + "_3.jpg']}", "{contentType:5}"), true,
					R.drawable.bg_moment_small, R.id.item_image_0, R.id.item_image_1, R.id.item_image_2);
			recycles(newsRows(news, subscriptions, sub, "{contentType:5,tagImg:'http://img.portal.example/img/t2" + i + ".png'}", "{contentType:5,specialType:2,topicFlag:2}"), true,
					R.drawable.topic_logo, R.id.topic_logo);
			recycles(newsRows(news, subscriptions, sub, "{contentType:8,bigImgUrl:'/img/b" + i + ".jpg'}", "{contentType:8}"), true,
					R.drawable.bg_moment_medium, R.id.item_image);
			recycles(newsRows(news, subscriptions, sub, "{contentType:8,tagImg:'http://img.portal.example/img/t3" + i + ".png'}", "{contentType:8,specialType:2,topicFlag:2}"), true,
					R.drawable.topic_logo, R.id.type_logo);
		}

		NewsAdapter home = new NewsAdapter(host);
		home.mList.addAll(items(ContentDigestVo.class, "{contentType:1,titleImg:'/img/h14.jpg'}", "{contentType:1}"));
		recycles((p, row) -> home.getView(p, row, parent), true, R.drawable.bg_moment_small, R.id.right_image);
		// The list is cleared so that positions 0 to 2 refer to the three-picture items of the
		// second case.
		home.mList.clear();
		home.mList.addAll(items(ContentDigestVo.class, "{contentType:5,titlePics:['/img/h1.jpg','/img/h2.jpg','/img/h3.jpg']}", "{contentType:5}"));
		recycles((p, row) -> home.getView(p, row, parent), true, R.drawable.bg_moment_small, R.id.item_image_0, R.id.item_image_1, R.id.item_image_2);
	}

	@Test
	public void aNullEntryShowsAsAnEmptyRow() throws Exception {
		SubColumnDetailAdapter1 column = new SubColumnDetailAdapter1(host, 2);
		// Position 0 holds null, so the adapter must still hand back a row for it.
		column.mList.addAll(Arrays.asList(null, new Gson().fromJson("{contentType:1,title:'a'}", ContentDigestVo.class)));
		TopicDetailAdapter2 topic = new TopicDetailAdapter2(host);
		topic.mList.addAll(Arrays.asList(null, new Gson().fromJson("{contentType:1,title:'b'}", ContentDigestVo.class)));
		for (ListAdapter adapter : new ListAdapter[] { column, topic }) {
			ListView list = new ListView(host);
			list.setAdapter(adapter);
			window.removeAllViews();
			window.addView(list);
			// Idling lays out the list; two children mean the null entry became an empty row
			// rather than being skipped or throwing.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, list.getChildCount());
		}
	}

	/**
	 * Binds a new row to the first item and shows it, then to the second, without picture: it shows the placeholder.
	 * Where the loader can cancel, the first picture is still loading then, and a new row loading the same picture
	 * meanwhile must not bring it to this row. Bound to the third item, the first picture again, the row shows it.
	 */
	private View recycles(Rows rows, boolean cancels, int placeholder, int... images) throws Exception {
		// A fresh row for the first item is placed in the window, so the loader can fit the
		// picture to its size.
		View row = rows.bind(0, null);
		window.removeAllViews();
		window.addView(row);
		if (!cancels) {
			for (int image : images) {
				// Without cancelling, the first picture must be fully shown before the rebind.
				TestBackend.await(() -> picture(row, image));
			}
		}
		// The adapter must reuse the row it is given; otherwise the check below would look at a
		// row the list never shows.
		assertSame(row, rows.bind(1, row));
		if (cancels) {
			// A new row then loads the same picture. Once it arrives there, the looper is idled so
			// that any late delivery to the old row would already have happened.
			View other = rows.bind(0, null);
			for (int image : images) {
				TestBackend.await(() -> picture(other, image));
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int image : images) {
			// Every image view of the rebound row must show this placeholder, not the earlier
			// item's picture.
			assertTrue(shows(row, image, placeholder));
		}
		// The third item is a separate object with the first item's content, so the row must load
		// that picture again rather than rely on an earlier load.
		rows.bind(2, row);
		for (int image : images) {
			TestBackend.await(() -> picture(row, image));
		}
		return row;
	}

	/** Rows of the news list (or of its copy for subscriptions) bound to: the item, the other, the item again. */
	private Rows newsRows(NewsListAdapter news, NewsListAdapterSub subscriptions, boolean sub, String item, String other) {
		List<ContentDigestVo> digests = items(ContentDigestVo.class, item, other);
		// The news adapters take the row, then the item, then the position, unlike the ListAdapter
		// order.
		return (p, row) -> sub ? subscriptions.getView(row, digests.get(p), p) : news.getView(row, digests.get(p), p);
	}

	/** From JSON: the item, the other, the item again (a second object). */
	private static <T> List<T> items(Class<T> type, String item, String other) {
		Gson gson = new Gson();
		// The third object is parsed again, so it is equal in content to the first but not the
		// same instance.
		return new ArrayList<>(Arrays.asList(gson.fromJson(item, type), gson.fromJson(other, type), gson.fromJson(item, type)));
	}

	/** Three channels, the first and third with that picture, the second without. */
	private static <T> List<T> channels(Class<T> type, String picture) {
		Gson gson = new Gson();
		// Each channel gets its own id, 1 to 3; only the first and third carry the picture.
		return new ArrayList<>(Arrays.asList(gson.fromJson("{channelId:1,channelName:'甲',channelImg:'" + picture + "'}", type),
				gson.fromJson("{channelId:2,channelName:'乙'}", type), gson.fromJson("{channelId:3,channelName:'丙',channelImg:'" + picture + "'}", type)));
	}

	/** Whether the row's image view shows a picture from the server: a bitmap that none of the app's placeholders is. */
	private static boolean picture(View row, int image) {
		// A server picture arrives as a BitmapDrawable; anything else, including no drawable, is
		// not one.
		if (!(((ImageView) row.findViewById(image)).getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		for (int placeholder : PLACEHOLDERS) {
			if (shows(row, image, placeholder)) {
				return false;
			}
		}
		return true;
	}

	private static boolean shows(View row, int image, int drawable) {
		ImageView view = (ImageView) row.findViewById(image);
		// Drawables loaded from the same resource share one ConstantState, so equal states mean
		// this view shows that resource.
		return view.getDrawable() != null && view.getDrawable().getConstantState() == view.getResources().getDrawable(drawable).getConstantState();
	}
}
