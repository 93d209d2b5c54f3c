/*
 * Posts a comment or a reply on a content through CommentApi. The command is chosen once, at
 * construction, from whether the comment carries a commentType, and ExecuteTask branches on that
 * same cmdType_, so the command id and the API method always agree. The text is passed apart from
 * the NewsCommentVo. The user's area code is read from the locally saved user each time the task
 * runs.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.CommentApi;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsCommentVo;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * Posts a comment on a content, or a reply when the comment names the comment replied to. A
 * comment with a commentType (from activity pages) goes through createCommentByType (command
 * COMMENT_NEWS_BY_TYPE), any other through createComment (COMMENT_NEWS).
 */
public class NewsCommentService extends BaseRemoteInterface {
	private static final long serialVersionUID = 1L;
	private final NewsCommentVo mComment;
	private final String mCommentText;
	private boolean mResult;

	public NewsCommentService(NewsCommentVo comment, String commentText) {
		mComment = comment;
		mCommentText = commentText;
		// A null commentType selects COMMENT_NEWS; any value, including an empty one, selects
		// COMMENT_NEWS_BY_TYPE.
		cmdType_ = comment.getCommentType() == null ? NetCommand.COMMENT_NEWS : NetCommand.COMMENT_NEWS_BY_TYPE;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		CommentApi api = RemoteInstance.getRemoteServices(CommentApi.class, getHead());
		// With no saved user, the area code sent is null.
		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		String areaSite = user == null ? null : user.getAreaCode();
		// Both calls take the same leading arguments: user id, name, content id, two null slots,
		// the replied-to comment id, the text, the area, two more null slots and the OS type. The
		// typed call adds commentType at the end.
		if (cmdType_ == NetCommand.COMMENT_NEWS_BY_TYPE) {
			mResult = api.createCommentByType(mComment.getCommentUserId(), mComment.getCommentUserName(),
					mComment.getContentId(), null, null, mComment.getReplyCommentId(), mCommentText, areaSite,
					null, null, Constant.OS_TYPE, mComment.getCommentType());
		} else {
			mResult = api.createComment(mComment.getCommentUserId(), mComment.getCommentUserName(),
					mComment.getContentId(), null, null, mComment.getReplyCommentId(), mCommentText, areaSite,
					null, null, Constant.OS_TYPE);
		}
	}

	public boolean getResult() {
		return mResult;
	}
}
