/*
 * Robolectric tests that pin down what the app's helpers and widgets produce. They cover how
 * DateTimeUtils renders server timestamps, which characters and mobile numbers CharacterUtils and
 * UserInfoUtils accept, and how CacheUtils keys digest lists. They also cover the text
 * PtrClockHeader shows during a pull, the views VoiceDetailCommentHelper adds for comments, and
 * how SubColumnLayout sizes and pages its columns. The cache and pull-header tests read back
 * values stored earlier in the same test, so the order of calls within them matters.
 */
package com.pritazo.news.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.MelrarioHushengComment;

import com.google.gson.Gson;
import com.pritazo.activity.R;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.widget.PtrClockHeader;
import com.pritazo.news.widget.SubColumnLayout.SubColumnLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Robolectric supplies the application context, resources and view classes the widget tests need,
 * so they run on the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesShowTodayTimeThisYearDayOtherYearDate() {
		Calendar today = Calendar.getInstance();
		// Setting today's time to 00:05 gives the expected strings a known time part, such as "今天
		// 00:05", whenever the test runs.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 5);
		SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("今天 00:05", DateTimeUtils.getVoiceDate(server.format(today.getTime())));
		// A timestamp from another year shows as its date alone, with no time.
		assertEquals("2019-06-22", DateTimeUtils.getVoiceDate("2019-06-22 20:15:00"));
		// On the first day of the year, yesterday falls in the previous year and would take the
		// date-only format, so this month-day check only runs from the second day on.
		if (today.get(Calendar.DAY_OF_YEAR) > 1) {
			today.add(Calendar.DAY_OF_YEAR, -1);
			assertEquals(new SimpleDateFormat("MM-dd").format(today.getTime()) + " 00:05",
					DateTimeUtils.getVoiceDate(server.format(today.getTime())));
		}
		// Text that is not a timestamp comes back unchanged, and null gives an empty string.
		assertEquals("昨日", DateTimeUtils.getVoiceDate("昨日"));
		assertEquals("", DateTimeUtils.getVoiceDate(null));
		// Only the prefix is checked, because the time after it depends on when the test runs.
		assertTrue(DateTimeUtils.getRefreshTime().startsWith("最后更新：今天 "));
	}

	@Test
	public void nameCharactersAndMobileNumbers() {
		assertTrue(CharacterUtils.isChinese('法'));
		assertFalse(CharacterUtils.isChinese('，'));
		assertTrue(CharacterUtils.IsEnglish('Z'));
		assertFalse(CharacterUtils.IsEnglish('é'));
		assertTrue(CharacterUtils.IsNumber('7'));
		assertFalse(CharacterUtils.IsNumber('_'));

		// Prefixes 138 and 147 pass and 154 fails. A ten-digit number, a number with a +86 prefix
		// and null all give false.
		assertTrue(UserInfoUtils.isMobileNO("13812345678"));
		assertTrue(UserInfoUtils.isMobileNO("14712345678"));
		assertFalse(UserInfoUtils.isMobileNO("15412345678"));
		assertFalse(UserInfoUtils.isMobileNO("1381234567"));
		assertFalse(UserInfoUtils.isMobileNO("+8613812345678"));
		assertFalse(UserInfoUtils.isMobileNO(null));
	}

	@Test
	public void digestListsAreCachedPerChannelAndArea() {
		NewsChannel channel = new NewsChannel(null, 71, "要闻", 1, 1, "1018");
		ContentDigestVo digest = new ContentDigestVo();
		digest.setContentId(5);
		digest.setTitle("标题");
		// The key is built from the channel, so the stored list is found again only for the same
		// channel and area code.
		CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(channel), Arrays.asList(digest));

		List<ContentDigestVo> cached = CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(channel));
		assertEquals(1, cached.size());
		assertEquals("标题", cached.get(0).getTitle());
		// The banner key of the same channel differs from its digest key, so nothing is read back
		// through it.
		assertNull(CacheUtils.getContentDigestList(CacheUtils.getBannerCacheKey(channel)));
		// Changing only the area code changes the digest key, so the list stored under 1018 is not
		// found under 1019.
		channel.setAreaCode("1019");
		assertNull(CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(channel)));

		channel.setAreaCode("1018");
		// After null is stored under a key that held a list, that key reads back null rather than
		// the earlier list.
		CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(channel), null);
		assertNull(CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(channel)));
	}

	@Test
	public void pullHeaderKeepsLastUpdatePerKey() {
		long time = System.currentTimeMillis();
		// A separate header instance records the time, so the second instance can only show it if
		// the time is kept outside the instance, under its key.
		new PtrClockHeader(RuntimeEnvironment.getApplication()).setLastUpdateTime("711018", time);

		PtrClockHeader header = new PtrClockHeader(RuntimeEnvironment.getApplication());
		// Passing -1 gives no new time, and the header then shows the time stored for "711018"
		// above.
		header.setLastUpdateTime("711018", -1);
		// A pull of 120 against a refresh distance of 100 is past the threshold, so the first line
		// reads as release-to-refresh.
		header.onPull(120, 100);
		assertEquals("松开立即刷新\n最后更新：" + DateTimeUtils.formatTime(time), header.getText().toString());
		// No time was ever stored for this key, so the second line reads as not yet updated.
		header.setLastUpdateTime("721018", -1);
		header.onRefreshing(true);
		assertEquals("正在刷新...\n尚未更新", header.getText().toString());
	}

	@Test
	public void voiceCommentWithoutContentShowsEmpty() {
		LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
		Gson gson = new Gson();
		// The first comment has no content field, so Gson leaves its content null; the second
		// comment carries content.
		new VoiceDetailCommentHelper(RuntimeEnvironment.getApplication(), container).append(Arrays.asList(
				gson.fromJson("{\"idname\":\"青东网友\"}", MelrarioHushengComment.class),
				gson.fromJson("{\"idname\":\"回复\",\"content\":\"已安排维修\"}", MelrarioHushengComment.class)));
		// Two comments give three child views, and the second comment's text is found in the
		// third.
		assertEquals(3, container.getChildCount());
		// A comment with no content shows an empty string, not "null".
		assertEquals("", ((TextView) container.getChildAt(0).findViewById(R.id.comment)).getText().toString());
		assertEquals("已安排维修", ((TextView) container.getChildAt(2).findViewById(R.id.comment)).getText().toString().trim());
	}

	@Test
	public void subColumnsMadeInCodeFillTheirPage() {
		SubColumnLayout layout = new SubColumnLayout(RuntimeEnvironment.getApplication());
		// With a height of 0, the test only passes if addColumns sets the height itself.
		layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		ChannelInfoVo column = new ChannelInfoVo();
		column.setChannelName("政务");
		// The same column object is passed twice, and both columns land on one pager page.
		layout.addColumns(Arrays.asList(column, column), null);
		// The expected height is 105dp converted to pixels for the current screen density.
		assertEquals(DensityUtils.dp2px(RuntimeEnvironment.getApplication(), 105), layout.getLayoutParams().height);
		assertEquals(1, ((ViewPager) layout.findViewById(R.id.viewpager)).getAdapter().getCount());
	}
}
