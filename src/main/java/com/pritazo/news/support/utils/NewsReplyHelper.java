package com.pritazo.news.support.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritazo.news.bean.NewsCommentVo;
import com.pritazo.news.net.api.NewsCommentService;
import com.pritazo.news.widget.dialog.VoiceReplyDialog;

/**
 * The comment box of a content: init() opens it with the draft; a sent text is posted as the
 * comment (or reply) described by the NewsCommentVo, and the Callback hears the outcome with the
 * text, or the unsent text when the box closes without sending.
 */
public class NewsReplyHelper {
	public static final int COMMENT_LIMIT = 200;

	public interface Callback {
		/** After a send: whether the server took the comment, and its text. */
		void onResult(boolean isSuccess, String content);

		/** The box closed without sending; content is the unsent text. */
		void onDismiss(String content);
	}

	private final Activity mActivity;
	private final NewsCommentVo mComment;
	private final String mDraft;
	private Callback mCallback;

	public NewsReplyHelper(Activity activity, NewsCommentVo comment, String draft) {
		mActivity = activity;
		mComment = comment;
		mDraft = draft;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void init() {
		VoiceReplyDialog dialog = new VoiceReplyDialog(mActivity, mDraft, COMMENT_LIMIT);
		dialog.setOnCallBack(new VoiceReplyDialog.CallBack() {
			@Override
			public void onCallBack(String reply) {
				send(reply);
			}

			@Override
			public void onDismiss(String reply) {
				if (mCallback != null) {
					mCallback.onDismiss(reply);
				}
			}
		});
	}

	/** Blank text is refused at once; other text is posted on a worker thread. */
	void send(final String reply) {
		if (reply == null || reply.trim().length() == 0) {
			T.showShort(mActivity, "评论内容不能为空", 2);
			if (mCallback != null) {
				mCallback.onResult(false, reply);
			}
			return;
		}
		NewsCommentService service = new NewsCommentService(mComment, reply.trim());
		service.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				NewsCommentService result = (NewsCommentService) msg.obj;
				boolean success = result.isOperationSuccess() && result.getResult();
				if (success) {
					T.showShort(mActivity, "评论成功", 1);
				} else {
					T.showShort(mActivity, "评论失败，请重试", 0);
				}
				if (mCallback != null) {
					mCallback.onResult(success, reply);
				}
			}
		});
		new Thread(service).start();
	}
}
