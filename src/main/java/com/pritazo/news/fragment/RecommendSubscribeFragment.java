/*
 * Lists recommended channels for the logged-in user in a pull-to-refresh list, with page-based
 * loading and one-tap subscription. loadData picks the page number from the action type and sends
 * GetRecommendUserChannelService. It runs on resume, when the fragment becomes visible, on pull
 * gestures and on error retry. mRemoteCallback routes each response by command: list pages go to
 * handleRecommendChannel and subscription results go to handleAddColumn. Subscribing writes the
 * channel to ColumnSubscribeManager first and removes it again if the server call fails. mUser,
 * read in initView, gates both loading and clicks.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ReUserChannelVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.activity.ColumnDetailActivity;
import com.pritazo.news.adapter.RecommendSubscribeAdapter;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.ColumnSubscribeManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.GetRecommendUserChannelService;
import com.pritazo.news.net.api.InsertSpecialColumnService;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.PtrClockHeader;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 推荐订阅Fragment
 */
public class RecommendSubscribeFragment extends  BaseCtrlFragment {

	private static final String TAG = "RecommendSubscribeFragment";

	/** 下拉刷新的列表View */
	private PullToRefreshListView mRefreshableView;

	/** ListView */
	private ListView mListView;

	/** StartTime of RefreshLoading */
	private long mRefreshStartTime = -1;

	private RecommendSubscribeAdapter mAdapter;

	private PtrClockHeader mPtrClockHeader;

	/** 列表请求页码参数 */
	private int mPageNo = 1;

	/** 根view */
	private View mRootView;

	/** 保存当前用户 */
	private User mUser;

	/** 当前添加栏目的位置 */
	private int mCurrentAddPosition = -1;

	/** 当前的操作类型 */
	private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;

