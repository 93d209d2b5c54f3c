/*
 * Drives the Mine tab and the screens it opens under Robolectric against a local HTTP server
 * prepared by TestBackend before each test. login() lets the first-start services run so the
 * server's user is stored in the local database. Tests click views, follow the next started intent
 * with next(), feed activity results through shadows, and poll with TestBackend.await on toasts or
 * view text while background work finishes. Outcomes are checked in the local database and on the
 * server through serverUser, served URLs and TestBackend.records.
 */
package com.pritazo.news.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pritazo.news.TestBackend.toast;
import static com.pritazo.news.TestBackend.text;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Imageselector.view.ImageSelectorActivity;
import com.pritazo.news.TestBackend;
import com.pritazo.news.activity.AboutActivity;
import com.pritazo.news.activity.CommentFavoriteActivity;
import com.pritazo.news.activity.FeedbackActivity;
import com.pritazo.news.activity.GuideActivity;
import com.pritazo.news.activity.MainActivityWithFragment;
import com.pritazo.news.activity.TZEmailBoxActivity;
import com.pritazo.news.activity.UpdateVersionActivity;
import com.pritazo.news.activity.UserDetailActivity;
import com.pritazo.news.activity.UserEditActivity;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.support.utils.SPUtils;
import com.pritazo.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The Mine tab and the user's own pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
	/**
	 * Read once when the class loads, from a path relative to the working directory; read turns
	 * any I/O failure into a RuntimeException.
	 */
	private static final byte[] PICTURE = read("stubs/image.png");
	/**
	 * The application context, used for content resolvers, shared preferences and system services.
	 */
	private final Context mApp = AppContext.getInstance();

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from the same backend state.
		TestBackend.setUp();
	}

	/** The first start's login: the server's user is stored. */
	private static User login() throws Exception {
		// With no stored user this call leaves login services to run. Running them stores the
		// server's user, which is then read back.
		Config.getInstance().getUser(AppContext.getInstance());
		TestBackend.runStartedServices();
		return users().getUserInfo();
	}

	private static UserManager users() {
		return UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
	}

	/** The main screen as the app starts it, with its Mine tab chosen. */
	private static ActivityController<MainActivityWithFragment> mineTab() {
		// setup() creates, starts and resumes the activity, as a real start would.
		ActivityController<MainActivityWithFragment> host = Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		((RadioGroup) host.get().findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
		// Drains the main looper so the tab switch and anything it posts finish before views are
		// queried.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** The screen the given one started, next in line. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent off the queue. It then builds the target activity from
		// that intent so its extras reach the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}




	/**
	 * Sets the text directly, as if the user had typed it.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The server's record of the stored user. */
	private static UserInfoVo serverUser() throws Exception {
		// Logs in with only the stored user's guid, which returns the server's current record for
		// that user.
		return RemoteInstance.getRemoteServices(UserInfoApi.class, new HashMap<String, String>())
				.userLoginV2(null, null, users().getUserInfo().getGuid(), null, null, null, null);
	}

	private static InputStream served(String path) throws Exception {
		// Stored icon URLs are paths on the server, so they are resolved against the server URL.
		return new URL(RemoteInstance.getServerUrl() + path).openStream();
	}

	/**
	 * Wraps failures so this can be used in the static field initializer.
	 */
	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void profileShowsTheStoredUser() throws Exception {
		// The stored user is edited locally before the tab opens, so the tab must show database
		// values.
		User user = login();
		user.setPhone("13912345678");
		user.setUnitCode("3301");
		users().updateUserInfo(user);
		MainActivityWithFragment host = mineTab().get();
		assertEquals(user.getNickName(), text(host, R.id.nick_name));
		assertEquals("13912345678", text(host, R.id.phone));
		assertEquals("3301", text(host, R.id.unitcode));
		assertEquals("当前版本1.0", text(host, R.id.version_descr));
	}

	@Test
	public void pickedAndCroppedAvatarIsUploadedAndShown() throws Exception {
		login();
		MainActivityWithFragment host = mineTab().get();
		host.findViewById(R.id.avatar_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(picture, crop.intent.getData());
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

		// Upload runs in the background, so the test polls for the success toast.
		TestBackend.await(() -> "上传头像成功".equals(toast()));
		String icon = users().getUserInfo().getIcon();
		// The locally stored icon must match the avatar URL the server now holds.
		assertEquals(icon, serverUser().getAvatarUrl());
		// The bytes the server serves at the icon path must equal the file the app wrote to its
		// files directory before upload.
		assertArrayEquals(read(new File(host.getFilesDir(), "melrario_avatar.jpg").getPath()), served(icon).readAllBytes());
		// A drawable with created-from id -1 was not made from a resource, so a loaded picture
		// replaced the default.
		final ImageView avatar = (ImageView) host.findViewById(R.id.avatar);
		// the picture from the server in place of the default avatar
		TestBackend.await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void nicknamePhoneAndUnitCodeAreSavedAndShown() throws Exception {
		// Each round edits one row: nickname, phone, then unit code.
		login();
		ActivityController<MainActivityWithFragment> host = mineTab();
		int[][] rows = { { R.id.nick_name_layout, R.id.nick_name }, { R.id.phone_layout, R.id.phone },
				{ R.id.unitcode_layout, R.id.unitcode } };
		String[] values = { "新昵称ab1", "15912345678", "330106" };
		for (int i = 0; i < rows.length; i++) {
			host.get().findViewById(rows[i][0]).performClick();
			// Pausing and stopping the host mirrors the edit screen covering it, so restart and
			// resume later can refresh the row.
			host.pause().stop();
			UserEditActivity edit = next(host.get(), UserEditActivity.class);
			type(edit, R.id.user_edit, values[i]);
			edit.findViewById(R.id.ok).performClick();
			// Waits until both the save toast has appeared and the edit screen is closing.
			TestBackend.await(() -> "保存成功".equals(toast()) && edit.isFinishing());
			// Every round awaits the same toast text, so the old toast is cleared or the next wait
			// would pass at once.
			ShadowToast.reset();
			host.restart().resume();
			assertEquals(values[i], text(host.get(), rows[i][1]));
		}
		// After all three rounds the server must hold all three new values.
		UserInfoVo saved = serverUser();
		assertEquals("新昵称ab1", saved.getNickName());
		assertEquals("15912345678", saved.getPhone());
		assertEquals("330106", saved.getUnitCode());
	}

	@Test
	public void badPhoneNumberAndEmptyUnitCodeAreRefused() throws Exception {
		login();
		// Server state is captured first so it can be shown unchanged after both refusals.
		UserInfoVo before = serverUser();
		MainActivityWithFragment host = mineTab().get();
		host.findViewById(R.id.phone_layout).performClick();
		UserEditActivity edit = next(host, UserEditActivity.class);
		// A letter inside the number must be refused with the phone-number toast.
		type(edit, R.id.user_edit, "15a12345678");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("请输入正确的手机号码", toast());
		host.findViewById(R.id.unitcode_layout).performClick();
		edit = next(host, UserEditActivity.class);
		// An empty unit code must be refused with its own toast.
		type(edit, R.id.user_edit, "");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("请正确输入单位编码", toast());
		// Gives any stray request a moment to reach the server before the server record is
		// compared.
		Thread.sleep(100);
		assertEquals(before.getPhone(), serverUser().getPhone());
		assertEquals(before.getUnitCode(), serverUser().getUnitCode());
	}

	@Test
	public void photoTakenWhileTheProfileIsRecreatedIsCroppedAndWithNoStoredUserEndsWithTheRetryTip() throws Exception {
		// Mounted external storage lets the camera option go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<UserDetailActivity> profile = Robolectric.buildActivity(UserDetailActivity.class).setup();
		profile.get().findViewById(R.id.avatar_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		IntentForResult camera = shadowOf(profile.get()).getNextStartedActivityForResult();
		// Recreating rebuilds the activity, so the result goes to the new instance with the
		// original request code.
		profile.recreate();
		// Null data, since the camera writes its photo to the EXTRA_OUTPUT URI; the crop must
		// still find it.
		shadowOf(profile.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(profile.get()).getNextStartedActivityForResult();
		// The crop source equals the camera's output URI, so that URI outlived the recreation.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		shadowOf(profile.get()).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		TestBackend.await(() -> profile.get().getString(R.string.retry_tip1).equals(toast()));
		// The loading dialog must be dismissed on this failure path.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void editSavedWithNoStoredUserShowsTheRetryTip() throws Exception {
		// The "news_detail" extra set to PHONE_EDIT opens the editor for the phone; no user has
		// been stored.
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class,
				new Intent().putExtra("news_detail", UserEditActivity.PHONE_EDIT)).setup().get();
		type(edit, R.id.user_edit, "13912345678");
		edit.findViewById(R.id.ok).performClick();
		assertEquals(edit.getString(R.string.retry_tip1), toast());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		// The phone is stored first so it is present in what the server records.
		User user = login();
		user.setPhone("13912345678");
		users().updateUserInfo(user);
		MainActivityWithFragment host = mineTab().get();
		host.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = next(host, FeedbackActivity.class);
		// The feedback form is pre-filled with the stored user's nickname.
		assertEquals(user.getNickName(), text(feedback, R.id.nick_name));
		type(feedback, R.id.content, "希望增加夜间模式");
		feedback.findViewById(R.id.ok).performClick();
		TestBackend.await(() -> "意见已收到，谢谢反馈".equals(toast()));
		JsonArray sent = TestBackend.records("feedback");
		// The last recorded feedback entry is compared in full: user id, null, phone, then the
		// content typed.
		assertEquals("[" + user.getUserId() + ",null,\"13912345678\",\"希望增加夜间模式\"]", sent.get(sent.size() - 1).toString());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		User user = login();
		user.setPhone("13912345678");
		users().updateUserInfo(user);
		// Counts entries already recorded so only new sends are measured.
		int before = TestBackend.records("feedback").size();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.ok).performClick();
		assertEquals("请输入您的意见", toast());
		// Sleeping then draining the main looper lets any posted send run before the count is
		// compared.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, TestBackend.records("feedback").size());
	}

	@Test
	public void feedbackWithoutAStoredUserClosesItsLoadingDialog() throws Exception {
		// No login, so there is no stored user; the form is filled by hand.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(feedback, R.id.nick_name, "张三");
		type(feedback, R.id.phone, "13912345678");
		type(feedback, R.id.content, "希望增加夜间模式");
		feedback.findViewById(R.id.ok).performClick();
		assertEquals(feedback.getString(R.string.retry_tip1), toast());
		// Besides the retry tip, the loading dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Pictures on the phone, in its MediaStore. */
	private List<String> gallery(int count) throws Exception {
		// Each picture gets a MediaStore row. The file path the provider assigns is read back, and
		// the picture bytes are written there so the selector can load real files.
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Uri photo = mApp.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (Cursor row = mApp.getContentResolver().query(photo, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				row.moveToFirst();
				paths.add(row.getString(0));
			}
			// The assigned path's directories may not exist yet.
			Files.createDirectories(Paths.get(paths.get(i)).getParent());
			Files.write(Paths.get(paths.get(i)), PICTURE);
		}
		return paths;
	}

	/** The mailbox as the News tab's button opens it, with the letter written. */
	private static TZEmailBoxActivity mailbox() {
		// The News tab's locate button opens the mailbox.
		MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		host.findViewById(R.id.locate).performClick();
		TZEmailBoxActivity mail = next(host, TZEmailBoxActivity.class);
		type(mail, R.id.tzemail_name, "张三");
		type(mail, R.id.tzemail_phone, "13912345678");
		type(mail, R.id.tzemail_content, "小区路灯坏了");
		return mail;
	}

	@Test
	public void letterWithFivePickedPicturesReachesTheServer() throws Exception {
		User user = login();
		// Six pictures, one more than the selector allows.
		gallery(6);
		TZEmailBoxActivity mail = mailbox();
		GridView grid = (GridView) mail.findViewById(R.id.tzemail_gridview);
		// Cell 0 of an empty grid is the add cell, which starts the selector for a result.
		grid.performItemClick(null, 0, 0);
		IntentForResult pick = shadowOf(mail).getNextStartedActivityForResult();
		ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
		GridView pictures = (GridView) selector.findViewById(R.id.grid);
		// Positions 1 to 6 are clicked; the sixth must be refused with the five-picture limit
		// toast.
		for (int i = 1; i <= 6; i++) {
			pictures.performItemClick(null, i, i);
		}
		assertEquals("最多选择5张图片", toast());
		selector.findViewById(R.id.done).performClick();
		// The selector's own result code and intent are delivered back to the mailbox.
		shadowOf(mail).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		// Five pictures fill the grid with no add cell, where the empty grid showed one cell.
		assertEquals(5, grid.getAdapter().getCount());

		mail.findViewById(R.id.share).performClick();
		TestBackend.await(() -> "提交成功".equals(toast()));
		assertTrue(mail.isFinishing());
		// Only the last recorded letter is checked.
		JsonArray letters = TestBackend.records("mailbox");
		JsonArray letter = letters.get(letters.size() - 1).getAsJsonArray();
		// Element 4 holds the picture URLs; removing it leaves user id, name, phone and content to
		// compare as text.
		JsonArray urls = letter.remove(4).getAsJsonArray();
		assertEquals("[" + user.getUserId() + ",\"张三\",\"13912345678\",\"小区路灯坏了\"]", letter.toString());
		// The five URLs must all differ, and each must serve the picture's bytes.
		assertEquals(5, new HashSet<Object>(urls.asList()).size());
		for (int i = 0; i < 5; i++) {
			assertArrayEquals(PICTURE, served(urls.get(i).getAsString()).readAllBytes());
		}
	}

	@Test
	public void letterNotSentIsNotReportedAsSent() throws Exception {
		login();
		TZEmailBoxActivity mail = mailbox();
		// Nothing listens on port 1, so the send fails; the mailbox must stay open with the
		// failure toast.
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:1");
		mail.findViewById(R.id.share).performClick();
		// Waits for any toast, so a wrong message fails the assertion instead of timing out.
		TestBackend.await(() -> toast() != null);
		assertEquals("提交失败，请重试", toast());
		assertFalse(mail.isFinishing());
	}

	@Test
	public void letterWithNoPicturePickedKeepsItsAddCell() throws Exception {
		// An empty outputList must leave just the add cell, and that cell must still open the
		// selector.
		TZEmailBoxActivity mail = mailbox();
		GridView grid = (GridView) mail.findViewById(R.id.tzemail_gridview);
		grid.performItemClick(null, 0, 0);
		shadowOf(mail).receiveResult(shadowOf(mail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("outputList", new ArrayList<String>()));
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(ImageSelectorActivity.class.getName(), shadowOf(mail).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void letterWithAPictureAndNoStoredUserClosesItsLoadingDialog() throws Exception {
		// One picked picture and no stored user. The loading dialog shows while sending, then
		// closes with the retry tip.
		TZEmailBoxActivity mail = mailbox();
		((GridView) mail.findViewById(R.id.tzemail_gridview)).performItemClick(null, 0, 0);
		shadowOf(mail).receiveResult(shadowOf(mail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("outputList", new ArrayList<String>(gallery(1))));
		mail.findViewById(R.id.share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestBackend.await(() -> mail.getString(R.string.retry_tip1).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myCommentsAndRepliesToMeAreTheTwoWebPages() throws Exception {
		// The screen holds two fragments, each with a web view; their URLs and background threads
		// are collected.
		User user = login();
		MainActivityWithFragment host = mineTab().get();
		host.findViewById(R.id.comment_layout).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(CommentFavoriteActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<CommentFavoriteActivity> screen = Robolectric.buildActivity(CommentFavoriteActivity.class, open).setup();
		List<String> pages = new ArrayList<String>();
		List<Thread> threads = new ArrayList<Thread>();
		for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
			pages.add(shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
			// The fragment's handler's looper thread, which must end once the screen is destroyed.
			threads.add(((CommentFavoriteFragment) page).mAsyncHandler.getLooper().getThread());
		}
		// Both pages share this query: OS type, the stored user's id and the app version.
		String query = "?ostype=android&userid=" + user.getUserId() + "&appversion=1.0";
		assertEquals("[http://app.news.example/news-http/comment/myComment.html" + query
				+ ", http://app.news.example/news-http/comment/replyMycomment.html" + query + "]", pages.toString());

		// leaving the screen ends each page's background thread
		screen.pause().stop().destroy();
		for (Thread thread : threads) {
			// Joining with a five-second bound makes a thread that never ends fail the test
			// instead of hanging it.
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}

	/**
	 * Returns the resource id the push switch's drawable was made from, to tell on from off.
	 */
	private static int shownIcon(Activity host) {
		return shadowOf(((ImageView) host.findViewById(R.id.push)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushSwitchIsKeptAcrossStarts() throws Exception {
		MainActivityWithFragment host = mineTab().get();
		// With nothing saved, the switch starts in the switch_an_1 state; one click turns it to
		// switch_an_0.
		assertEquals(R.drawable.switch_an_1, shownIcon(host));
		host.findViewById(R.id.push).performClick();
		assertEquals(R.drawable.switch_an_0, shownIcon(host));
		// A fresh main screen must read the saved state, stored under "push_switch" as "off".
		host = mineTab().get();
		assertEquals(R.drawable.switch_an_0, shownIcon(host));
		assertEquals("off", SPUtils.get(mApp, "push_switch", ""));
		host.findViewById(R.id.push).performClick();
		// Clicking again turns it back, and a further fresh screen shows it on.
		assertEquals(R.drawable.switch_an_1, shownIcon(mineTab().get()));
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		login();
		// a phone with an SD card; the app's image set-up made there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The image loader is destroyed first so the onCreate below can configure it again under
		// these conditions.
		ImageLoader.getInstance().destroy();
		AppContext.getInstance().onCreate();
		// 1536 bytes in the image loader's disk cache.
		ImageLoader.getInstance().getDiskCache().save("http://img.news.example/a.jpg", new ByteArrayInputStream(new byte[1536]), null);
		// Another 512 bytes in the picasso-cache directory, for 2048 bytes in all.
		Path picasso = Files.createDirectories(mApp.getCacheDir().toPath().resolve("picasso-cache"));
		Files.write(picasso.resolve("b"), new byte[512]);

		final MainActivityWithFragment host = mineTab().get();
		// 1536 + 512 = 2048 bytes, shown as 2.00KB; the size is computed off the main thread, so
		// the test polls.
		TestBackend.await(() -> "已缓存2.00KB".equals(text(host, R.id.cache_sum)));
		host.findViewById(R.id.clear_cache).performClick();
		TestBackend.await(() -> "已缓存0MB".equals(text(host, R.id.cache_sum)));
		// Clearing must leave no files in either cache directory.
		assertEquals(0, ImageLoader.getInstance().getDiskCache().getDirectory().listFiles(File::isFile).length);
		assertEquals(0, picasso.toFile().list().length);
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheGuideAndTheVersionIsChecked() throws Exception {
		// The About screen shows V1.0 and its guide button opens the guide and closes About.
		MainActivityWithFragment host = mineTab().get();
		host.findViewById(R.id.about_layout).performClick();
		AboutActivity about = next(host, AboutActivity.class);
		assertEquals("V1.0", text(about, R.id.version));
		about.findViewById(R.id.bt_goto_guide).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
		// Against the default server data the version check reports the current version as newest.
		host.findViewById(R.id.version_img).performClick();
		assertEquals("当前已是最新版", toast());
	}

	@Test
	public void newerVersionOnTheServerOpensTheUpdateScreen() throws Exception {
		// Copies the seed data with a higher version code, name and memo, so the server offers an
		// update.
		JsonObject seed = JsonParser.parseString(new String(read("stubs/seed.json"), UTF_8)).getAsJsonObject();
		seed.getAsJsonObject("appInfo").addProperty("versionCode", 2);
		seed.getAsJsonObject("appInfo").addProperty("versionName", "2.0");
		seed.getAsJsonObject("appInfo").addProperty("memo", "夜间模式");
		Path file = Files.createTempFile("seed", ".json");
		Files.write(file, seed.toString().getBytes(UTF_8));
		// The seed property is set only while the new server starts, then cleared.
		System.setProperty("news.seed", file.toString());
		// Port 0 lets the system pick a free port, read back below from the server's address.
		HttpServer newer = StubServer.start(0);
		System.clearProperty("news.seed");
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:" + newer.getAddress().getPort());
		try {
			final MainActivityWithFragment host = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
			// The version check runs in the background, so the test waits until a screen has been
			// started.
			TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
			UpdateVersionActivity update = next(host, UpdateVersionActivity.class);
			assertEquals("发现新版本V2.0", text(update, R.id.tv_version_title));
			assertEquals("夜间模式", text(update, R.id.tv_update_message));
			update.findViewById(R.id.btupdate).performClick();
			DownloadManager downloads = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
			// Pressing update queues a download of the APK URL and closes the update screen.
			assertEquals(Uri.parse("http://m.portal.example/download/news.apk"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
			assertTrue(update.isFinishing());
		} finally {
			// Always stops the extra server and deletes the temporary seed file, even when an
			// assertion fails.
			newer.stop(0);
			Files.delete(file);
		}
	}
}
