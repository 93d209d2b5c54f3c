/*
 * Shows one news channel as a pull-to-refresh list of digests, with a banner slider as the list
 * header. A pull down asks for the newest page ("new") and a pull up asks for the page older than
 * the last row ("old"). Each request builds a ContentIndexDigestService and runs it on its own
 * thread; the service reports back through mHandler, which uses mCurrentOperator to route the
 * reply. A "new" reply replaces the list and banners and writes them to the cache, while an "old"
 * reply appends rows. On resume with an empty list, cached rows are shown first. The root view is
 * kept and reused when the view is created again.
 */
package com.pritazo.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.ISearchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.AreaSubscribeActivity;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.activity.NewsSearchActivity1;
import com.pritazo.news.adapter.NewsListAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.Constant.ActionType;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ContentIndexDigestService;
import com.pritazo.news.support.utils.CacheUtils;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.ImageSlider.ImageSliderLayout;
import com.pritazo.news.widget.ImageSlider.ImageSliderLayout.ImageSliderClickListener;
import com.pritazo.news.widget.PtrClockHeader;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsFragment extends BaseCtrlFragment {
	private static final String TAG = "NewsFragment";
	/**
	 * Bundle key for saving mChannel in onSaveInstanceState and reading it back in onCreateView.
	 */
	private static final String NEWS_CHANNEL = "news_channel";
	private NewsListAdapter mAdapter;
	private ListView mListView;
	private PullToRefreshListView mRefreshableView;
	private LinearLayout mFooter;
	private View mToast;
	private TextView mToastMsg;
	/**
	 * "new" while a refresh is pending, "old" while a load-more is pending; it is also passed to
	 * the service. The handler reads only the latest value, and ignores replies while it is
	 * "none".
	 */
	private String mCurrentOperator = "none";
	private View mRootView;
	/**
	 * Holds PULL_DOWN_TO_REFRESH only for a refresh the user pulled, so that handleRefresh shows
	 * the update-count toast just for that case; handleRefresh then resets it to ACTION_NONE.
	 */
	private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;
	private ImageSliderLayout mImageSliderLayout;
	private List<ContentDigestVo> mBannerList;
	private boolean mIsFirst = true;
	private PtrClockHeader mPtrClockHeader;
	/**
	 * Start time of the last user pull, used to hold the refresh animation for a minimum time; it
	 * stays -1 until the first pull.
	 */
	private long mRefreshStartTime = -1;
	/**
	 * Set by the constructor, by the "arguments" bundle or by saved state; most methods
	 * dereference it without a null check.
	 */
	private NewsChannel mChannel;

	/**
	 * Used when the framework re-creates the fragment, in which case the channel comes from the
	 * arguments or the saved state.
	 */
	public NewsFragment() {
	}

	@SuppressLint({ "NewApi", "ValidFragment" })
	public NewsFragment(final NewsChannel newsChannel) {
		this.mChannel = newsChannel;
	}

	/**
	 * Applies a "new" reply on the main thread. On success it stamps the clock header's update
	 * time under the key channel id + area code; id 5 with area "A1" gives "5A1", and a null area
	 * gives "5null". It then removes the rows the reply marks as deleted and, if the reply has
	 * digests, replaces the whole list with them. A failed reply leaves the list unchanged. Both
	 * paths end by showing the content view.
	 */
	private void handleRefresh(ContentIndexDigestService service) {
		L.e("channel name:" + mChannel.getName()
				+ " handleRefresh, onRefreshComplete();");
		mRefreshableView.onRefreshComplete();

		if (service.isOperationSuccess()) {
			mPtrClockHeader.setLastUpdateTime(
					(mChannel.getId() + mChannel.getAreaCode()),
					System.currentTimeMillis());
			mRefreshableView.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
			List<ContentDigestVo> digestList = service.getDigestList();
			mAdapter.cancel(service.getDelList());
			// Counts reply items missing from the current rows, but only when the adapter already
			// holds at least as many rows as the reply. For example, 20 current rows and 20
			// replied rows of which 3 are unknown gives 3. With 10 rows and a reply of 20, the
			// count stays 0 and no toast appears.
			int differenceCount = 0;
			if (digestList != null && !digestList.isEmpty()) {
				L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " digestList: "
						+ digestList.toString());
				List<ContentDigestVo> digests = mAdapter.getHeadList(mAdapter
						.getCount());

				if (digests.size() >= digestList.size()) {
					for (final ContentDigestVo item : digestList) {

						if (!digests.contains(item))
							differenceCount++;

					}
				}
				// Clearing before appending makes the reply the whole list rather than a merge.
				mAdapter.clear();
				mAdapter.appendList(digestList, false);
			}
			List<ContentDigestVo> bannerList = service.getBannerList();
			L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " bannerList: "
					+ bannerList);
			// The digest list is cached even when it is null or empty, but banners are cached only
			// when some arrived, so the last banners survive.
			refreshImageSlider(bannerList);
			CacheUtils.putContentDigestList(
					CacheUtils.getDigestCacheKey(mChannel), digestList);
			if (bannerList != null && !bannerList.isEmpty())
				CacheUtils.putContentDigestList(
						CacheUtils.getBannerCacheKey(mChannel), bannerList);
			// Automatic refreshes skip the toast.
			if (ActionType.PULL_DOWN_TO_REFRESH == mActionType) {
				if (differenceCount > 0) {
					String tips = "有" + differenceCount + "条更新";
					showToast(tips);
				}
				mActionType = ActionType.ACTION_NONE;

			}
			L.i(TAG, "刷新新闻列表成功，channelId：" + mChannel.getId());
		} else {
			L.i(TAG, "刷新新闻列表失败，channelId：" + mChannel.getId());
		}

		if (mIsFirst) {// 第一次刷新
			mIsFirst = false;
		}
		showContent(BaseCtrlActivity.BackGroundType.CONTENT);
	}

	/**
	 * A null or empty list keeps the banners already shown.
	 */
	private void refreshImageSlider(List<ContentDigestVo> bannerList) {
		if (bannerList != null && !bannerList.isEmpty()) {
			mBannerList = bannerList;
			mImageSliderLayout.addSliders(mBannerList, mSliderClickListener);
		}
	}

	/**
	 * Opens the tapped banner's detail, and does nothing while the fragment has no activity.
	 */
	ImageSliderClickListener mSliderClickListener = new ImageSliderClickListener() {

		@Override
		public void onImageSliderClick(ContentDigestVo digest) {
			if (digest != null) {
				Activity act = getActivity();
				if (act != null) {
					IntentSelector.openActivity(act, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			} else {
				L.e("NewsFragment.imageSliderClickListener, null digest");
			}
		}
	};
	/**
	 * Bound to the looper of the thread that creates the fragment. It drops replies that arrive
	 * after the activity has gone or is finishing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			Activity parent = getActivity();
			if (parent == null || parent.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case NetCommand.GET_CONTENT_LIST:
				L.e("channel name:" + mChannel.getName() + " 获取新闻列表");
				final ContentIndexDigestService service = (ContentIndexDigestService) msg.obj;
				if ("new".equals(mCurrentOperator)) {
					L.e("channel name:" + mChannel.getName() + " 刷新结束");
					// Keep the refresh animation visible for at least REFRESH_ANIMATION_SHOW_TIME.
					// For example, a reply 300 ms after the pull gives -700, so handling waits 700
					// ms. If no pull start time was recorded (-1), the value is large and positive,
					// so handling runs at once.
					long delayTime = (System.currentTimeMillis()
							- mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME);
					if (delayTime < 0) {
						delayTime = -delayTime;
						// Posted on this handler, so removeCallbacksAndMessages in onDestroyView
						// or onDestroy also cancels a delayed refresh.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								handleRefresh(service);
							}
						}, delayTime);
					} else {
						handleRefresh(service);
					}
				} else if ("old".equals(mCurrentOperator)) {
					if (service.isOperationSuccess()) {
						List<ContentDigestVo> digestList = service
								.getDigestList();

						L.i(TAG, (digestList == null ? 0 : digestList.size())
								+ "条历史更新，channelId：" + mChannel.getId());

						if (digestList == null || digestList.isEmpty()) {
							T.showShort(AppContext.getInstance(),
									getString(R.string.no_more_news),
									2);
						} else {
							// Position of the first appended row counts the header views. With 20
							// rows and 1 header, row 21 is placed with its top at list height
							// minus footer size; for a 1000 px list and an 80 px footer that is
							// 920, just above the footer.
							int count = mAdapter.getCount()
									+ mListView.getHeaderViewsCount();
							mAdapter.appendList(
									digestList,
									true);
							int yOffset = mListView.getHeight()
									- mRefreshableView.getFooterSize();
							mListView.setSelectionFromTop(count, yOffset);
						}
					} else {
						L.i(TAG, "加载新闻列表失败，channelId：" + mChannel.getId());
					}
					// Runs on success and on failure, so the pull-up animation always stops.
					mRefreshableView.onRefreshComplete();
				}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");

		// 初始化渠道
		if (savedInstanceState != null) {
			mChannel = (NewsChannel) savedInstanceState
					.getSerializable(NEWS_CHANNEL);
		}
		// Arguments are read after the saved state, so when both are present the arguments decide
		// the channel.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mChannel = (NewsChannel) bundle
					.getSerializable("arguments");
		}

		// 初始化UI
		if (mRootView == null) { // 可能多次调用onCreateView，必须防止出现多个root view
			mRootView = inflater.inflate(R.layout.fragment_news, container,
					false);

			initView(mRootView);
			L.e("channel name:" + mChannel.getName() + " onCreateView, initView;");
		} else {
			// 回到顶部并触发刷新
			mListView.post(new Runnable() {

				@Override
				public void run() {
					mListView.setSelection(0);
					mRefreshableView.setMode(Mode.PULL_FROM_START);
					mRefreshableView.setMode(Mode.BOTH);
					mRefreshableView.setRefreshing(true);
					L.e("channel name:" + mChannel.getName() + " channel id:"
							+ mChannel.getId()
							+ "onCreateView, setRefreshing(true);");

				}
			});
		}

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The toast stays hidden until showToast makes it visible.
	 */
	private void initToast(View rootView) {
		// 初始化最新数据toast
		mToast = rootView.findViewById(R.id.toast);
		mToastMsg = (TextView) rootView.findViewById(R.id.new_data_toast_message);
		mToast.setVisibility(View.GONE);
	}

	// 弹出toast
	private void showToast(final String msg) {
		if (mToast == null || mToastMsg == null)
			return;
		mToast.postDelayed(new Runnable() {

			@Override
			public void run() {
				mToast.setVisibility(View.VISIBLE);
				mToastMsg.setText(msg);
				mToast.postDelayed(new Runnable() {

					@Override
					public void run() {
						final AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
						aa.setDuration(1000);
						mToast.startAnimation(aa);
						aa.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mToast.setVisibility(View.GONE);
							}
						});
					}
				}, 500);
			}
		}, 300);
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// 初始化toast
		initToast(rootView);
		// PullToRefresh listview
		mRefreshableView = (PullToRefreshListView) rootView
				.findViewById(R.id.refreshable_view);
		mListView = mRefreshableView.getRefreshableView(); // 获得listview

		mRefreshableView.setMode(Mode.BOTH); // 设置下拉pull down以及上拉pull up刷新

		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");

		mFooter = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null); // 底部

		View headBanner = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_banner, null);

		mImageSliderLayout = (ImageSliderLayout) headBanner
				.findViewById(R.id.image_slider);
		// 显示切换地域
		if ((mChannel != null && Constant.LOCAL_CHANNEL_ID == mChannel.getId()
				&& mChannel.getAreaCode() != null && !Constant.HUNAN_AREA_CODE
				.equals(mChannel.getAreaCode()))
				|| (mChannel != null && 1 == mChannel
						.getIsLocal())) {
			mImageSliderLayout.setAreaSwitchVisibility(View.VISIBLE);
		} else {
			mImageSliderLayout.setAreaSwitchVisibility(View.GONE);
		}

		mImageSliderLayout
				.setAreaSwitchClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any exception from switchArea is printed and swallowed, so a tap on the
						// switch cannot crash the screen.
						try {
							switchArea();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		L.e("channel name:" + mChannel.getName() + " listview child count:"
				+ mListView.getChildCount());
		mListView.addHeaderView(headBanner);
		mAdapter = new NewsListAdapter(getActivity()); // 获取adapter
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(0);

		mRefreshableView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Read by the handler to keep the refresh animation showing for at least the
				// minimum time.
				mRefreshStartTime = System.currentTimeMillis();
				MobclickAgent.onEvent(getActivity(), "news_list_new");
				L.e("channele name:" + mChannel.getName()
						+ " onPullDownToRefresh");
				loadData(ActionType.PULL_DOWN_TO_REFRESH);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				MobclickAgent.onEvent(getActivity(), "news_list_old");
				loadData(ActionType.PULL_UP_TO_LOAD_MORE);

			}
		});

		mRefreshableView.setSearchListener(new ISearchListener() {

			@Override
			public void onSearchViewClicked() {
				Activity act = getActivity();
				if (act != null) {
					IntentSelector.openActivity(act, NewsSearchActivity1.class,
							null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// For header rows ListView reports id -1, so taps on the banner are ignored. For
				// other rows the id is used as an index into the adapter.
				if (id >= 0) {
					ContentDigestVo digest = (ContentDigestVo) mAdapter
							.getItem((int) id);
					enterDetailActivity(digest);
				}
			}

		});
		mPtrClockHeader = (PtrClockHeader) rootView
				.findViewById(R.id.ptr_clock_header);
		// Uses the same key as handleRefresh, with -1 meaning no update time yet.
		mPtrClockHeader.setLastUpdateTime(
				(mChannel.getId() + mChannel.getAreaCode()), -1);
		mRefreshableView.setPullListener(mPtrClockHeader);
		mPtrClockHeader.setChannelName(mChannel.getName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detaching, clears the support Fragment's private child manager field by
		// reflection. If the field is absent, the reflection error is rethrown as a
		// RuntimeException.
		try {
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

	/**
	 * Does nothing while the fragment is detached.
	 */
	public void enterDetailActivity(ContentDigestVo digest) {
		Activity act = getActivity();
		if (act != null) {
			IntentSelector
					.openActivity(act, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
		}
	}

	private ContentDigestVo getRefreshDigest() {
		return null;
	}

	/**
	 * 获取数据
	 */
	private void loadData(Constant.ActionType type) {
		// Because getRefreshDigest returns null, a refresh always has isFirstUpdate true and sends
		// no date.
		ContentDigestVo digest;
		switch (type) {
		case AUTO_PULL_DOWN_TO_REFRESH:
		case PULL_DOWN_TO_REFRESH:
			mCurrentOperator = "new";
			digest = getRefreshDigest();
			boolean isFirstUpdate = digest == null ? true : false;

			if (ActionType.PULL_DOWN_TO_REFRESH == type) {
				mActionType = ActionType.PULL_DOWN_TO_REFRESH;
			}
			boolean isConnected = NetUtils.isConnected(AppContext
					.getInstance());
			if (!isConnected) {
				showToast(getString(R.string.network_error));
			}
			int count = mAdapter.getCount();
			// With isFirstUpdate true this reduces to connected and non-empty, which goes straight
			// to the network. Otherwise cached rows are appended. An empty list with no cache also
			// goes to the network, even offline. In the remaining cases the cached rows are shown
			// and no request is made here.
			if ((!isFirstUpdate || isConnected) && count > 0) {
				break;
			} else { // 刷新
				List<ContentDigestVo> digestList = CacheUtils
						.getContentDigestList(CacheUtils
								.getDigestCacheKey(mChannel));

				if (digestList != null && digestList.size() > 0) {
					mAdapter.appendList(digestList, false);
				} else {
					// 没有缓存数据，直接从网络获取
					if (count == 0 && (digestList == null || digestList.isEmpty())) {
						break;
					}
				}

				List<ContentDigestVo> bannerList = CacheUtils
						.getContentDigestList(CacheUtils
								.getBannerCacheKey(mChannel));
				refreshImageSlider(bannerList);
				// 取消刷新动画
				mRefreshableView.post(new Runnable() {

					@Override
					public void run() {
						mRefreshableView.onRefreshComplete();
					}
				});
				showContent(BaseCtrlActivity.BackGroundType.CONTENT);
				// 第一次更新且没有网络,则不走自动刷新
				if (isFirstUpdate && !isConnected) {
					return;
				}
				mRefreshableView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!mRefreshableView.isRefreshing()
								&& mRefreshableView.getHeaderSize() > 0) {
							L.e("channel name:" + mChannel.getName()
									+ "loadData, setRefreshing(true);");
							mListView.setSelection(0);
							mRefreshableView.setMode(Mode.PULL_FROM_START);
							mRefreshableView.setMode(Mode.BOTH);
							mRefreshableView.setRefreshing(true);
						}
					}
				}, 500);
				return;
			}
		// Never reached by falling through, because every path of the refresh case breaks or
		// returns. It requests rows older than the last row's sort date, and with no rows it only
		// closes the animation.
		case PULL_UP_TO_LOAD_MORE:
			mCurrentOperator = "old";
			if (mAdapter.getCount() == 0) {
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				mFooter.setVisibility(View.GONE);
				mRefreshableView.onRefreshComplete();
				return;
			}
			digest = (ContentDigestVo) mAdapter.getItem(mAdapter
					.getCount() - 1);
			break;
		default:
			return;
		}

		String date = null;
		if (digest != null) {
			// Formatted with the device's default time zone; a refresh leaves the date null.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			date = sdf.format(digest.getSortDate());
		}
		L.e("当前新闻频道：" + mChannel.getName() + " " + "当前频道地域code："
				+ mChannel.getAreaCode());
		String channelId = Integer.valueOf(mChannel.getId()).toString();
		String areaCode = mChannel.getAreaCode();
		// An empty area code is sent as null, the same as having none.
		if (areaCode != null) {
			if (TextUtils.isEmpty(areaCode)) {
				areaCode = null;
			}
		}
		// Pages of PAGE_COUNT. The service runs on its own thread and reports back through
		// mHandler.
		ContentIndexDigestService service = new ContentIndexDigestService(
				channelId, areaCode, date,
				Constant.PAGE_COUNT,
				mCurrentOperator);
		// The handler must be set before the thread starts, because the service posts its result
		// to it.
		service.setHandler(mHandler);
		new Thread(service).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i(TAG, "onPause");
		if (mRefreshableView != null) {
			// Stops any running animation; a reply can still arrive later and is then routed by
			// mCurrentOperator.
			mRefreshableView.onRefreshComplete();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		L.i(TAG, "onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		L.i(TAG, "onResume");
		loadDataByTime();
	}

	private void loadDataByTime() {

		// Only an empty list loads on resume, so returning to a filled list does not fetch again.
		if (mAdapter.getCount() <= 0) {
			loadData(ActionType.AUTO_PULL_DOWN_TO_REFRESH);
		}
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
		// 将复用的root view从父容器中移除，以便再次创建视图时重新添加
		if (null != mRootView) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (null != parent) {
				parent.removeView(mRootView);
			}
		}

		// Drops pending replies and delayed refresh runnables so that none reach the detached
		// view.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreateView when the fragment is re-created.
		outState.putSerializable(NEWS_CHANNEL, mChannel);
	}

	@Override
	public void onInvisible() {

		if (mRefreshableView != null) {
			// The clock header branches below only log.
			mRefreshableView.hideSearchView();
		}

		if (mPtrClockHeader != null) {
			L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.disableRefreshing();");
		}
	}

	@Override
	public void onVisible() {
		if (mPtrClockHeader != null) {
			L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.enableRefreshing();");
		}
	}

	/**
	 * 切换地域
	 */
	public void switchArea() {
		// Opens the area chooser with request code REQUEST_AREA_SWITCH_NEWS, and only while an
		// activity is attached.
		Bundle bundle = new Bundle();
		bundle.putString("news_detail",
				"subscribe_choice");
		Activity parent = getActivity();
		if (parent != null) {
			IntentSelector.openActivity(parent, AreaSubscribeActivity.class, bundle, Constant.REQUEST_AREA_SWITCH_NEWS, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
		}
		MobclickAgent.onEvent(parent, "area_change");
	}

}
