/*
 * Lists the columns the logged-in user subscribes to, fetched from the server, and lets each row
 * either open the column detail screen or unsubscribe from it. loadData sends
 * SpecialColumnGetListService on becoming the visible page, on every resume, on every pull-down
 * and as a retry after a load error. That request and the unsubscribe request,
 * DeleteSpecialColumnService, both answer through mRemoteCallback, which dispatches on the command
 * id. mRemovingChannel links an unsubscribe click to its reply: it is set before the request goes
 * out and read when the reply arrives, to drop the column from the local subscription table and
 * from the adapter. It is cleared after either outcome, so only one unsubscribe runs at a time.
 */
package com.pritazo.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.activity.ColumnDetailActivity;
import com.pritazo.news.adapter.MySubscribeAdapter;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.ColumnSubscribeManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.DeleteSpecialColumnService;
import com.pritazo.news.net.api.SpecialColumnGetListService;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.PtrClockHeader;

/**
 * 我的订阅Fragment: the columns the user subscribed. A row opens the column, its button
 * unsubscribes it.
 */
public class MySubscribeFragment extends BaseCtrlFragment {

	/**
	 * Also the key under which the pull header keeps this list's last refresh time.
	 */
	private static final String TAG = "MySubscribeFragment";

	private PullToRefreshListView mRefreshableView;
	private ListView mListView;
	private MySubscribeAdapter mAdapter;
	private PtrClockHeader mPtrClockHeader;
	/**
	 * Read once in initView; both loadData and the unsubscribe click pass its user id through
	 * Integer.valueOf.
	 */
	private User mUser;

	/** The column whose unsubscribe request is on its way. */
	private UserChannelVo mRemovingChannel;

	public static MySubscribeFragment newInstance() {
		return new MySubscribeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_news, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// After a failed load, the retry puts the default background back and asks for the list
		// again.
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				loadData();
			}
		});

		mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
		// Only pulling down from the top refreshes; nothing loads more rows at the bottom.
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mRefreshableView.getRefreshableView();
		mAdapter = new MySubscribeAdapter(getActivity(), mOnItemClickListener);
		mListView.setAdapter(mAdapter);
		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
		// Until the first successful load, the time kept under TAG is -1; handleChannelList
		// replaces it with the current time.
		mPtrClockHeader.setLastUpdateTime(TAG, -1);
		mRefreshableView.setPullListener(mPtrClockHeader);

		mUser = Config.getInstance().getUser(AppContext.getInstance());
	}

	/**
	 * Both requests of this fragment report here, and the command id picks the handler.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int id, BaseRemoteInterface remote) {
			switch (id) {
			case NetCommand.SPECIAL_COLUMN_GET_LIST:
				handleChannelList((SpecialColumnGetListService) remote);
				break;
			case NetCommand.DELETE_SPECIAL_COLUMN:
				handleUnsubscribe(remote);
				break;
			}
		}
	};

	private void handleChannelList(SpecialColumnGetListService service) {
		// Ends the refresh animation before the success check, so it also stops when the load
		// fails.
		mRefreshableView.onRefreshComplete();
		if (!service.isOperationSuccess()) {
			showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			return;
		}
		showContent(BaseCtrlActivity.BackGroundType.CONTENT);
		mPtrClockHeader.setLastUpdateTime(TAG, System.currentTimeMillis());
		// Clearing before appending replaces the whole list, so a refresh never shows a column
		// twice.
		mAdapter.clear();
		mAdapter.appendDataList(service.getResult(), true);
	}

	/**
	 * On success, the column is deleted from the local subscription table and from the adapter by
	 * its channel id, compared as strings, and a success toast is shown. On failure only the
	 * failure toast is shown.
	 */
	private void handleUnsubscribe(BaseRemoteInterface service) {
		if (service.isOperationSuccess()) {
			String channelId = mRemovingChannel.getChannelId().toString();
			ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.deleteSubscribeColumns(channelId);
			// The row is looked up by id rather than by the clicked position, because the list may
			// have been reloaded while the request was pending; only the first match is removed.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (channelId.equals(mAdapter.getItem(i).getChannelId().toString())) {
					mAdapter.remove(i);
					break;
				}
			}
			T.showShort(getActivity(), "退订成功", 1);
		} else {
			T.showShort(getActivity(), "退订失败", 0);
		}
		// Cleared in both branches, so a failed unsubscribe does not block the next one.
		mRemovingChannel = null;
	}

	/** Row: open the column; subscribe button: unsubscribe, one request at a time. */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getPositionForView finds the list row that holds the clicked child, and subtracting
			// the header count turns it into an adapter index: with one header, the view at list
			// position 3 is item 2. The range check drops clicks that fall on headers or on views
			// no longer in the list.
			int position = mListView.getPositionForView(v) - mListView.getHeaderViewsCount();
			if (position < 0 || position >= mAdapter.getCount()) {
				return;
			}
			UserChannelVo channel = mAdapter.getItem(position);
			// The whole-row view opens the column; any other clickable view in the row
			// unsubscribes.
			if (v.getId() == R.id.my_subscribe_itemclik) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("news_detail", channel);
				IntentSelector.openActivity(getActivity(), ColumnDetailActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
			} else if (mRemovingChannel == null) {
				mRemovingChannel = channel;
				UserChannel column = new UserChannel();
				column.setChannelId(channel.getChannelId());
				column.setUserId(Integer.valueOf(mUser.getUserId()));
				// The callback is set again before each request is invoked.
				setOnRemoteCallBack(mRemoteCallback);
				invokeRemoteInterface(new DeleteSpecialColumnService(column));
				MobclickAgent.onEvent(getActivity(), "subscribe_off");
			}
		}
	};

	/**
	 * Asks for the subscribed columns; with no saved user or user id, nothing is sent and the list
	 * stays as it is.
	 */
	private void loadData() {
		// Without a user id there is nothing to ask for.
		if (mUser == null || mUser.getUserId() == null) {
			return;
		}
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(new SpecialColumnGetListService(Integer.valueOf(mUser.getUserId())));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads when this page becomes the visible one in its pager.
		if (isVisibleToUser) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so columns subscribed elsewhere appear on return; together with
		// setUserVisibleHint, the list can be requested twice.
		loadData();
	}
}
