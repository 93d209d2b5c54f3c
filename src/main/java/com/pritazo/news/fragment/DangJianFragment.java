/*
 * Shows one news channel as a pull-to-refresh list with an image-slider header and, depending on
 * the channel's display type, an icon or text sub-column header. loadData builds a
 * QueryIndividuationListServiceV2 request and runs it on a new thread. The reply comes back to
 * mHandler, which reads mCurrentOperator, as set by the most recent loadData call, to choose what
 * to do. For "new" it replaces the list through handleRefresh, and for "old" it appends older
 * items. handleRefresh also redraws the slider and sub-columns, caches digests and banners per
 * channel, and may show a short update-count banner. initView must run before any loading, because
 * the later steps use the views and adapter it creates; onResume starts an automatic refresh
 * whenever the list is empty.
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

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.handmark.pulltorefresh.library.ISearchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Interface.SubColumnClickListener;
import com.pritazo.news.activity.BaseCtrlActivity.BackGroundType;
import com.pritazo.news.activity.AreaSubscribeActivity;
import com.pritazo.news.activity.NewsSearchActivity1;
import com.pritazo.news.activity.SubColumnDetailActivity;
import com.pritazo.news.activity.WebViewActivity;
import com.pritazo.news.adapter.NewsListAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.Constant.ActionType;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.QueryIndividuationListServiceV2;
import com.pritazo.news.support.utils.CacheUtils;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.widget.ImageSlider.ImageSliderLayout;
import com.pritazo.news.widget.ImageSlider.ImageSliderLayout.ImageSliderClickListener;
import com.pritazo.news.widget.PtrClockHeader;
import com.pritazo.news.widget.SubColumnLayout.SubColumnLayout;
import com.pritazo.news.widget.SubColumnOnlyTextLayout;
import com.pritazo.news.widget.SubColumnWithIconLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

public class DangJianFragment extends BaseCtrlFragment {

	/**
	 * Also prefixes the per-channel key for the pull header's last-update time, e.g. TAG plus
	 * channel id 12 gives "DangJianFragment12".
	 */
	private static final String TAG = "DangJianFragment";
	// 保存频道的键
	private static final String NEWS_CHANNEL = "news_channel";
	/** 当前频道 */
	private NewsChannel mChannel;
	/**
	 * Kind of request in flight: "none" before any load, "new" for a manual or automatic
	 * pull-down, "old" for loading older items. mHandler reads it when a reply arrives, so the
	 * latest loadData call decides how any reply is applied.
	 */
	private String mCurrentOperator = "none";
	/** 是否是第一次加载数据 */
	private boolean  mIsFirst = true;
	private PullToRefreshListView mRefreshableView;
	private ListView mListView;
	private NewsListAdapter mAdapter;
	private PtrClockHeader mPtrClockHeader;
	private View mToast;
	private TextView mToastMsg;
	/**
	 * Time of the last manual pull-down in milliseconds, or -1 until one happens. Automatic
	 * refreshes do not update it, so their results are measured against the old value and are
	 * normally applied at once.
	 */
	private long mRefreshStartTime = -1;

	private LinearLayout mFooter;
	/**
	 * Set to PULL_DOWN_TO_REFRESH only by a manual pull; handleRefresh uses it to decide whether
	 * to show the update count and then resets it.
	 */
	private ActionType mActionType = ActionType.ACTION_NONE;
	private View mRootView;

	// 图片轮播
	private ImageSliderLayout mImageSliderLayout;
	private View mImageSliderHeader;
	/**
	 * Banners last passed to the slider.
	 */
	private List<ContentDigestVo> mBannerList;
	// 专题
	private View mSubColumnHeader;
	private SubColumnLayout mSubColumnLayout;
	// 图标专题
	private View mSubColumnWithIconHeader;
	private SubColumnWithIconLayout mSubColumnWithIconLayout;
	// 文字专题
	private View mSubColumnOnlyTextHeader;
	private SubColumnOnlyTextLayout mSubColumnOnlyTextLayout;
	/**
	 * Sub-columns last drawn; refreshSubColumns compares each new list against it so that an
	 * identical set is not redrawn.
	 */
	private List<ChannelInfoVo> mSubColumnList;
	
	/**
	 * The framework needs this no-argument constructor to recreate the fragment; the channel then
	 * comes back from the saved state in onCreateView.
	 */
	@SuppressLint({ "NewApi", "ValidFragment" })
	public DangJianFragment() {

	}

	/**
	 * 使用指定频道创建新闻列表
	 */
	@SuppressLint({ "NewApi", "ValidFragment" })
	public DangJianFragment(NewsChannel channel) {
		// initView and loadData read the channel's id without a null check, so the channel has to
		// be set, here or from saved state, before the view is built.
		mChannel = channel;
	}
	
	/**
	 * Applies a "new" reply. On success it replaces the list, redraws the slider and sub-columns
	 * and caches the results; on failure it only hides the sub-column headers. Either way it ends
	 * the refresh animation first and shows the content last.
	 */
	private void handleRefresh(QueryIndividuationListServiceV2 service){
		mRefreshableView.onRefreshComplete();
		if (service.isOperationSuccess()) {
			if (mChannel != null) {
				mPtrClockHeader
						.setLastUpdateTime(TAG + mChannel.getId(),System.currentTimeMillis());
			}
			// getLoadingLayoutProxy(true, false) targets only the pull-down header, so the pull-up
			// footer keeps its own label.
			mRefreshableView.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
			

			List<ContentDigestVo> digestList = service.getDigestList();
			// Hands the server's removal list to the adapter before the new list is compared and
			// applied.
			mAdapter.cancel(service.getDelList());
			int differenceCount = 0;
			// A null or empty digest list leaves the current items in place instead of clearing
			// them.
			if (digestList != null && ( !digestList.isEmpty() )) {
				L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " digestList: "+ digestList.toString());
				List<ContentDigestVo> digests = mAdapter.getHeadList(mAdapter.getCount());
				// New items are counted with contains, so the count relies on ContentDigestVo's
				// equals. It is taken only when the shown list is at least as long as the new one:
				// 20 shown and 20 received with 3 unknown gives 3, while 10 shown and 20 received
				// leaves 0, so no banner appears.
				if(digests.size() >= digestList.size()){
					for (ContentDigestVo item : digestList) {
						if (digests.contains(item) == false) {
							differenceCount++;
						}
					}
				}
				
				// 刷新数据
				mAdapter.clear();
				mAdapter.appendList(digestList, false);
			}
			List<ContentDigestVo> bannerList = service.getBannerList();
			L.e("刷新新闻列表成功，channelId：" + mChannel.getId() +" bannerList: "+ bannerList);
			List<ChannelInfoVo> channelList = service.getChannelList();
			refreshImageSlider(bannerList);
			refreshSubColumns(channelList);
			// The digest cache is written even when digestList is null or empty, but banners are
			// cached only when there are some. The offline path in loadData reads the digest key
			// back.
			CacheUtils.putContentDigestList(
					CacheUtils.getDigestCacheKey(mChannel), digestList);
			if (bannerList != null && !bannerList.isEmpty()) {
				CacheUtils.putContentDigestList(
						CacheUtils.getBannerCacheKey(mChannel), bannerList);
			}
			// Only a manual pull-down shows the update count, because automatic refreshes never
			// set mActionType.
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
			// On failure the image slider keeps its last banners; only the sub-column headers are
			// hidden.
			hideSubColumnLayout();
			hideSubColumnOnlyTextLayout();
		}
		if(mIsFirst){
			mIsFirst = false;
		}
		showContent(BackGroundType.CONTENT);
	}

	/**
	 * Redraws the sub-column header only when the set of columns has changed. Two lists match when
	 * they are the same size and each new entry has a stored entry with the same id and name, so
	 * order is ignored. Stored [1 A, 2 B] and new [2 B, 1 A] match, and nothing is redrawn. New [1
	 * A, 3 C] fails on 3 and triggers a redraw.
	 */
	private void refreshSubColumns(List<ChannelInfoVo> subColumnList) {
		if(subColumnList != null && !subColumnList.isEmpty()){
			boolean needRefresh = true;
			if(mSubColumnList != null && !mSubColumnList.isEmpty()){
				if(mSubColumnList.size() == subColumnList.size()){
					needRefresh = false;
					for(ChannelInfoVo channel : subColumnList){
						boolean isSame = false;
						for(ChannelInfoVo subColumn : mSubColumnList){
							if(subColumn.getChannelId() == channel.getChannelId() && subColumn.getChannelName().equals(channel.getChannelName())){
								isSame = true;
								break;
							}
						}
						if(!isSame){
							needRefresh = true;
							break;
						}
					}
				}else{
					needRefresh = true;
				}
			}
			if(needRefresh){
				mSubColumnList = subColumnList;
				// At most one of the two layouts exists, chosen by display type in initView; with
				// neither, the list is still stored but nothing is drawn.
				if(mSubColumnWithIconHeader != null && mSubColumnWithIconLayout != null){
					mSubColumnWithIconLayout.addColumns(mSubColumnList, mSubColumnClickListener);
					mSubColumnWithIconLayout.setVisibility(View.VISIBLE);
				}
				if(mSubColumnOnlyTextLayout != null){
					mSubColumnOnlyTextLayout.addColumns(mSubColumnList, mSubColumnClickListener);
					mSubColumnOnlyTextLayout.setVisibility(View.VISIBLE);
					mSubColumnOnlyTextLayout.requestLayout();
				}
			}
		}else{
			// A null or empty list hides both headers but leaves mSubColumnList unchanged.
			hideSubColumnLayout();
			hideSubColumnOnlyTextLayout();
		}
		
	}

	private void hideSubColumnOnlyTextLayout() {
		if(mSubColumnOnlyTextLayout != null){
			mSubColumnOnlyTextLayout.setVisibility(View.GONE);
		}
	}

	private void hideSubColumnLayout() {
		if(mSubColumnWithIconLayout != null){
			mSubColumnWithIconLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Gives the slider the new banners and shows it when the list has items; null or empty hides
	 * it, which initView uses to start the slider hidden.
	 */
	private void refreshImageSlider(List<ContentDigestVo> bannerList) {
		if (bannerList != null && !bannerList.isEmpty()) {
			mBannerList = bannerList;
			mImageSliderLayout.addSliders(mBannerList, mSliderClickListener);
			mImageSliderLayout.setVisibility(View.VISIBLE);
		} else {
			mImageSliderLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 图片轮播点击监听器实现
	 */
	ImageSliderClickListener mSliderClickListener = new ImageSliderClickListener() {
		@Override
		public void onImageSliderClick(ContentDigestVo digest) {
			if (digest != null) {
				Activity act = getActivity();
				if (act != null) {
					// Content is opened through the host activity's parent; when the host has no
					// parent activity the tap does nothing.
					Activity parent = act.getParent();
					if(parent != null)
						IntentSelector.openActivity(parent, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			} else {
				L.e("NewsFragment.imageSliderClickListener, null digest");
			}
		}
	};

	/**
	 * 专题点击监听器实现
	 */
	SubColumnClickListener mSubColumnClickListener = new SubColumnClickListener() {
		@Override
		public void onSubColumnClick(ChannelInfoVo subColumn) {
			Activity act = getActivity();
			if (act != null) {
				// As with the slider, both a host activity and its parent are needed; otherwise
				// the tap is ignored.
				Activity parent = act.getParent();
				if(parent != null){
					if (subColumn != null) {
						switch(subColumn.getChannelType()){
							// Type CHANNEL_TYPE_H5 opens its H5 link in a web view. Every other type
							// opens the sub-column detail with the channel id passed as a string.
							case Constant.CHANNEL_TYPE_H5: //外链
								ServiceInfoVo service = new ServiceInfoVo();
								service.setServiceName(subColumn.getChannelName());
								service.setServiceUrl(subColumn.getH5Link());
								Bundle bundle = new Bundle();
								bundle.putSerializable("news_detail", service);
								IntentSelector.openActivity(parent, WebViewActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
								break;
							default:
								bundle = new Bundle();
								bundle.putString("news_detail", Integer.valueOf(subColumn.getChannelId()).toString());
								bundle.putString("subcolumn_name", subColumn.getChannelName());
								IntentSelector.openActivity(parent, SubColumnDetailActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
								break;
						}
					} else {
						L.e("NewsFragment.imageSliderClickListener, null digest");
					}
				}
			}
		}
	};

	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs the
	 * fragment, and the worker thread's replies are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Activity parent = getActivity();
			// Replies that arrive after the host activity is gone or finishing are dropped.
			if(parent == null || parent.isFinishing()) return;
			switch (msg.what) {
			case NetCommand.QUERY_INDIVIDUATION_LIST_V2: // 列表查询结果
				final QueryIndividuationListServiceV2 service = (QueryIndividuationListServiceV2) msg.obj;
				// A pull-down result is held until the refresh animation has run for at least
				// REFRESH_ANIMATION_SHOW_TIME. For example, a result 400 ms after the pull gives
				// 400 - 1000 = -600, so handleRefresh runs 600 ms later; a result after 1500 ms is
				// applied at once.
				if ("new".equals(mCurrentOperator)) {
					// 判断动画时间完毕与否
					long delayTime = System.currentTimeMillis()
							- mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME;
					if (delayTime < 0) {
						delayTime = -delayTime;
						// This posts on the handler itself, so removeCallbacksAndMessages in
						// onDestroyView and onDestroy also cancels a held refresh.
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
					// A successful "old" reply is appended after the current items; whatever the
					// result, the pull-up footer is closed afterwards.
					if (service.isOperationSuccess()) {
						List<ContentDigestVo> digestList = service
								.getDigestList(); // 取历史
						L.i(TAG, (digestList == null ? 0 : digestList.size()) + "条历史更新，channelId："+ mChannel.getId());
						mAdapter.appendList(digestList, true);
						
						
					} else {
						L.i(TAG, "加载新闻列表失败，channelId：" + mChannel.getId());
					}
					mRefreshableView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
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
		// A saved channel overrides the one given to the constructor.
		if (savedInstanceState != null) {
			mChannel = (NewsChannel) savedInstanceState
					.getSerializable(NEWS_CHANNEL);
		}
		// The root view is inflated once and kept after its view is destroyed. On reuse, the list
		// scrolls to the top and enters its refreshing state instead of being rebuilt.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_news, container,
					false);
			initView(mRootView);
		} else {
			mListView.setSelection(0);
			mRefreshableView.setRefreshing(true);
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initToast(View rootView) {
		mToast = rootView.findViewById(R.id.toast);
		mToastMsg = (TextView) rootView.findViewById(R.id.new_data_toast_message);
		mToast.setVisibility(View.GONE);
	}

	/**
	 * Shows msg in the in-layout banner 300 ms later and keeps it fully visible for 500 ms. It
	 * then fades from alpha 1 to 0.1 over 1000 ms and is hidden, so it disappears about 1.8 s
	 * after the call. Does nothing until initToast has found the views.
	 */
	private void showToast(final String msg) {
		if (mToast != null && mToastMsg != null) {
			mToast.postDelayed(new Runnable() {
				@Override
				public void run() {
					mToast.setVisibility(View.VISIBLE);
					mToastMsg.setText(msg);
					mToast.postDelayed(new Runnable() {
						@Override
						public void run() {
							AlphaAnimation aa = new AlphaAnimation(1f, 0.1f);
							aa.setDuration(1000);
							mToast.startAnimation(aa);
							aa.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationEnd(Animation animation) {
									mToast.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationStart(Animation animation) {

								}
							});
						}
					}, 500);
				}
			}, 300); // 停留300ms再显示
		}
	}

	/**
	 * Builds the list, its headers, adapter and listeners once per root view. Headers are added
	 * before setAdapter, which ListView requires on older platform releases.
	 */
	protected void initView(View rootView) {
		super.initView(rootView);
		initToast(rootView);
		mRefreshableView = (PullToRefreshListView) rootView
				.findViewById(R.id.refreshable_view);
		mListView = mRefreshableView.getRefreshableView();
		// BOTH enables pull-down to refresh and pull-up to load older items; the pull-up label is
		// set through the footer proxy only.
		mRefreshableView.setMode(Mode.BOTH);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");

		// 在加载下一页时的底栏布局
		mFooter = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);

		// 图片轮播头部
		mImageSliderHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_banner, null);
		mImageSliderLayout = (ImageSliderLayout) mImageSliderHeader
				.findViewById(R.id.image_slider);
		// 地方频道显示地域切换入口
		if (mChannel != null && Constant.LOCAL_CHANNEL_ID == mChannel.getId() && mChannel.getAreaCode() != null
				&& !Constant.HUNAN_AREA_CODE.equals(mChannel.getAreaCode()) || mChannel != null && 1 == mChannel.getIsLocal()) {
			// Because && binds tighter than ||, the switch shows in two cases. One is the local
			// channel id with a non-null area code other than HUNAN_AREA_CODE; the other is any
			// channel whose isLocal is 1. A non-local channel with isLocal 0 hides it.
			mImageSliderLayout.setAreaSwitchVisibility(View.VISIBLE);
		} else {
			mImageSliderLayout.setAreaSwitchVisibility(View.GONE);
		}
		mImageSliderLayout.setAreaSwitchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Started from the fragment's own activity, not its parent, with
					// REQUEST_AREA_SWITCH_NEWS as the request code; any failure is only printed.
					Bundle bundle = new Bundle();
					bundle.putString("news_detail", "subscribe_choice");
					IntentSelector.openActivity(getActivity(), AreaSubscribeActivity.class, bundle, Constant.REQUEST_AREA_SWITCH_NEWS, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		L.i("channel id:" + mChannel.getId() + " listview child count:" + mListView.getChildCount());
		// The slider header always comes first; at most one sub-column header follows it.
		mListView.addHeaderView(mImageSliderHeader);

		// 按频道显示类型添加专题头部
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Display type 1 gets the icon sub-columns, type 2 the text-only ones, and any other type
		// gets no sub-column header.
		if (mChannel != null && Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE1.getType() == mChannel.getDisplayType()) {
			mSubColumnWithIconHeader = inflater.inflate(R.layout.subcolumn_with_icon_banner, null);
			mSubColumnWithIconLayout = (SubColumnWithIconLayout) mSubColumnWithIconHeader
					.findViewById(R.id.subColumnWithIcon);
			mListView.addHeaderView(mSubColumnWithIconHeader);
		} else if (mChannel != null
				&& Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2.getType() == mChannel.getDisplayType()) {
			mSubColumnOnlyTextHeader = inflater.inflate(R.layout.subcolumn_only_text_banner, null);
			mSubColumnOnlyTextLayout = (SubColumnOnlyTextLayout) mSubColumnOnlyTextHeader
					.findViewById(R.id.subColumnOnlyText);
			mListView.addHeaderView(mSubColumnOnlyTextHeader);
		}

		mAdapter = new NewsListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mRefreshableView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mRefreshStartTime = System.currentTimeMillis();
				loadData(ActionType.PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData(ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});
		mRefreshableView
				.setSearchListener(new ISearchListener() {
					@Override
					public void onSearchViewClicked() {
						Bundle bundle = null;
						Activity act = getActivity();
						if (act != null) {
							Activity parentAct = act.getParent();
							// Search opens from the host's parent activity, with no extras.
							IntentSelector.openActivity(parentAct,NewsSearchActivity1.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
						}
					}
				});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list wraps the adapter to add headers, and header rows report id -1, so this
				// check skips them; the id is then used as the index into mAdapter.
				if (id >= 0) {
					ContentDigestVo digest = (ContentDigestVo) mAdapter
							.getItem((int) id);
					enterDetailActivity(digest);
				}
			}

		});

		// 初始为空
		refreshImageSlider(null);
		// Together with the slider call above, this keeps both headers hidden until a reply brings
		// banners or sub-columns.
		refreshSubColumns(null);

		mPtrClockHeader = (PtrClockHeader) rootView
				.findViewById(R.id.ptr_clock_header);
		if (mChannel != null) {
			// -1 marks that this channel has no recorded refresh yet; on success, handleRefresh
			// stores the current time under the same key.
			mPtrClockHeader.setLastUpdateTime(TAG + mChannel.getId(),-1); 
		}
		// The clock header follows pull gestures through this listener.
		mRefreshableView.setPullListener(mPtrClockHeader);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager after detach, so a later attach
			// starts without the old one. If the field cannot be found or set, detach fails with a
			// RuntimeException.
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

	public void enterDetailActivity(ContentDigestVo digest) {
		Activity act = getActivity();
		if (act != null) {
			IntentSelector.openActivity(act, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
		}
	}

	/**
	 * Returns null, so in loadData every pull-down counts as a first update and its request
	 * carries no date.
	 */
	private ContentDigestVo getRefreshDigest() {
		return null;
	}

	/**
	 * Starts one request for the given action. Pull-downs mark the operator "new" and send no
	 * date. Pull-up marks it "old" and sends the last item's sort date formatted as yyyy-MM-dd
	 * HH:mm:ss, so the request is anchored at the last item shown. Any other action returns
	 * without sending a request.
	 */
	private void loadData(ActionType action) {
		ContentDigestVo digest = null;
		boolean isFirstUpdate = false;
		switch (action) {
			case AUTO_PULL_DOWN_TO_REFRESH:
			case PULL_DOWN_TO_REFRESH:
				mCurrentOperator = "new";
				digest = getRefreshDigest();
				if (digest == null) {
					// 第一次加载数据
					isFirstUpdate = true;
				}
				
				// 如果是下拉刷新
				if (ActionType.PULL_DOWN_TO_REFRESH == action) {
					// 设置动作
					mActionType = ActionType.PULL_DOWN_TO_REFRESH;
				}
				// When offline, a pull-down shows the network error banner and turns to the digest
				// cache instead of the network.
				boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
				if(!isConnected){
					showToast(getString(R.string.network_error));
				}
				
				int count = mAdapter.getCount();
				if(isFirstUpdate && !isConnected){
					// 无网络时显示缓存数据
					List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(mChannel));
					// With cached digests, the items are shown with all headers hidden, the
					// refresh is closed, and no request is sent. With no cache and an empty list,
					// the switch is left and the request is sent anyway. With no cache but items
					// already shown, those items stay and no request is sent.
					if (digestList != null && (digestList.size()>0)) {
						mAdapter.appendList(digestList, false);		
					}else{
						if(count ==0 && (digestList == null || digestList.isEmpty())){
							// 无缓存可显示，仍请求网络
							break;
						}
					}
					CacheUtils.getContentDigestList(CacheUtils.getBannerCacheKey(mChannel));
					mImageSliderLayout.setVisibility(View.GONE);
					hideSubColumnLayout();
					hideSubColumnOnlyTextLayout();
					mRefreshableView.post(new Runnable() {
						@Override
						public void run() {
							mRefreshableView.onRefreshComplete();
						}
					});
					showContent(BackGroundType.CONTENT);
					if(isFirstUpdate && !isConnected){
						return;
					}
					//下拉刷新
					mRefreshableView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mRefreshableView.setMode(Mode.PULL_FROM_START);
							mRefreshableView.setRefreshing(true);
							mRefreshableView.setMode(Mode.BOTH);
						}
					}, 500);
					return;
				}
				break;
			case PULL_UP_TO_LOAD_MORE:
				mCurrentOperator = "old";
				// Loading older items needs a last item to anchor on, so an empty list only closes
				// the footer.
				if (mAdapter.getCount() == 0) {
					L.i(TAG, "当前新闻列表为空，不允许取历史操作");
					mFooter.setVisibility(View.GONE);
					mRefreshableView.onRefreshComplete();
					return;
				}
				digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
				break;
			default:
				return;
		}

		String date = null;
		if (digest != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.format(digest.getSortDate());
		}

		L.i(TAG, "当前新闻频道：" + mChannel.getId() + "当前频道地域code：" + mChannel.getAreaCode());
		String channelId = Integer.valueOf(mChannel.getId()).toString();
		String areaCode = mChannel.getAreaCode();
		// An empty area code is sent as null. Each request asks for PAGE_COUNT items, and the
		// reply comes back on mHandler from a new thread.
		if(areaCode != null && TextUtils.isEmpty(areaCode)){
			areaCode = null;
		}
		QueryIndividuationListServiceV2 service = new QueryIndividuationListServiceV2(channelId, areaCode, date, Constant.PAGE_COUNT,mCurrentOperator);
		service.setHandler(mHandler);
		new Thread(service).start();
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

	@Override
	public void onResume() {
		super.onResume();
		L.i(TAG, "onResume");
		// Returning to a list that already has items keeps it as it is; only an empty list
		// triggers an automatic refresh, and that refresh shows no update count.
		loadDataByTime();
	}

	private void loadDataByTime() {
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
		// Removing the kept root view from its old container lets onCreateView return it again,
		// since a view can have only one parent.
		if (mRootView != null && (mRootView.getParent() != null)) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		}
		
		// Drops pending replies and any held handleRefresh, so none of them touch the views after
		// teardown.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView when the framework recreates the fragment.
		outState.putSerializable(NEWS_CHANNEL, mChannel);
	}

	@Override
	public void onInvisible() {
		// Closes the list's search view when the fragment stops being shown.
		L.e("dangjian onInvisible");
		if(mRefreshableView != null){
			mRefreshableView.hideSearchView();
		}
	}
}
