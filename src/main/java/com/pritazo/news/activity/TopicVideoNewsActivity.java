/*
 * Adds a topic link bar to the video news screen. The bar is hidden at start and shown after
 * loading when the content has a named topic. On tap, it opens the topic by passing IntentSelector
 * a ContentDigestVo that holds only the topic id, with special type and topic flag set to 2.
 * Missing content or a missing topic id shows an error toast instead.
 */
package com.pritazo.news.activity;

import android.view.View;
import android.widget.TextView;

import cn.melrario.moment.pojo.Topic;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.support.utils.T;

public class TopicVideoNewsActivity extends VideoNewsActivity {
	private static final String TAG = "TopicVideoNewsActivity";
	private View mTopicLinkLayout;
	private TextView mTopicLinkTitle;

	/**
	 * The resid argument is ignored and the topic video layout is always inflated; that layout
	 * must provide topic_link_layout and topic_link_title for initView.
	 */
	@Override
	public void setContentView(int resid) {
		super.setContentView(R.layout.activity_topic_video_news_details);

	}

	@Override
	protected void initView() {
		super.initView();

		mTopicLinkLayout = findViewById(R.id.topic_link_layout);
		mTopicLinkTitle = (TextView) findViewById(R.id.topic_link_title);
		mTopicLinkLayout.setVisibility(View.GONE);
		mTopicLinkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContent == null) {
					T.showLong(TopicVideoNewsActivity.this, "数据异常", 2);
				} else {
					Topic topic = mContent.getTopic();
					if (topic != null && topic.getTopicId() != null) {
						ContentDigestVo digest = new ContentDigestVo();
						digest.setSpecialType(2);
						digest.setTopicFlag(2);
						digest.setTopicId(topic.getTopicId());
						IntentSelector.openActivity(TopicVideoNewsActivity.this, digest,
								IntentSelector.JUMP_TRANSLATEE_TOLEFT);
					} else
						T.showLong(TopicVideoNewsActivity.this, "数据异常", 2);
				}
			}
		});

	}

	@Override
	public void onLoadCompleted() {
		super.onLoadCompleted();
		// Content without a topic produces an error toast on each load completion, and the bar
		// keeps its current visibility.
		if (mContent != null && mContent.getTopic() != null) {
			Topic topic = mContent.getTopic();
			// A null name hides the bar, while an empty name still shows it with blank text.
			if (topic.getTopicName() == null) {
				mTopicLinkTitle.setText("");
				mTopicLinkLayout.setVisibility(View.GONE);
			} else {
				mTopicLinkTitle.setText(topic.getTopicName());
				mTopicLinkLayout.setVisibility(View.VISIBLE);
			}
		} else {
			T.showLong(this, "数据异常", 2);
		}
	}

}
