/*
 * Shows a pull-to-refresh list of content digests for one topic category named by the intent
 * extras. loadData records whether the request is a pull-down ("new") or a pull-up ("old") in
 * mCurrentOperator, picks QueryTopicContentsPageService or ContentIndexDigestService from
 * mDataSource, and passes the last item's sort date as the cursor for a pull-up. Replies go
 * through mRemoteCallback to validateRefreshTime, which may hold a pull-down result until the
 * refresh animation has shown long enough. handleRefresh then replaces or extends the adapter
 * according to mCurrentOperator. initView must run before initData, which reads the extras, fills
 * the header and starts the first load.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritazo.activity.R;
import com.pritazo.news.adapter.NewsListAdapter;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ContentIndexDigestService;
import com.pritazo.news.net.api.QueryTopicContentsPageService;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.PtrClockHeader;

import java.text.SimpleDateFormat;
import java.util.List;

public class TopicCategoryDetailActivity extends BaseNewsActivity {
	public static final String TOPIC_CATEGORY_ID = "topic_category_id";
	public static final String TOPIC_CATEGORY_NAME = "topic_category_name";
	public static final String DATA_SOURCE = "data_source";

	private static final String TAG = "TopicCategoryDetailActivity";

	private TopicInfoVo mTopic;
	/**
	 * Set by loadData and read later by validateRefreshTime and handleRefresh to choose between
	 * replacing the list and appending to it; it is "none" until the first load.
	 */
	private String mCurrentOperator = "none";
	private ListView mListView;
	private NewsListAdapter mAdapter;
	private String mCategoryId;
	private String mCategoryName;
	/**
	 * -1 selects the topic page service and 1 the content index service; any other value sends no
	 * request.
	 */
	private int mDataSource = -1;
	private PullToRefreshListView mRefreshableView;
	private PtrClockHeader mPtrClockHeader;
	private TextView mTopicName;
	/**
	 * This is set only by a real pull-down. The first load leaves it at -1, so now minus -1 minus
	 * REFRESH_ANIMATION_SHOW_TIME is positive and there is no delay.
	 */
	private long mRefreshStartTime = -1;

	private RemoteCallback mRemoteCallback = new RemoteCallback() {

		@Override
		public void onRemoteCallback(int cmd,
				BaseRemoteInterface mInterfaceBase) {
			// Any failed request ends the refresh and shows the error background, whatever the
			// cmd.
			if (!mInterfaceBase.isOperationSuccess()) {
				mRefreshableView.onRefreshComplete();
				showContent(BackGroundType.DEFAULT_ERROR);
				return;
			}

			switch (cmd) {
			case NetCommand.QUERY_TOPIC_CATEGORY_DIGEST:
				QueryTopicContentsPageService topicService = (QueryTopicContentsPageService) mInterfaceBase;
				List<ContentDigestVo> digestList = topicService
						.getResult();
				validateRefreshTime(digestList);
				break;
			case NetCommand.GET_CONTENT_LIST:
				ContentIndexDigestService digestService = (ContentIndexDigestService) mInterfaceBase;
				validateRefreshTime(digestService.getDigestList());
				break;
			}
		}
	};

	/**
	 * Example: with a show time of 1000 ms and a reply 300 ms after the pull, delayTime is -700,
	 * becomes 700, and the list updates 700 ms later; a reply after 1500 ms updates at once.
	 * Pull-up results are never delayed.
	 */
	private void validateRefreshTime(final List<ContentDigestVo> digestList) {
		if ("new".equals(mCurrentOperator)) {
			long delayTime = System.currentTimeMillis() - mRefreshStartTime
					- Constant.REFRESH_ANIMATION_SHOW_TIME;

			if (delayTime < 0) {
				delayTime = -delayTime;
			} else {
				handleRefresh(digestList);
				return;
			}

			mHandler.postDelayed(new Runnable() {

				public void run() {
					handleRefresh(digestList);
				}
			}, delayTime);
		} else {
			handleRefresh(digestList);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_category_details);

		UIHelper.initWindowByDrawble(this);
		initView();
		initData();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.prompt).setVisibility(View.GONE);
	}

	private void initContentListView() {
		mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
		mListView = mRefreshableView.getRefreshableView();

		// BOTH enables pull-down for the newest page and pull-up for older pages.
		mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		mRefreshableView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mRefreshStartTime = System.currentTimeMillis();
						loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
					}
				});

		// 点击事件
		mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is used as the adapter index; header rows report a negative id and are
				// skipped.
				if (id >= 0) {
					Object obj = mAdapter.getItem((int) id);
					if (obj instanceof ContentDigestVo) {
						IntentSelector.openActivity(
								TopicCategoryDetailActivity.this,
								(ContentDigestVo) obj,
								IntentSelector.JUMP_TRANSLATEE_TOLEFT);
					}
				}
			}
		});

		// 初始化Adapter
		mAdapter = new NewsListAdapter(this);
		mRefreshableView.setAdapter(mAdapter);
	}

	private void handleRefresh(List<ContentDigestVo> digestList) {

		// A null list only ends the refresh and leaves the current list and background as they
		// are.
		if (digestList == null) {
			mRefreshableView.onRefreshComplete();
			L.e("专题分类列表为null");
			return;
		} else if (digestList.isEmpty()
				&& "new".equals(mCurrentOperator)) {
			// An empty pull-down result keeps the current list instead of clearing it.
			mRefreshableView.onRefreshComplete();
			L.i("专题列表为空");
			return;
		}

		if ("new".equals(mCurrentOperator)) {
			// The header's last-update key is per topic and category, and it is stamped only after
			// a non-empty pull-down.
			mPtrClockHeader.setLastUpdateTime("topicId:" + mTopic.getTopicId()
					+ " categoryId:" + mCategoryId,
					System.currentTimeMillis());
			mRefreshableView.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
			mAdapter.clear();
			mAdapter.appendList(digestList, false);
		} else if ("old".equals(mCurrentOperator)) {
			if (digestList != null && !digestList.isEmpty()) {
				// pos is the first appended row, counting list headers, so the view jumps to the
				// start of the new page.
				int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
				mAdapter.appendList(digestList, true);
				View childView = mListView.getChildAt(0);

				if (mListView != null && childView != null) {
					// Division binds first: a 1000-pixel list with a 200-pixel first row gives
					// 900, which places the first new row near the bottom.
					int yOffset = mListView.getHeight() - childView.getHeight()
							/ 2;
					mListView.setSelectionFromTop(pos, yOffset);
				}

				L.i("专题id:" + mTopic.getTopicId() + " 专题分类id:"
						+ mCategoryId + " 当前新闻条目数:" + mAdapter.getCount());
			} else {
				T.showShort(this, getString(R.string.no_more_news),
						2);
				L.i("专题id:" + mTopic.getTopicId() + " 专题分类id:"
						+ mCategoryId + " 新闻条目总数:" + mAdapter.getCount());
			}
		}
		mRefreshableView.onRefreshComplete();
		showContent(BackGroundType.CONTENT);
	}

	private void loadData(Constant.ActionType actionType) {
		ContentDigestVo digest = null;
		switch (actionType) {
		case PULL_DOWN_TO_REFRESH:
			mCurrentOperator = "new";
			break;
		case PULL_UP_TO_LOAD_MORE:
			mCurrentOperator = "old";
			// With nothing loaded there is no item to take a cursor from, so the pull-up ends
			// without a request.
			if (mAdapter.getCount() == 0) {
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				mRefreshableView.onRefreshComplete();
				return;
			}
			// This last item's sort date is sent as the date argument together with "old".
			digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
			break;
		default:
			return;
		}

		// date stays null for a pull-down.
		String date = null;
		if (digest != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			date = sdf.format(digest.getSortDate());
		}

		setOnRemoteCallBack(mRemoteCallback);

		switch (mDataSource) {
		case -1:
			invokeRemoteInterface(new QueryTopicContentsPageService(
					mTopic.getTopicId().toString(), mCategoryId, date,
					Constant.PAGE_COUNT, mCurrentOperator));
			break;
		case 1:
			invokeRemoteInterface(new ContentIndexDigestService(
					mCategoryId, null, date, Constant.PAGE_COUNT,
					mCurrentOperator));
			break;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mTopicName = (TextView) findViewById(R.id.name);
		initTitleBar();
		initContentListView();
		// On a load error the listener resets the background and reruns initData, which re-reads
		// the extras and loads again as a pull-down.
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	// 此界面没有左滑手势
	protected void initFinishGesture() {
	}

	@Override
	protected void initData() {
		super.initData();
		mTopic = (TopicInfoVo) getIntent().getSerializableExtra(
				"news_detail");
		mCategoryId = getIntent().getStringExtra(TOPIC_CATEGORY_ID);
		mCategoryName = getIntent().getStringExtra(TOPIC_CATEGORY_NAME);
		mDataSource = getIntent().getIntExtra(DATA_SOURCE, -1);

		// A missing topic or category id closes the screen before the header is set up or any
		// request is sent.
		if (mTopic == null || mCategoryId == null || mCategoryId == null) {
			T.showShort(this, "数据异常", 2);
			finish();
			return;
		}

		mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
		mPtrClockHeader.setLastUpdateTime("topicId:" + mTopic.getTopicId()
				+ " categoryId:" + mCategoryId, -1);
		mRefreshableView.setPullListener(mPtrClockHeader);

		// 设置专题分类名称
		mTopicName.setText(mCategoryName);
		TextView titleCtrl = (TextView) findViewById(R.id.title);
		titleCtrl.setVisibility(View.VISIBLE);
		titleCtrl.setText(mTopic.getTopicName());

		// The first load goes through the pull-down path, so its reply replaces the adapter
		// contents.
		loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation slides this screen out to the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	public class TopicCategory {
		public String mTitle;
		public String mDescription;
	}
}
