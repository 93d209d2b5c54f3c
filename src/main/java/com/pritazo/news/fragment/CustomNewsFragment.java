/*
 * Shows one news channel as a pull-to-refresh list with a banner slider header and a strip of
 * column links that can be pinned above the list. A pull-down, or a resume while the adapter is
 * empty, calls loadData with the "new" operator; a pull-up sends "old" with the last item's sort
 * date as a cursor. loadData runs a QueryIndividuationListServiceV2 on a new thread, and the reply
 * arrives in mHandler. mHandler picks handleRefresh or the append path by reading the shared
 * mCurrentOperator field. handleRefresh replaces the list, banner and columns, caches them, and
 * may show an update-count toast. A scroll listener shows or hides the pinned column header
 * depending on where the adapter's pinned row sits relative to the top of the list.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.ISearchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Interface.SubColumnClickListener;
import com.pritazo.news.activity.AreaSubscribeActivity;
import com.pritazo.news.activity.BaseCtrlActivity.BackGroundType;
import com.pritazo.news.activity.NewsSearchActivity1;
import com.pritazo.news.adapter.CustomNewsListAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.Constant.ActionType;
import com.pritazo.news.common.Constant.ChannelDisplayType;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.QueryIndividuationListServiceV2;
import com.pritazo.news.support.utils.CacheUtils;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.ImageSlider.ImageSliderLayout;
import com.pritazo.news.widget.ImageSlider.ImageSliderLayout.ImageSliderClickListener;
import com.pritazo.news.widget.PtrClockHeader;
import com.pritazo.news.widget.SubColumnOnlyTextLayout;
import com.pritazo.news.widget.SubColumnWithIconLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

public class CustomNewsFragment extends BaseCtrlFragment
{
	/**
	 * Also used as the prefix of the last-update key given to the clock header, with the channel
	 * id appended.
	 */
	private static final String TAG = "DangJianFragment";
	/**
	 * Bundle key under which mChannel is saved in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	private static final String NEWS_CHANNEL = "news_channel";
	
	/**
	 * Set by the constructor, then possibly replaced in onCreateView from saved state and then
	 * from the "arguments" bundle. initView and loadData read its id without a null check, so it
	 * must be set before the view is built.
	 */
	private NewsChannel mChannel;
	/**
	 * Kept across onCreateView calls so the same view tree is reused; onDestroyView detaches it
	 * from its parent to allow that.
	 */
	private View mRootView;
	
	private LinearLayout mFooter;
    private View mToast;
    private TextView mToastMsg;
    private CustomNewsListAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshListView mRefreshableView;
    private PtrClockHeader mPtrClockHeader;
    
    private ImageSliderLayout mImageSliderLayout;
    private List<ContentDigestVo> mBannerList;
    private View mImageSliderHeader;
    
    private View mSubColumnWithIconHeader;
    private SubColumnWithIconLayout mSubColumnWithIconLayout;    
    private View mSubColumnOnlyTextHeader;
    private SubColumnOnlyTextLayout mSubColumnOnlyTextLayout;
    /**
     * The area code for channels that show the area switch, otherwise the channel id as a string;
     * chosen in initView and passed to both the text column layout and the adapter.
     */
    private String mSubColumnOnlyTextLayoutId;
    /**
     * The column list last pushed into the header layouts; refreshSubColumns compares each new
     * list against it to decide whether to rebuild them.
     */
    private List<ChannelInfoVo> mSubColumnList;

    /**
     * Either "new" or "old", set by loadData. mHandler reads it when a reply arrives, so it
     * reflects the most recent loadData call.
     */
    private String mCurrentOperator = "none";
	/**
	 * Becomes PULL_DOWN_TO_REFRESH only on a manual pull-down; handleRefresh shows the update
	 * toast in that case and then resets the field to ACTION_NONE.
	 */
	private ActionType mActionType = ActionType.ACTION_NONE;
	
	private boolean mIsFirst =true;
    /**
     * Set only when the user pulls down; stays -1 for automatic refreshes, which makes the
     * handler's wait negative and so handles those replies at once.
     */
    private long mRefreshStartTime = -1;
	
	/**
	 * Leaves mChannel null; onCreateView must then fill it from arguments or saved state before
	 * initView runs.
	 */
	public CustomNewsFragment() {
	}
	
	@SuppressLint({ "NewApi", "ValidFragment" })
	public CustomNewsFragment(NewsChannel channel) {
		mChannel = channel;
	}
	
	/**
	 * Opens the tapped banner item with a slide-left transition; does nothing while the fragment
	 * has no activity.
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
	 * Opens the tapped column; the same listener is shared by both header layouts and the adapter.
	 */
	SubColumnClickListener mSubColumnClickListener = new SubColumnClickListener() {
		
		@Override
		public void onSubColumnClick(ChannelInfoVo subColumn) {
			Activity act = getActivity();
			if (act != null) {
				if (subColumn != null) {
					IntentSelector.openSubColumn(act,  subColumn);
				} else {
					L.e("NewsFragment.imageSliderClickListener, null digest");
				}
			}
		}
	};
	
    /**
     * Runs on the thread that created the fragment. It drops every message once the activity is
     * gone or finishing, so no view work happens on a dead screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
        	Activity parent = getActivity();
    		
    		if(parent==null||parent.isFinishing()){
            	return;
            }
        	
            switch (msg.what) {
            	case NetCommand.QUERY_INDIVIDUATION_LIST_V2: {
            		QueryIndividuationListServiceV2 service = (QueryIndividuationListServiceV2) msg.obj;
            		
            		if("new".equals(mCurrentOperator)) {
            			// Holds a pull-down result until the refresh animation has shown for
            			// REFRESH_ANIMATION_SHOW_TIME. For example, with a start at 1000 ms, a
            			// reply at 1300 ms and a show time of 800 ms, delayTime is -500, so
            			// handleRefresh runs 500 ms later.
            			long delayTime = System.currentTimeMillis() - mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME;
            			if(delayTime < 0) {
            				delayTime = - delayTime;
            				// Posted on this same handler, so onDestroyView's
            				// removeCallbacksAndMessages also cancels a pending delayed refresh.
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
        					List<ContentDigestVo> digestList = service.getDigestList();
        					L.i(TAG, (digestList == null ? 0 : digestList.size()) + "条历史更新，channelId：" + mChannel.getId());
        					// Only an empty, non-null list counts as the end of history; any other
        					// reply is appended.
        					if(digestList != null && digestList.isEmpty()) {
            					T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
            				} else {
            					// The first row after the old items, counting the list's header
            					// rows, is the position where the new items begin.
            					int count = mAdapter.getCount() + mListView.getHeaderViewsCount();
            					mAdapter.appendList(digestList,true);
            					// List height minus footer size places the first new row just
            					// above the footer, so the user sees where the new items start.
            					int yOffset = mListView.getHeight() - mRefreshableView.getFooterSize();
            					mListView.setSelectionFromTop(count, yOffset);
            				}
        				} else {
        					L.i(TAG, "加载新闻列表失败，channelId：" + mChannel.getId());
        				}
        				// Ends the pull-up spinner whether the request succeeded or failed.
        				mRefreshableView.onRefreshComplete();
        			}
                    break;
                }
                
            }
        }
    };

	@SuppressWarnings("unchecked")
	private void handleRefresh(QueryIndividuationListServiceV2 service) {
		mRefreshableView.onRefreshComplete();
		if (service.isOperationSuccess()) {
			if (mChannel != null) {
				// Same key that initView registers with -1, so the clock header shows this
				// channel's last successful refresh.
				String key = TAG + mChannel.getId();
				mPtrClockHeader.setLastUpdateTime(key, System.currentTimeMillis()); // 设置刷新操作成功的显示时间 
			}
			mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
			List<ContentDigestVo> bannerList = service.getBannerList();
			L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " bannerList: " + bannerList);
			List<ChannelInfoVo> channelList = service.getChannelList();
			refreshImageSlider(bannerList);
			refreshSubColumns(channelList);
			
			// 刷新新闻列表
			List<ContentDigestVo> digestList = service.getDigestList();
			// Passes the reply's delete list to the adapter before any new rows are added.
			mAdapter.cancel(service.getDelList());
			
			// 下拉刷新增加提示更新条数
			int differenceCount = 0;
			if(digestList != null && !digestList.isEmpty()) {
				L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " digestList: " + digestList.toString());
				// Counts reply items that the adapter does not already hold, using
				// ContentDigestVo.equals. The count is kept only when the adapter holds at least
				// as many items as the reply. For example, 20 held and 20 received with 3 unseen
				// gives 3, while 5 held and 20 received leaves 0, so no toast is shown.
				List<ContentDigestVo> digests = mAdapter.getHeadList(mAdapter.getCount());
				if (digests.size() >= digestList.size()) {
					for (ContentDigestVo item : digestList) {
						if (!digests.contains(item))
							differenceCount++;
					}
				}
			
				// The SECTION_CONTENT_TYPE placeholder is inserted after the count, so it is never
				// counted as an update. It goes into the same list that is cached below, so the
				// cached list holds it too.
				if(channelList != null &&!channelList.isEmpty()){
					ContentDigestVo digest = new ContentDigestVo();
					digest.setContentType(CustomNewsListAdapter.SECTION_CONTENT_TYPE);
					digestList.add(0,digest);
				}
			
				// Replaces the list only when the reply has items; a null or empty reply keeps the
				// old rows on screen.
				mAdapter.clear();
				mAdapter.appendList(digestList,false);
			}
				
			// 保存缓存
			CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(mChannel), digestList);

			// 保存banner缓存
			if (bannerList != null && !bannerList.isEmpty()) {
				// The banner cache is written only for a non-empty list, whereas the digest cache
				// above is written even when digestList is null or empty.
				CacheUtils.putContentDigestList(CacheUtils.getBannerCacheKey(mChannel), bannerList);
			}
			
			// 显示提示
			if (Constant.ActionType.PULL_DOWN_TO_REFRESH == mActionType) {
				// Toast only after a manual pull-down that found at least one unseen item; an
				// automatic refresh never shows it.
				if (differenceCount > 0) {
					String tips = "有"+differenceCount+"条更新";
					showToast(tips);
				}
				mActionType = ActionType.ACTION_NONE;
			}
			
			L.i(TAG, "刷新新闻列表成功，channelId：" + mChannel.getId());
		} else {
			L.i(TAG, "刷新新闻列表失败，channelId：" + mChannel.getId());
			// On failure the column headers are hidden, but the list and banner keep their old
			// content.
			hideSubColumnLayout();
		}
		
		if(mIsFirst){
			mIsFirst = false;
		}
		showContent(BackGroundType.CONTENT);

	}
	
	/**
	 * Hands a non-empty list to the adapter, then rebuilds the header layouts only when the list
	 * changed. A null or empty list hides the headers instead.
	 */
	private void refreshSubColumns(List<ChannelInfoVo> subColumnList) {
		if (subColumnList != null && !subColumnList.isEmpty()) {
			
			if (mAdapter != null) {
				mAdapter.setSubColumnList(subColumnList);
			}
			
			// 判断两个栏目列表是否完全一样，不一样需要刷新布局
			boolean needRefresh = true;
			if (mSubColumnList == null || mSubColumnList.isEmpty()) {
				needRefresh = true;
			} else if (mSubColumnList.size() != subColumnList.size()) {
				needRefresh = true;
			} else {
				// Lists of equal size count as the same when every new column matches some old
				// column by id and name, in any order. For example, old [A, B] and new [B, A] need
				// no rebuild.
				needRefresh = false;
				for (ChannelInfoVo column : subColumnList) {
					boolean isSame = false;
					for (ChannelInfoVo subColumn : mSubColumnList) {
						if (subColumn.getChannelId() == column.getChannelId() &&
								subColumn.getChannelName().equals(column.getChannelName())) {
							isSame = true;
							break;
						}
					}
					if (!isSame) {
						needRefresh = true;
						break;
					}
				}
			}
			
			if (needRefresh) {
				// Stores the new list itself, which later comparisons and showSubColumnLayout
				// read.
				mSubColumnList = subColumnList;
				if (mSubColumnWithIconHeader != null && mSubColumnWithIconLayout != null) {
					mSubColumnWithIconLayout.addColumns(mSubColumnList, mSubColumnClickListener);
					
				}
				
				if (mSubColumnOnlyTextLayout != null) {
					mSubColumnOnlyTextLayout.addColumns(mSubColumnOnlyTextLayoutId, 
							mSubColumnList, mSubColumnClickListener);
					// Forces a new layout pass after the text columns are replaced.
					mSubColumnOnlyTextLayout.requestLayout();
				}
			}
		} else {
			hideSubColumnLayout();
		}
	}
	
	/**
	 * 普通列表中隐藏栏目
	 */
	private void hideSubColumnLayout() {
		// The text header becomes INVISIBLE and keeps its space, while the icon header becomes
		// GONE and gives its space up.
		if (mSubColumnOnlyTextHeader != null) {
			mSubColumnOnlyTextHeader.setVisibility(View.INVISIBLE);
		}
		
		if (mSubColumnWithIconHeader != null) {
			mSubColumnWithIconHeader.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 普通列表中显示栏目
	 */
	private void showSubColumnLayout() {
		// Reads both header fields without null checks, so it must only run after initView.
		// Display types other than TYPE1 and TYPE2 leave the headers as they are.
		if (mChannel != null) {
			if (mSubColumnList != null && !mSubColumnList.isEmpty()) {
				if (ChannelDisplayType.CHANNEL_DISPLAY_TYPE1.getType() == 
							mChannel.getDisplayType()) { // 有图标栏目模式
					mSubColumnWithIconHeader.setVisibility(View.VISIBLE);
					mSubColumnOnlyTextHeader.setVisibility(View.GONE);
					
				} else if (ChannelDisplayType.CHANNEL_DISPLAY_TYPE2.getType() == 
							mChannel.getDisplayType()) { // 纯文字栏目模式
					mSubColumnWithIconHeader.setVisibility(View.GONE);
					// Restores the text layout's column state before it is shown again.
					mSubColumnOnlyTextLayout.restoreColumnsState();
					mSubColumnOnlyTextHeader.setVisibility(View.VISIBLE);
					
				}
			} else {
				mSubColumnWithIconHeader.setVisibility(View.INVISIBLE);
				mSubColumnOnlyTextHeader.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * A non-empty list is shown in the slider and kept in mBannerList; a null or empty list hides
	 * the slider.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
		
        // 设置恢复参数
		if (savedInstanceState != null) {
			// Saved state is read first, so a non-null arguments bundle below overrides it.
			mChannel = (NewsChannel) savedInstanceState.getSerializable(NEWS_CHANNEL);
		}
		
		// 设置初始化参数
		Bundle bundle = getArguments();
		if (bundle != null) {
			mChannel = (NewsChannel) bundle.getSerializable("arguments");
		}
		
		// The first call builds the view. Later calls reuse it and, once the list is laid out,
		// scroll to the top, start a refresh and hide the column headers.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_custom_news, container, false);
			
			initView(mRootView);
		} else {
			mListView.post(new Runnable() {
				
				@Override
				public void run() {
					mListView.setSelection(0);
					mRefreshableView.setRefreshing(true);
					hideSubColumnLayout();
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
     * Starts the new-data toast hidden; showToast is a no-op if either view is missing.
     */
    private void initToast(View rootView) {
    	mToast = rootView.findViewById(R.id.toast);
        mToastMsg = (TextView) rootView.findViewById(R.id.new_data_toast_message);
        mToast.setVisibility(View.GONE);
    }
    
    /**
     * Shows the message after 300 ms and starts fading it 500 ms later. The fade goes from alpha 1
     * to 0.1 over 1000 ms, and the view is then set to GONE, so the toast lasts about 1.8 s in
     * total.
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
                			AlphaAnimation aa = new AlphaAnimation(1, 0.1f);
                			aa.setDuration(1000);
                			mToast.startAnimation(aa);
                			aa.setAnimationListener(new Animation.AnimationListener() {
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
    }
	
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		initToast(rootView);
		
		mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        mListView = mRefreshableView.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up loading of older items.
        mRefreshableView.setMode(Mode.BOTH);
        
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");

        mFooter = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
 
        mImageSliderHeader = LayoutInflater.from(getActivity()).inflate(R.layout.head_banner, null);
        mImageSliderLayout = (ImageSliderLayout) mImageSliderHeader.findViewById(R.id.image_slider);
        // The area switch and the area-code column id apply to channel LOCAL_CHANNEL_ID with an
        // area code other than HUNAN_AREA_CODE, and to local channels. Every other channel uses its
        // own id as the column id.
        if ((mChannel != null && Constant.LOCAL_CHANNEL_ID == mChannel.getId() && mChannel.getAreaCode() != null && !Constant.HUNAN_AREA_CODE.equals(mChannel.getAreaCode())) ||
        	(mChannel != null && 1 == mChannel.getIsLocal())) {
        	mImageSliderLayout.setAreaSwitchVisibility(View.VISIBLE);
        	mSubColumnOnlyTextLayoutId = mChannel.getAreaCode();
        } else {
        	mImageSliderLayout.setAreaSwitchVisibility(View.GONE);
        	mSubColumnOnlyTextLayoutId = "" + mChannel.getId(); // 其他栏目用channelId作为栏目id
        }
        // Opens the area subscription screen with request code REQUEST_AREA_SWITCH_NEWS and logs
        // an "area_change" analytics event. Any exception is caught and printed.
        mImageSliderLayout.setAreaSwitchClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				    Bundle bundle = new Bundle();
				    bundle.putString("news_detail", "subscribe_choice");
				    
				    Activity parent = getActivity();
		        	if (parent != null) {
		        		IntentSelector.openActivity(parent, AreaSubscribeActivity.class, bundle, Constant.REQUEST_AREA_SWITCH_NEWS, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
		        		MobclickAgent.onEvent(parent, "area_change");
		        	}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
                
        L.i("channel id:" + mChannel.getId() + " listview child count:" + mListView.getChildCount());
        // Added before setAdapter below; on platform versions before 4.4, ListView does not accept
        // headers added after an adapter has been set.
        mListView.addHeaderView(mImageSliderHeader);
        
        
        // These column headers sit in the root layout, outside the list; the scroll listener below
        // toggles them to act as a pinned copy of the list's column row.
        mSubColumnWithIconHeader = rootView.findViewById(R.id.subcolumn_with_icon_banner);
        mSubColumnWithIconLayout = (SubColumnWithIconLayout) rootView.findViewById(R.id.subColumnWithIcon);
        rootView.findViewById(R.id.subcolumn_with_icon_seperator_line).setVisibility(View.VISIBLE);
        
        mSubColumnOnlyTextHeader = rootView.findViewById(R.id.subcolumn_only_text_banner);
        mSubColumnOnlyTextLayout = (SubColumnOnlyTextLayout) rootView.findViewById(R.id.subColumnOnlyText);
        rootView.findViewById(R.id.subcolumn_only_text_seperator_line).setVisibility(View.VISIBLE);
        
        hideSubColumnLayout();
        
        // Falls back to TYPE1 when the channel is null or has any other display type.
        ChannelDisplayType displayType = ChannelDisplayType.CHANNEL_DISPLAY_TYPE1;
        if (mChannel != null && ChannelDisplayType.CHANNEL_DISPLAY_TYPE1.getType() == mChannel.getDisplayType()) {
        	displayType = ChannelDisplayType.CHANNEL_DISPLAY_TYPE1;
        } else if (mChannel != null && ChannelDisplayType.CHANNEL_DISPLAY_TYPE2.getType() == mChannel.getDisplayType()) {
        	displayType = ChannelDisplayType.CHANNEL_DISPLAY_TYPE2;
        }
        
        // Gets the same column id and click listener as the text header, so columns inside the
        // list and in the header behave alike.
        mAdapter = new CustomNewsListAdapter(getActivity(), mSubColumnOnlyTextLayoutId, mSubColumnClickListener, displayType);
        mListView.setAdapter(mAdapter);

        mRefreshableView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Recorded for mHandler, which uses it to hold the reply until the refresh
            	// animation has run its minimum time.
            	mRefreshStartTime = System.currentTimeMillis();
                loadData(ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	loadData(ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });
        
        mRefreshableView.setSearchListener(new ISearchListener() {
			
			@Override
			public void onSearchViewClicked() {
				Activity act = getActivity();
				if (act != null) {
					IntentSelector.openActivity(act, NewsSearchActivity1.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			}
		});

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header-wrapping adapter reports id -1 for header and footer rows, so those
                // rows are skipped; other ids are used as positions in mAdapter.
                if(id<0){
                    return;
                }
                
                try {
                    ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int)id);
                    enterDetailActivity(digest);
				} catch (Exception e) {
				    e.printStackTrace();
				}
            }
        });
        
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Positions here belong to the list's wrapping adapter, so they include the slider
				// header row.
				ListAdapter adapter = view.getAdapter();
				if (adapter != null && visibleItemCount != 0) {
					int viewType = adapter.getItemViewType(firstVisibleItem);
					boolean isFirstVisibleItemSubColumn = mAdapter.isItemViewTypePinned(viewType);
					if (isFirstVisibleItemSubColumn) {
						View subColumnView = view.getChildAt(0);
						// When the pinned row's top is exactly at the list's top padding, the row
						// itself is fully in view, so the overlay is hidden; once it starts to
						// scroll under, the overlay is shown.
						if (subColumnView.getTop() == view.getPaddingTop()) {
							hideSubColumnLayout();
						} else {
							showSubColumnLayout();
						}
						
					} else {
						boolean showSubColumn = false;
						// Walks back from the first visible row to row 0. If a pinned row has
						// already scrolled off the top, the overlay stands in for it; otherwise
						// the overlay is hidden.
						for (int position = firstVisibleItem; position >= 0; position--) {
							viewType = adapter.getItemViewType(position);
							if (mAdapter.isItemViewTypePinned(viewType)) {
								showSubColumn = true;
								break;
							}
						}
						
						if (showSubColumn) {
							showSubColumnLayout();
						} else {
							hideSubColumnLayout();
						}
					}
				}
			}
		});
		
		// Both start hidden until the first successful reply supplies banners and columns.
		refreshImageSlider(null);
		refreshSubColumns(null);
		
		mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
		if (mChannel != null) {
			String key = TAG + mChannel.getId();
			// -1 registers the channel's key with no last successful refresh yet; handleRefresh
			// later stores the real time under the same key.
			mPtrClockHeader.setLastUpdateTime(key, -1);
		}
		// The clock header receives the pull events from the refreshable view.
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
            // Sets the support Fragment's private child-manager field to null by reflection, so
            // the next getChildFragmentManager call builds a new one. A missing field or denied
            // access is rethrown as a RuntimeException.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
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
	
	private ContentDigestVo getRefreshDigest() {
		return null;
	}
	
    /**
     * Sets mCurrentOperator and picks the request cursor, then starts the service thread. It
     * returns early when pulling up on an empty list or when offline with content to show.
     */
    private void loadData(final ActionType type) {
    	ContentDigestVo digest = null;
        
    	switch (type) {
    		case AUTO_PULL_DOWN_TO_REFRESH:
    		case PULL_DOWN_TO_REFRESH: { // 下拉刷新（1、新开线程下载数据；2、查看是否有新数据）
    			boolean isFirstUpdate = false;
    			mCurrentOperator = "new";
    			// getRefreshDigest always returns null, so every pull-down counts as a first
    			// update and sends no date.
    			digest = getRefreshDigest();
    			if (digest == null) {
    				isFirstUpdate = true;
    			}
    			
    			if (ActionType.PULL_DOWN_TO_REFRESH == type) {
    				mActionType = ActionType.PULL_DOWN_TO_REFRESH;
    			}
    			
    			// When offline, a toast warns the user, but the flow below still decides whether a
    			// request is sent.
    			boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
    			if (!isConnected) {
    				showToast(getString(R.string.network_error));
    			}
    			
    			int count = mAdapter.getCount();
    			// 没有本地缓存，也没有网络活动，则退出刷新过程
    			if (isFirstUpdate && !isConnected) {
    				// 查看是否有缓存数据，没有则仍然请求接口
    				List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(mChannel));
    				// Offline with cached items, the cache replaces the list. Offline with no
    				// cache and an empty adapter, the switch is left through break, so the request
    				// is still sent.
    				if (digestList != null && digestList.size() > 0) {
    					mAdapter.clear();
    					mAdapter.appendList(digestList,false);
    				} else {
    					if (count == 0 && (digestList == null || digestList.isEmpty())) {
    						break;
    					}
    				}
    				
    				CacheUtils.getContentDigestList(CacheUtils.getBannerCacheKey(mChannel));
					// In the offline case the banner and columns are hidden, the spinner is ended
					// and the content is shown, and then the method returns without a request.
					mImageSliderLayout.setVisibility(View.GONE);
					hideSubColumnLayout();
    				mRefreshableView.post(new Runnable() {
                        @Override
                        public void run() {
                        	mRefreshableView.onRefreshComplete();
                        }
                    });
    				
    				showContent(BackGroundType.CONTENT);
    				if (isFirstUpdate && !isConnected) return;
    				mRefreshableView.postDelayed(new Runnable() { //下拉刷新重拉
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
    		}
            
    		case PULL_UP_TO_LOAD_MORE: { // 滚动条下拉到底部（1、新开线程下载数据；2、查看是否有历史数据）
				mCurrentOperator = "old";
				// 下拉时，先判断列表是否为空，如果列表为空不允许向下拉加载历史新闻
				if (mAdapter.getCount() == 0) {
				    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    mFooter.setVisibility(View.GONE);
                    mRefreshableView.onRefreshComplete();
                    return;
				}
				// The last adapter item's sort date becomes the "old" request cursor.
				digest = (ContentDigestVo)mAdapter.getItem(mAdapter.getCount() - 1);
            	break;
            }
            
            default: {
            	return;
            }
        }

        String date = null;
        if (digest != null) {
            // Formats the cursor in the default locale and time zone, for example "2020-01-02
            // 03:04:05".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(digest.getSortDate());
        }

        L.i(TAG,"当前新闻频道："+mChannel.getId()+"当前频道地域code："+mChannel.getAreaCode());
        
        String channelId = Integer.valueOf(mChannel.getId()).toString();
		String areaCode = mChannel.getAreaCode();
		// An empty area code is sent as null rather than as an empty string.
		if(areaCode!=null&&TextUtils.isEmpty(areaCode)){
			areaCode = null;
		}
        // Asks for PAGE_COUNT items. The service runs on its own thread and replies through
        // mHandler, so the reply is handled on the thread that owns mHandler.
        QueryIndividuationListServiceV2 service = new QueryIndividuationListServiceV2(
        		channelId, 
        		areaCode, 
        		date, 
        		Constant.PAGE_COUNT, 
        		mCurrentOperator);
        service.setHandler(mHandler);
        (new Thread(service)).start();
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
		
		loadDataByTime();
	}
	
	/**
	 * Loads on resume only while the adapter is empty, so returning to a filled list does not
	 * reload it.
	 */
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
        L.i(TAG,"onDestroyView");
        // Detaches the kept root view so a later onCreateView can attach it to a new container.
        if(mRootView!=null){
        	if(mRootView.getParent()!=null){
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
        }
        
        if (mHandler != null) {
        	// Drops pending replies and delayed handleRefresh runnables, so no reply touches a
        	// view that has been torn down.
        	mHandler.removeCallbacksAndMessages(null);
        }
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        if (mHandler != null) {
        	// Clears the handler again in case a message was queued after onDestroyView.
        	mHandler.removeCallbacksAndMessages(null);
        }
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreateView, unless arguments supply a channel.
		outState.putSerializable(NEWS_CHANNEL, mChannel);
	}
	
	@Override
	public void onInvisible() {
		L.e("dangjian onInvisible");
		if (mRefreshableView != null) {
			mRefreshableView.hideSearchView();
		}
	}
	
}