	public static RecommendSubscribeFragment newInstance() {
		return new RecommendSubscribeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");
		mRootView = inflater.inflate(R.layout.fragment_news, container, false);
		initView(mRootView);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		// 网络错误监听器
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				RecommendSubscribeFragment.this.showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				RecommendSubscribeFragment.this.loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			}
		});

		mRefreshableView = (PullToRefreshListView) rootView
				.findViewById(R.id.refreshable_view);
		// BOTH enables pull-down refresh and pull-up load-more; the label override that follows
		// applies only to the end (footer) loading layout.
		mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		mListView = mRefreshableView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.item_recommend_subscribe_seperator));
		mListView.setDividerHeight(DensityUtils.dp2px(AppContext.getInstance(), 15));
		mAdapter = new RecommendSubscribeAdapter(getActivity(), mOnChildItemClickListener);
		mListView.setAdapter(mAdapter);

		mAdapter.notifyDataSetChanged();
		mListView.setSelection(0);
		// The ListView shows this view whenever the adapter is empty.
		mListView.setEmptyView(View.inflate(getContext(), R.layout.item_subscribe_null, null));

		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Recorded so the page-1 response can wait until the refresh animation has run for
				// its minimum time.
				mRefreshStartTime = System.currentTimeMillis();
				MobclickAgent.onEvent(getActivity(), "news_list_new");
				loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				MobclickAgent.onEvent(getActivity(), "news_list_old");
				loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});

		// 下拉刷新
		mPtrClockHeader = (PtrClockHeader) rootView
				.findViewById(R.id.ptr_clock_header);
		mPtrClockHeader.setLastUpdateTime(TAG, -1);
		// The clock header follows pull gestures from the list and uses TAG as the key for its
		// last-update time.
		mRefreshableView.setPullListener(mPtrClockHeader);
		mPtrClockHeader.setChannelName(TAG);
		
		// Read only here, so a login after the view is built is not seen until initView runs
		// again.
		mUser = Config.getInstance().getUser(AppContext.getInstance());
	}


	/**
	 * 跳转到栏目对应的Activity
	 */
	private void enterSpecialColumnActivity(ReUserChannelVo reChannel) {
		Bundle bundle = new Bundle();
		// A missing status is written back onto the source object as the STATUS_NO value in string
		// form, so the detail screen always gets a status.
		if (reChannel.getStatus() == null) {
			reChannel.setStatus(Constant.STATUS_NO.intValue() + "");
		}
		UserChannelVo channel = new UserChannelVo();
		channel.setChannelId(reChannel.getChannelId());
		channel.setStatus(reChannel.getStatus());
		channel.setChannelName(reChannel.getChannelName());
		channel.setChannelDesc(reChannel.getChannelDesc());
		channel.setChannelImg(reChannel.getChannelImg());
		channel.setUserId(Integer.valueOf(mUser.getUserId()));
		channel.setGroupId(reChannel.getGroupId());
		bundle.putSerializable("news_detail", channel);

		Activity parent = getActivity();
		// The screen is not opened when the fragment is detached or its activity is finishing.
		if (parent != null && !parent.isFinishing()) {
			IntentSelector.openActivity(parent, ColumnDetailActivity.class,
					bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
		}
	}

	/**
	 * 处理加入栏目
	 * 
	 * @param mInterfaceBase
	 */
	private void handleAddColumn(BaseRemoteInterface mInterfaceBase) {
		// 1. 检测当前的Fragment是否可用
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		InsertSpecialColumnService insert = (InsertSpecialColumnService) mInterfaceBase;
		if (insert.isOperationSuccess()) {
			// 更新栏目的订阅状态
			mAdapter.updateChannelStatus(insert.getChannel());
			T.showShort(getActivity(), "订阅成功", 1);
		} else {
			// 订阅失败，删除点击时写入的本地订阅
			ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.deleteSubscribeColumns(String.valueOf(insert.getChannel().getChannelId()));
			T.showShort(getActivity(), "订阅失败", 0);
		}
		mCurrentAddPosition = -1;
	}

	/**
	 * 添加栏目与推荐栏目的回调
	 */
	BaseCtrlFragment.RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, final BaseRemoteInterface interfaceBase) {
			switch (cmd) {
			// INSERT_SPECIAL_COLUMN goes to the add-column handler and GET_RECOMMEND_USER_CHANNEL
			// to the recommended-channel list.
			case NetCommand.INSERT_SPECIAL_COLUMN:
				handleAddColumn(interfaceBase);
				break;
			case NetCommand.GET_RECOMMEND_USER_CHANNEL:
				// Only page-1 responses can be delayed; load-more results are handled at once.
				if (1 == mPageNo) {
					// If the pull started 400 ms ago and REFRESH_ANIMATION_SHOW_TIME is 1000,
					// delayTime is 400 - 1000 = -600, so handling is posted 600 ms later. If no
					// pull-down set mRefreshStartTime (it is still -1, as for a load from
					// onResume), the difference is large and positive and handling runs at once.
					long delayTime = System.currentTimeMillis() - mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME;
					if (delayTime < 0) {
						delayTime = -delayTime;
						mRefreshableView.postDelayed(new Runnable() {
							@Override
							public void run() {
								handleRecommendChannel(interfaceBase);
							}
						}, delayTime);
					} else {
						handleRecommendChannel(interfaceBase);
					}
				} else {
					handleRecommendChannel(interfaceBase);
				}
				break;
			}
		}
	};

	/**
	 * 处理推荐栏目的回调
	 * 
	 * @param interfaceBase
	 */
	private void handleRecommendChannel(BaseRemoteInterface interfaceBase) {
		// 判断当前activity是否可用
		Activity parent = getActivity();
		if (parent == null || parent.isFinishing())
			return;
		// 结束刷新动画
		mRefreshableView.onRefreshComplete();
		
		if (!interfaceBase.isOperationSuccess()) {
			// 请求失败，显示缺省页
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			return;
		}
		// 请求成功 显示内容页
		showContent(BaseCtrlActivity.BackGroundType.CONTENT);
	 	GetRecommendUserChannelService service = (GetRecommendUserChannelService)interfaceBase;
	 	List<ReUserChannelVo> channelList = service.getResult();
		if (1 == mPageNo) {
			// 1.如果是刷新操作，首先清空数据，然后追加所有栏目
			if (channelList != null && !channelList.isEmpty()) {
				mAdapter.clear();
				mAdapter.appendDataList(channelList, false);
			}
		} else {
			// 2.出现分页操作
			if (channelList != null && !channelList.isEmpty()) { // 2.1.服务器反馈还有更多栏目
				// Taken before the append, this is the list position the first new row will
				// occupy, counting header views.
				int footerIndex = mAdapter.getCount() + mListView.getHeaderViewsCount();
				// 总高度-footer的高度
				mAdapter.appendDataList(channelList, true);
				// Places the first new row so its top sits one footer height above the list
				// bottom; for example, a 1200 px list and a 100 px footer give an offset of 1100.
				int offset = mListView.getHeight()
						- mRefreshableView.getFooterSize();
				mListView.setSelectionFromTop(footerIndex, offset);
			} else { // 2.2.已经没有更多分页数据了
				T.showShort(parent, "没有更多栏目了", 2);
				mRefreshableView.onRefreshComplete();
			}
		}
	}

	/**
	 * Each time the fragment becomes visible the first page is requested again, in addition to the
	 * request made in onResume.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
		}
	}


	/** ItemAdapter中的图文框的点击事件监听器 */
	private View.OnClickListener mOnChildItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 1. 首先判断当前用户是否已经登录
			if (mUser != null && mUser.getUserId() != null) {
				// Only visible rows are scanned. i is a ListView position, so i minus the first
				// visible position gives the child index and i minus the header count gives the
				// adapter index.
				for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition()
						&& mAdapter.getCount() > 0; i++) {
					View itemRoot = mListView.getChildAt(i - mListView.getFirstVisiblePosition()).findViewById(R.id.item_recommend);
					// Rows with no item_recommend view are skipped.
					if (itemRoot == null) {
						continue;
					}
					View head = itemRoot.findViewById(R.id.head);
					View subscribe = head.findViewById(R.id.subscribe);
					View bigClickView = head.findViewById(R.id.big_subscribe);
					// Either subscribe control starts a subscription for that row and ends the
					// scan.
					if (v == subscribe || v == bigClickView) {
						mCurrentAddPosition = i;
						insertSpecialColumn(mAdapter.getItem(i - mListView.getHeaderViewsCount()));
						return;
					}
					int [] itemIds = new int [] {R.id.item1, R.id.item2, R.id.item3};
					//检查点击否为具体位置
					for (int j = 0; j < itemIds.length; j++) {
						View item = itemRoot.findViewById(itemIds[j]);
						if (v == item) {
							ReUserChannelVo channel = mAdapter.getItem(i - mListView.getHeaderViewsCount());
							List<ContentDigestVo> digestList = channel.getSpecialContentList();
							// A tap on the jth thumbnail opens the jth digest only if the channel
							// has at least j+1 digests; with two digests, a tap on item3 (j=2)
							// does nothing.
							if (digestList != null && digestList.size() >= j + 1) {
								IntentSelector.openActivity(getActivity(), digestList.get(j), IntentSelector.JUMP_TRANSLATEE_TOLEFT);
							}
							return;
						}
					}
					//检查是否前往详情点击
					View more = itemRoot.findViewById(R.id.more);
					// Unlike the other matches, this one keeps scanning after it opens the column
					// screen.
					if (v == more || v == head) {
						enterSpecialColumnActivity(mAdapter.getItem(i - mListView.getHeaderViewsCount()));
						continue;
					}
				}
			} else {
				T.showShort(getActivity(), getString(R.string.retry_tip), 2);
			}
		}
	};


	/**
	 * Func:插入一个新栏目
	 * 
	 * @param channel
	 *            <br/>
	 */
	private void insertSpecialColumn(ReUserChannelVo channel) {
		// Channels already marked STATUS_OK are ignored, so tapping a subscribed row again sends
		// nothing.
		if (channel.getStatus() == null || !Constant.STATUS_OK.toString()
						 .equals(channel.getStatus())) {
			UserChannel column = new UserChannel();
			column.setChannelId(channel.getChannelId());
			column.setChannelImg(channel.getChannelImg());
			column.setChannelName(channel.getChannelName());
			column.setUserId(Integer.valueOf(mUser.getUserId()));
			ColumnSubscribeManager manager = ColumnSubscribeManager
					.getInstance(AppContext.getInstance().getDatabaseHelper());
			// The local subscription is written before the network call; handleAddColumn takes it
			// out again when the call fails.
			manager.insertSubscribeColumns(channel);
			// 调用网络服务
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(new InsertSpecialColumnService(column));
			MobclickAgent.onEvent(getActivity(), "subscribe_on");
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		L.i(TAG, "onStop");
	}

	/**
	 * Func:加载数据 <br/>
	 * 
	 * @param type
	 */
	private void loadData(Constant.ActionType type) {
		// Without a logged-in user that has an id, nothing is requested.
		if(mUser == null || mUser.getUserId() == null) {
			return ;
		}
		switch (type) {
		case AUTO_PULL_DOWN_TO_REFRESH:
		case PULL_DOWN_TO_REFRESH:// 1.首次加载数据或者刷新操作
			mPageNo = 1;
			break;
		case PULL_UP_TO_LOAD_MORE:
			// Load-more on an empty list is refused and the footer spinner is stopped, so the page
			// number does not move past 1 while nothing is shown.
			if (mAdapter.getCount() == 0) {
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				mRefreshableView.onRefreshComplete();
				return;
			}
			mPageNo++;
			break;
		// Any other action type sends nothing.
		default:
			return;
		}
		
		GetRecommendUserChannelService service = new GetRecommendUserChannelService(Integer.valueOf(mUser.getUserId()), mPageNo);
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(service);
	}

	@Override
	public void onResume() {
		super.onResume();
		L.i(TAG, "onResume");
		// Every resume reloads page 1, which replaces the rows when the response is non-empty.
		loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
	}

	@Override
	public void onStart() {
		super.onStart();
		L.i(TAG, "onStart");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.i(TAG, "onDestroyView");
		// Removes the root from its parent container if it is still attached to one.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
		// LeakCanary's RefWatcher reports this fragment if it is still reachable after it should
		// have been garbage collected.
		refWatcher.watch(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Reflection clears the support Fragment's private mChildFragmentManager field on
			// detach. If that field is missing or cannot be accessed in the support library in
			// use, detaching throws a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
