/*
 * Renders batches of comments straight into a LinearLayout, not through an adapter, and keeps a
 * running list of every comment added so far. append draws the new batch with populateList before
 * merging it into that list. That order lets populateList see from the still-unmerged list whether
 * earlier comments are already on screen and need a separating line. Each row comes from
 * populateItem, which strips images and fixed markers from the HTML content before showing it.
 */
package com.pritazo.news.support.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengComment;

import com.pritazo.activity.R;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VoiceDetailCommentHelper {
	
	// 界面显示需要
	private Context mContext;
	private LinearLayout mCommentContainer;
	private LayoutInflater mInflater;
	/**
	 * Holds the first list passed to append itself, not a copy, and later batches are added into
	 * that same list object.
	 */
	private List<MelrarioHushengComment> mCommentList;

	public VoiceDetailCommentHelper(Context context,
			LinearLayout commentContainer) {
		// If either argument is null, every field stays null.
		if (context != null && commentContainer != null) {
			mContext = context;
			mCommentContainer = commentContainer;
			mInflater = LayoutInflater.from(mContext);
		}
	}
	
	/**
	 * 追加评论到list列表
	 * @param commentList
	 */
	public void append(List<MelrarioHushengComment> commentList) {
		assert commentList != null;
		if (commentList != null) {
			populateList(commentList);
			if (mCommentList == null) {
				mCommentList = commentList;
			} else {
				mCommentList.addAll(commentList);
			}
		}
	}
	
	public int getCommentCount() {
		// Returns 0 until the first append.
		return mCommentList != null ? mCommentList.size() : 0;
	}
	
	private void populateList(List<MelrarioHushengComment> commentList) {
		if (commentList == null || commentList.isEmpty()) {
			return;
		}
		
		for (int i = 0; i < commentList.size(); i++) {
			// Only before the first row of a later batch, so the old and new batches are split by
			// a line.
			if (mCommentList != null && !mCommentList.isEmpty() && i == 0) {
				// 在加载的时候区分一下新的分割线
				View v = mInflater.inflate(R.layout.item_separator, null);
                mCommentContainer.addView(v);
			}
			View view = populateItem(commentList.get(i));
			mCommentContainer.addView(view);
			
			// Separators go between rows, so a batch of n comments adds n - 1 of them. For
			// example, a first batch of 3 gives row, line, row, line, row, and a second batch of 2
			// then adds line, row, line, row.
			if (i != commentList.size() - 1) {
				View v = mInflater.inflate(R.layout.item_separator, null);
                mCommentContainer.addView(v);
			}
		}
		
	}
	
	private View populateItem(MelrarioHushengComment comment) {
		View convertView = null;
		// Returns null when no Context was set.
		if (mContext != null) {
			// 这里不能使用convertView复用，因为是布局，不是adapter
			convertView = mInflater.inflate(R.layout.item_comment, null);
	        TextView user = (TextView) convertView.findViewById(R.id.user);
	        TextView pubDate = (TextView) convertView.findViewById(R.id.date);
	        TextView content = (TextView) convertView.findViewById(R.id.comment);
	        user.setText(comment.getIdname());
	        pubDate.setText(DateTimeUtils.getVoiceDate(comment.getPubdate()));
			String commentContent = comment.getContent();
			if(commentContent == null || TextUtils.isEmpty(commentContent)) {
				commentContent = "";
			}
			// Null or empty content parses to an empty document, so the comment text is blank.
			Document doc = Jsoup.parse(commentContent);
			Elements es = doc.getElementsByTag("img");
			for(Element e : es) {
				e.remove();
			}
	        // Removing each marker together with the paragraph close and open that follow it joins
	        // the paragraphs around it into one. The result is then rendered as styled text.
	        content.setText(Html.fromHtml(doc.html().replace("<!--VIDEO#1--></p><p>", "").replace("<!--VIDEO#2--></p><p>", "").replace("<!--VIDEO#3--></p><p>", "").replace("<!--VIDEO#4--></p><p>", "").replace("<!--REWARD#0--></p><p>", "")));
		}
        return convertView;
	}
	
	
}
