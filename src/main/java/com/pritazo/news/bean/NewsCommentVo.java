/*
 * A plain bean for a news comment: who wrote it, which content it belongs to, the comment, user
 * and text it replies to, and a comment type held as a string.
 */
package com.pritazo.news.bean;

public class NewsCommentVo extends BaseModel {
	/**
	 * The ids are Integer objects, so an unset id is null rather than 0; code that unboxes them
	 * must check for null first.
	 */
	private Integer commentUserId;
	private String commentUserName;
	private Integer contentId;
	private Integer replyCommentId;
	private Integer replyUserId;
	private String replyUserName;
	private String replyCommentText;
	private String commentType;

	public Integer getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(Integer commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public Integer getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(Integer replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public Integer getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(Integer replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyCommentText() {
		return replyCommentText;
	}

	public void setReplyCommentText(String replyCommentText) {
		this.replyCommentText = replyCommentText;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
}
