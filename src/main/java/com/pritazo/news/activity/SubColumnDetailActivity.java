/*
 * Lists a sub-column's news in a pull-to-refresh list fed by ContentIndexDigestService. The first
 * load and pull down ask for the newest page and replace the list; pull up asks for the page older
 * than the last row's sort date and appends it. mCurrentOperator records which kind the latest
 * request was, so the shared callback knows whether to clear the adapter and stamp the header's
 * update time. The header keys that time by TAG plus the channel id, so each sub-column keeps its
 * own.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritazo.activity.R;
import com.pritazo.news.adapter.SubColumnDetailAdapter;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.api.ContentIndexDigestService;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.PtrClockHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The news of a sub-column (news_detail = channel id, subcolumn_name = its name): pull down for
 * the newest, pull up for older ones.
 */
public class SubColumnDetailActivity extends BaseNewsActivity {
	private static final String TAG = "SubColumnDetailActivity";

	private PullToRefreshListView mRefreshableView;
	private PtrClockHeader mPtrClockHeader;
	private SubColumnDetailAdapter mAdapter;
	private String mChannelId;
	/**
	 * Set by loadData to "new" or "old" and read when the reply comes.
	 */
	private String mCurrentOperator = "none";

	/** A header row among the news rows of SubColumnDetailAdapter and SubColumnDetailAdapter1. */
	public static class Category {
		public String mTitle;
		public String mDescription;
		public int mCount;
	}

	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface result) {
			// The pull indicator stops on every reply, success or not.
			mRefreshableView.onRefreshComplete();
			ContentIndexDigestService service = (ContentIndexDigestService) result;
			if (!service.isOperationSuccess()) {
				// A failed load keeps rows already shown; only an empty list switches to the error
				// background.
				if (mAdapter.getCount() == 0) {
					showContent(BackGroundType.DEFAULT_ERROR);
				}
				return;
			}
			List<ContentDigestVo> digestList = service.getDigestList();
			if (digestList == null) {
				digestList = new ArrayList<ContentDigestVo>();
			}
			// A newest-page reply clears the list and records the time; an older-page reply
			// appends, with a notice when it brings nothing.
			if ("new".equals(mCurrentOperator)) {
				mPtrClockHeader.setLastUpdateTime(TAG + mChannelId, System.currentTimeMillis());
				mAdapter.clear();
			} else if (digestList.isEmpty()) {
				T.showShort(SubColumnDetailActivity.this, getString(R.string.no_more_news), 2);
			}
			// Copied into an Object list, the element type the adapter takes.
			mAdapter.appendDataList(new ArrayList<Object>(digestList), true);
			showContent(BackGroundType.CONTENT);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_details);
		UIHelper.initWindowByDrawble(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mChannelId = getIntent().getStringExtra("news_detail");
		initTitleBar();
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getIntent().getStringExtra("subcolumn_name"));

		mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
		// BOTH enables both pull directions, which map to the two OnRefreshListener2 callbacks
		// below.
		mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
		// Without category rows the adapter has the three news view types only.
		mAdapter = new SubColumnDetailAdapter(this, SubColumnDetailAdapter.TYPE_SUM - 1);
		mRefreshableView.setAdapter(mAdapter);
		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView gives header and footer rows id -1; other ids come from the adapter and
				// are used here as its index.
				if (id >= 0) {
					IntentSelector.openActivity(SubColumnDetailActivity.this, (ContentDigestVo) mAdapter.getItem((int) id), IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			}
		});
		mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
		mPtrClockHeader.setLastUpdateTime(TAG + mChannelId, -1);
		mRefreshableView.setPullListener(mPtrClockHeader);
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		setOnRemoteCallBack(mRemoteCallback);
		loadData(false);
	}

	/**
	 * older: the page before the last item shown, else the newest page.
	 */
	private void loadData(boolean older) {
		String date = null;
		if (older) {
			// Pulling up on an empty list has no last row to page from, so the indicator stops and
			// no request is made.
			if (mAdapter.getCount() == 0) {
				mRefreshableView.onRefreshComplete();
				return;
			}
			ContentDigestVo last = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
			// The last row's sort date is the cursor for the page before it, formatted with
			// 24-hour hours.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(last.getSortDate());
		}
		mCurrentOperator = older ? "old" : "new";
		// The newest page sends a null date; both kinds ask for Constant.PAGE_COUNT items.
		invokeRemoteInterface(new ContentIndexDigestService(mChannelId, null, date, Constant.PAGE_COUNT, mCurrentOperator));
	}
}
