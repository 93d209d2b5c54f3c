package com.pritazo.news.support.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.TestBackend;
import com.pritazo.news.bean.NewsCommentVo;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.net.api.ContentDetailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsReplyHelperTest {
	private final List<String> results = new ArrayList<String>();

	@Test
	public void blankCommentIsRefusedAndTextIsPostedToTheServer() throws Exception {
		TestBackend.setUp();
		Config.getInstance().getUser(AppContext.getInstance());
		TestBackend.runStartedServices();
		User user = Config.getInstance().getUser(AppContext.getInstance());
		NewsCommentVo comment = new NewsCommentVo();
		comment.setCommentUserId(Integer.valueOf(user.getUserId()));
		comment.setCommentUserName(user.getNickName());
		comment.setContentId(1004);
		int before = commentCount();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		send(activity, comment, "   ");
		assertEquals("[false:   ]", results.toString());

		send(activity, comment, "说得好");
		for (long end = System.currentTimeMillis() + 10000; results.size() < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[false:   , true:说得好]", results.toString());
		assertEquals(before + 1, commentCount());
	}

	private void send(Activity activity, NewsCommentVo comment, String text) {
		NewsReplyHelper helper = new NewsReplyHelper(activity, comment, null);
		helper.setCallback(new NewsReplyHelper.Callback() {
			@Override
			public void onResult(boolean isSuccess, String content) {
				results.add(isSuccess + ":" + content);
			}

			@Override
			public void onDismiss(String content) {
				results.add("dismiss:" + content);
			}
		});
		helper.init();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.reply_box)).setText(text);
		dialog.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int commentCount() {
		ContentDetailService service = new ContentDetailService("1004");
		service.run();
		return service.getResult().getCommentCount();
	}
}
