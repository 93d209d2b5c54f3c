/*
 * Shows the content list of one column passed in the intent, lets the user pull down to reload or
 * pull up for older items, and offers a title-bar prompt to subscribe or unsubscribe. loadData
 * stores the direction in mCurrentOperator and sends a ContentIndexDigestService request. The
 * reply returns through mRemoteCallback to handleContentList, where that same operator decides
 * whether the list is replaced or appended. A subscription change is sent to the server first;
 * only a successful reply updates mIsSubscribed, the local ColumnSubscribeManager store and the
 * prompt text, and onResume re-reads that store. initView must run before initData, because
 * loadData reads mColumn and mAdapter.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.adapter.ColumnDetailAdapter;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.ColumnSubscribeManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ContentIndexDigestService;
import com.pritazo.news.net.api.DeleteSpecialColumnService;
import com.pritazo.news.net.api.InsertSpecialColumnService;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.PtrClockHeader;

import java.text.SimpleDateFormat;
import java.util.List;

public class ColumnDetailActivity extends BaseNewsActivity {
	private static final String TAG = "ColumnDetailActivity";
	
	private PullToRefreshListView mRefreshableView;
	private PtrClockHeader mPtrClockHeader;
	private ListView mListView;
	private ColumnDetailAdapter mAdapter;
	private TextView mPrompt;
	
	private UserChannelVo mColumn;
	private boolean mIsSubscribed = false;
	
	/**
	 * Set only on pull-down, so it stays -1 for the first load from initData; the callback then
	 * computes a large positive delay and handles that reply at once.
	 */
	private long mRefreshStartTime = -1;
	private String mCurrentOperator = "none";
	
	/**
	 * Routes every remote reply this activity receives by command code; it is registered again
	 * before each content request in loadData.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		
		@Override
		public void onRemoteCallback(int cmdCode, BaseRemoteInterface result) {
			switch (cmdCode) {
			case NetCommand.GET_CONTENT_LIST:
				final ContentIndexDigestService service = (ContentIndexDigestService) result;
				if ("new".equals(mCurrentOperator)) {
					// Holds a "new" reply until the refresh animation has shown for
					// REFRESH_ANIMATION_SHOW_TIME. For example, if the constant were 1000 and the
					// reply came 400 ms after the pull, delayTime is 400 - 1000 = -600, so
					// handling is posted 600 ms later.
					long delayTime = System.currentTimeMillis() - mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME;
					if (delayTime < 0) {
						delayTime = -delayTime;
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handleContentList(service);
							}
						}, delayTime);
						// Leaving the switch here stops the immediate call below, so the reply is
						// handled once, by the posted Runnable.
						break;
					}
				}
				handleContentList(service);
				break;
			case NetCommand.INSERT_SPECIAL_COLUMN:
				InsertSpecialColumnService insert = (InsertSpecialColumnService) result;
				// mIsSubscribed, the local store and the prompt label change only after the server
				// confirms success; on failure only a toast is shown.
				if (insert.isOperationSuccess()) {
					mIsSubscribed = true;
					ColumnSubscribeManager manager = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper());
					manager.insertSubscribeColumns(mColumn);
					mPrompt.setText("取消订阅");
					T.showShort(ColumnDetailActivity.this, "订阅成功",Toast.LENGTH_LONG);
				} else {
					T.showShort(ColumnDetailActivity.this, "订阅失败",Toast.LENGTH_SHORT);
				}
				break;
			case NetCommand.DELETE_SPECIAL_COLUMN:
				DeleteSpecialColumnService delete = (DeleteSpecialColumnService) result;
				if (delete.isOperationSuccess()) {
					mIsSubscribed = false;

					ColumnSubscribeManager manager = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper());
					// The store is keyed by the channel id as a string, the same form
					// updateTitleBar uses for its lookup.
					manager.deleteSubscribeColumns(mColumn.getChannelId().toString());
					mPrompt.setText("订阅");
					T.showShort(ColumnDetailActivity.this, "退订成功", Toast.LENGTH_LONG);
				} else {
					T.showShort(ColumnDetailActivity.this, "退订失败", Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};
	
	/**
	 * Applies a content reply according to mCurrentOperator: "new" replaces the whole list and
	 * records the refresh time, while "old" appends older items and scrolls to them. Both paths
	 * end the pull indicator and show the content background.
	 */
	private void handleContentList(ContentIndexDigestService service) {
		// A failed reply still counts as usable when the list already holds items, so those items
		// stay visible; a failed reply with an empty list goes to the error branch.
		if (service != null && (service.isOperationSuccess() || mAdapter.getCount() != 0)) {
			if ("new".equals(mCurrentOperator)) {
				mRefreshableView.onRefreshComplete();
				if (service.isOperationSuccess()) {
					// Uses the same per-column key set up in initContentListView, so each column
					// keeps its own last-refresh time.
					mPtrClockHeader.setLastUpdateTime(TAG + mColumn.getChannelId(), System.currentTimeMillis());
					mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
					mAdapter.clear();
					List<ContentDigestVo> digestList = service.getDigestList();
					mAdapter.appendList(digestList, false);
					L.i(TAG, "刷新新闻列表成功，channelId：" + mColumn.getChannelId());
				} else {
					L.i(TAG, "刷新新闻列表失败，channelId：" + mColumn.getChannelId());
				}
			} else if ("old".equals(mCurrentOperator)) {
				if (service.isOperationSuccess()) {
					List<ContentDigestVo> digestList = service.getDigestList();
					L.i(TAG, (digestList == null ? 0 : digestList.size()) + "条历史更新，channelId：" + mColumn.getChannelId());
					if (digestList != null && !digestList.isEmpty()) {
						// Index, in ListView rows, of the first appended item, counting header
						// views. With 20 items and 1 header, pos is 21.
						int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
						mAdapter.appendList(digestList, true);
						View childView = mListView.getChildAt(0);
						if (childView != null) {
							// Places the first new row so that only its upper half shows at the
							// bottom. With a list 800 px high and a 100 px first child, yOffset =
							// 800 - 50 = 750.
							int yOffset = mListView.getHeight() - childView.getHeight() / 2;
							mListView.setSelectionFromTop(pos, yOffset);
						}
					} else {
						// A successful reply with no items means there is no older history; the
						// user gets a tip and the list is left unchanged.
						T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
					}
				} else {
					L.i(TAG, "加载新闻列表失败，channelId：" + mColumn.getChannelId());
				}
				mRefreshableView.onRefreshComplete();
			}
			showContent(BackGroundType.CONTENT);
		} else {
			mRefreshableView.onRefreshComplete();
			T.showShort(this, "数据异常", 2);
			showContent(BackGroundType.DEFAULT_ERROR);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_details);
		UIHelper.initWindowByDrawble(this);
		MobclickAgent.onEvent(this, "subscribe_channel_list");
		initView();
		initData();
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The first load uses the pull-down path, so it sets mCurrentOperator to "new" and fills
		// the list from scratch.
		loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
	}
	
	/**
	 * Sets the initial subscription state from the column's status: "1" starts subscribed, and any
	 * other value starts unsubscribed. onResume later overwrites this from the local store.
	 */
	private void initTitleBar(String title, String prompt) {
		super.initTitleBar();
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		String s;
		if (prompt.equals("1")) {
			mIsSubscribed = true;
			s = "取消订阅";
		} else {
			mIsSubscribed = false;
			s = "订阅";
		}
		TextView titleCtrl = (TextView) findViewById(R.id.title);
		titleCtrl.setVisibility(View.VISIBLE);
		titleCtrl.setText(title);
		
		mPrompt = (TextView) findViewById(R.id.prompt);
		mPrompt.setVisibility(View.VISIBLE);
		mPrompt.setText(s);
		mPrompt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user = Config.getInstance().getUser(AppContext.getInstance());
				// Without a logged-in user id, no request is sent and only a retry tip is shown.
				if (user == null || user.getUserId() == null) {
					T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
					return;
				}
				// Builds the request body from four fields of the intent's column; the user id
				// comes from the column, not from the logged-in user.
				UserChannel column = new UserChannel();
				column.setChannelId(mColumn.getChannelId());
				column.setChannelImg(mColumn.getChannelImg());
				column.setChannelName(mColumn.getChannelName());
				column.setUserId(mColumn.getUserId());
				// mIsSubscribed changes only in the INSERT_SPECIAL_COLUMN/DELETE_SPECIAL_COLUMN
				// callbacks, after the server succeeds. Until then, every tap sends the same
				// request again.
				if (mIsSubscribed) {
					MobclickAgent.onEvent(ColumnDetailActivity.this, "subscribe_off");
					invokeRemoteInterface(new DeleteSpecialColumnService(column));
				} else {
					MobclickAgent.onEvent(ColumnDetailActivity.this, "subscribe_on");
					invokeRemoteInterface(new InsertSpecialColumnService(column));
				}
			}
		});
	}
	
	/**
	 * Translates a pull action into a content request. Pull-down sends no date cursor; pull-up
	 * uses the sort date of the last loaded item, so the server returns items older than it.
	 */
	private void loadData(Constant.ActionType type) {
		ContentDigestVo digest = null;
		
		switch (type) {
		case PULL_DOWN_TO_REFRESH:
			mCurrentOperator = "new";
			break;
		case PULL_UP_TO_LOAD_MORE:
			mCurrentOperator = "old";
			// Loading more needs a last item to act as the cursor, so an empty list sends no
			// request.
			if (mAdapter.getCount() != 0) {
				digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
			} else {
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				return;
			}
			break;

		// Any other action type sends no request.
		default:
			return;
		}
		String date = null;
		if (digest != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The cursor is sent as text, for example "2020-01-31 18:05:00".
			date = sdf.format(digest.getSortDate());
		}
		// The request asks for PAGE_COUNT items. mCurrentOperator ("new" or "old") sets the
		// direction and also decides how the reply is handled.
		ContentIndexDigestService service = new ContentIndexDigestService(
				Integer.valueOf(mColumn.getChannelId())
						.toString(), null, date, Constant.PAGE_COUNT, mCurrentOperator);
		// The callback is registered again before every request, because the GET_CONTENT_LIST reply
		// is routed through it.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(service);
	}
	
	private void initContentListView() {
		mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
		// BOTH enables pulls at the top and the bottom; the listener below maps them to refresh
		// and load-more.
		mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");

		mListView = mRefreshableView.getRefreshableView();
		String columnImgURL = "http://img.news.example"+mColumn.getChannelImg();
		mAdapter = new ColumnDetailAdapter(this,columnImgURL);
		mRefreshableView.setAdapter(mAdapter);
		mRefreshableView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Records when the pull began, so the callback can hold the reply until
						// the refresh animation has shown long enough.
						mRefreshStartTime = System.currentTimeMillis();
						loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
					}
				});
		mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is cast to an index into mAdapter. Header and footer rows get
				// negative ids from ListView's header wrapper, so they are skipped.
				if (id >= 0) {
					ContentDigestVo digest = (ContentDigestVo) mAdapter
							.getItem((int)id);
					IntentSelector.openActivity(ColumnDetailActivity.this, digest,IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			}
		});
		//下拉刷新头部显示该栏目最后一次刷新的时间
		mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
		mPtrClockHeader.setLastUpdateTime(TAG+mColumn.getChannelId(), -1);
		mRefreshableView.setPullListener(mPtrClockHeader);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// The "news_detail" extra must be present: the title bar, the image URL and every request
		// read it.
		mColumn = (UserChannelVo) getIntent().getSerializableExtra("news_detail");
		initTitleBar(mColumn.getChannelName(),mColumn.getStatus());
		initContentListView();
		
		// After a load error, resets the background and runs a fresh pull-down load through
		// initData.
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
	}
	
	/**
	 * Reads the subscription state from the local store, so a change made on another screen shows
	 * when this screen resumes.
	 */
	private void updateTitleBar()
	{
		ColumnSubscribeManager manager = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper());
		mIsSubscribed =  manager.isColumnSubscribed(mColumn.getChannelId().toString());
		if(mIsSubscribed)
		{
			mPrompt.setText("取消订阅");
		}
		else
		{
			mPrompt.setText("订阅");
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		updateTitleBar();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default closing transition with a slide-out to the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
