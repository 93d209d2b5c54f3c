/*
 * Drives one page of a pull-to-refresh list of voice entries for a list type such as "listbyall"
 * or "listbyarea". The constructor builds the whole view and starts the first load. Each load runs
 * a VoiceGetListService on a new thread that reports back through mHandler, which calls
 * handleVoiceList to replace the list for page 1 or append later pages. mCurrentIdx is shared
 * between these steps: loadData reads it to pick the next page, and the response handler sets it
 * to the page the server returned. For "listbyarea", a broadcast receiver reloads the list when
 * the area changes, and the owner must call UnregisterReceiver to release it.
 */
package com.pritazo.news.support.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.melrario.moment.vo.AppHushengList;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.AreaSubscribeActivity;
import com.pritazo.news.activity.BaseCtrlActivity.BackGroundType;
import com.pritazo.news.activity.VoiceDetailActivity1;
import com.pritazo.news.activity.VoicePublish1Activity;
import com.pritazo.news.adapter.VoiceListAdapter;
import com.pritazo.news.bean.SysConfig;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.SysConfigManager;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.VoiceGetListService;
import com.pritazo.news.widget.PtrClockHeader;

import java.util.List;

public class VoiceListHelper {
	
	private static final String TAG = "VoiceListHelper";
	
	// 当前列表页数
	private int mCurrentIdx = 0;
	
	// 列表显示需要
	private String mType;
	/**
	 * Stays null for types other than "listbyarea"; for that type getLocalAreaCode fills it.
	 */
	private String mAreaCode = null;
	/**
	 * Records the last pull direction, "new" or "old", and is only passed on to loadData, which
	 * picks the page from it.
	 */
	private String mCurrentOperator = "none";
	private PullToRefreshListView mRefreshableView;
	private VoiceListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Set only on pull-down and -1 before that. The first load from init therefore sees a huge
	 * elapsed time and gets no display delay.
	 */
	private long mRefreshStartTime = -1;
	
	// 帮助类使用
	private Activity mActivity;
	private AreaSwitchReceiver mReceiver;
	
	// 界面显示需要
	private View mRootView;
	private View mDefaultBackground;
	private View mDefaultBackgroundError;
	private View mContentLayout;
	private PtrClockHeader mPtrClockHeader;
	
	public VoiceListHelper(Activity activity, String type) {
		mActivity = activity;
		mType = type;
		init();
	}
	
	/**
	 * Built with the no-argument constructor, it is bound to the Looper of the thread that creates
	 * this helper, so worker results are handled there. The helper must be constructed on a thread
	 * with a Looper, such as the UI thread.
	 */
	private Handler mHandler = new Handler() {

	    public void handleMessage(android.os.Message msg) {
	    	
	        switch (msg.what) {
	        case NetCommand.GET_VOICE_LIST:
	        	final VoiceGetListService service = (VoiceGetListService) msg.obj;
	        	
	        	// Tests the page that was requested, which loadData("new") set to 1, not the page
	        	// index in the response.
	        	if (1 == mCurrentIdx) {
	        		long timeGap = System.currentTimeMillis() - mRefreshStartTime;
	            	// Holds back the page-1 result until the refresh animation has shown for
	            	// REFRESH_ANIMATION_SHOW_TIME. For example, with 1000 ms and a response 400 ms
	            	// after the pull, delayTime is 400 - 1000 = -600, so the result is posted 600
	            	// ms later.
	            	long delayTime = timeGap - Constant.REFRESH_ANIMATION_SHOW_TIME;
	            	// 刷新时间不足一秒时，延迟到满一秒再显示结果
	            	if (delayTime < 0) {
	            		delayTime = -delayTime;
		                this.postDelayed(new Runnable() {
		                    
		                    @Override
		                    public void run() {
		                    	handleVoiceList(service);
		                    }
		                }, delayTime);
	            		// Leaves the switch so the result is not also handled immediately below.
	            		break ;
	            	}
	        	}
	        	
            	handleVoiceList(service);
	            
	        	break;

	        default:
	            break;
	        }
	    }
	};
	
	private void handleVoiceList(VoiceGetListService service) {
    	// Runs before the result is checked, so the spinner stops and the content view shows even
    	// when the request failed.
    	mRefreshableView.onRefreshComplete();
    	showContent(BackGroundType.CONTENT);
    	if (service.isOperationSuccess()) {
	        AppHushengList result = service.getResult();
	        // On a failed operation or bad status, mCurrentIdx is left unchanged, so the next
	        // pull-up asks again for the same next page.
	        if (Constant.STATUS_OK != result.getStatus()) {
	        	L.e(TAG, "获取呼声列表失败，返回状态值异常");
	        } else {
	        	List<MelrarioHushengList> voiceList = result.getHsl();
	        	int currentIdx = result.getPageindex();
	        	if (1 == currentIdx) {
	        		// 更新刷新时间标签
					mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
					mPtrClockHeader.setLastUpdateTime("voice:" + mType + "areaCode:" + mAreaCode, System.currentTimeMillis());
					
					// 先清空，后添加
					mAdapter.clear();
					mAdapter.appendList(voiceList, false);
				} else {
					if (voiceList == null || voiceList.isEmpty()) {
	        			T.showShort(AppContext.getInstance(), mActivity.getString(R.string.no_more_news), 2);
					} else {
						// Adapter position of the first new row: the old item count plus the list
						// headers. For example, 20 items and 1 header give 21.
						int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
						mAdapter.appendList(voiceList, true);
						
						View childView = mListView.getChildAt(0);
						if (childView != null) {
							// Places the top of the first new row half a row above the bottom
							// edge. For example, an 800 px list with 100 px rows gives 750, so the
							// new rows just start to appear.
							int yOffset = mListView.getHeight() - childView.getHeight() / 2;
							mListView.setSelectionFromTop(pos, yOffset);
						}
					}
				}
				
	        	// 更新当前页数
	        	mCurrentIdx = currentIdx;
	        }
		}
    }
	
	@SuppressWarnings("unchecked")
	private void init() {
		// Inflated without a parent; getRootView hands it to the caller to attach.
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_voice_pager_item, null);
		
		mDefaultBackground = mRootView.findViewById(R.id.default_background);
		mDefaultBackgroundError = mRootView.findViewById(R.id.default_background_error);
		mContentLayout = mRootView.findViewById(R.id.content_layout);
		
		View publishVoice = mRootView.findViewById(R.id.voice_publish);
		View areaSwitch = mRootView.findViewById(R.id.voice_area_switch);
		
		// Any other type leaves both buttons as the layout sets them.
		if ("listbytj".equals(mType) || "listbyall".equals(mType)) {
			areaSwitch.setVisibility(View.GONE);
			publishVoice.setVisibility(View.VISIBLE);
		} else if ("listbyarea".equals(mType)) {
			areaSwitch.setVisibility(View.VISIBLE);
			publishVoice.setVisibility(View.VISIBLE);
		}
		
		publishVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否登录
				User user = Config.getInstance().getUser(AppContext.getInstance());
				// Publishing needs a logged-in user with an id; otherwise only a tip is shown.
				if (user != null && user.getUserId() != null) {
					MobclickAgent.onEvent(mActivity, "voice_submit");
					IntentSelector.openActivity(mActivity, VoicePublish1Activity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				} else {
					T.showShort(AppContext.getInstance(), AppContext.getInstance().getString(R.string.retry_tip), 2);
				}
			}
		 });
		
		areaSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "voice_choice");
				if (mActivity != null) {
					IntentSelector.openActivity(mActivity, AreaSubscribeActivity.class, bundle, Constant.REQUEST_AREA_SWITCH_VOICE, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
					MobclickAgent.onEvent(mActivity, "voice_area");
				}
			}
		});
		
		mRefreshableView = (PullToRefreshListView) mRootView.findViewById(R.id.refreshable_view);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mRefreshableView.setMode(Mode.BOTH);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		
		mAdapter = new VoiceListAdapter(mActivity);
		mRefreshableView.setAdapter(mAdapter);
		mListView = mRefreshableView.getRefreshableView();
		
		// 进入呼声详情
        mRefreshableView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows of a ListView report an id of -1 and are skipped. For other rows the
				// id is used directly as the adapter index, with no header offset subtracted.
				if (id >= 0) {
					MelrarioHushengList digest = (MelrarioHushengList) mAdapter.getItem((int)id);
					Bundle bundle = new Bundle();
					bundle.putString("news_detail", digest.getId());
					if (mActivity != null) {
						IntentSelector.openActivity(mActivity, VoiceDetailActivity1.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
					}
				}
			}
        });
        
        // 刷新
		mRefreshableView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Start time for the minimum display delay applied in mHandler.
				mRefreshStartTime = System.currentTimeMillis();
				mCurrentOperator = "new";
				loadData(mCurrentOperator);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentOperator = "old";
				loadData(mCurrentOperator);
			}
        });
		
		// Must run before the clock header key is built, so the key contains the area code.
		getLocalAreaCode();
		
		mPtrClockHeader = (PtrClockHeader) mRootView.findViewById(R.id.ptr_clock_header);
        // The key combines type and area code and matches the key written after each page-1 load,
        // so each type and area keeps its own last update time. -1 is passed before any load.
        mPtrClockHeader.setLastUpdateTime("voice:" + mType + "areaCode:" + mAreaCode, -1L);
        mRefreshableView.setPullListener(mPtrClockHeader);
		
		initReceiver();
		// Initial load; mRefreshStartTime is still -1 here.
		loadData("new");
	}
	
	private void initReceiver() {
		if ("listbyarea".equals(mType)) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.melrario.moment.voiceAreaSwitchBroadcast");
			// Highest priority, so in an ordered broadcast this receiver gets the intent before
			// lower-priority ones.
			filter.setPriority(Integer.MAX_VALUE);
			mReceiver = new AreaSwitchReceiver();
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	private void loadData(String operator) {
		// Reread on every load, so a changed area code in the config takes effect on the next
		// request.
		getLocalAreaCode();
		if ("new".equals(operator)) {
			mCurrentIdx = 1;
		}
		// "new" always requests page 1; otherwise the page after the last one loaded is requested,
		// e.g. page 3 after page 2. The result comes back through the handler set below.
		VoiceGetListService service = new VoiceGetListService(mType, Constant.PAGE_COUNT, "new".equals(operator) ? 1 : mCurrentIdx + 1, mAreaCode);
		service.setHandler(mHandler);
		new Thread(service).start();
	}
	
	private void getLocalAreaCode() {
		if ("listbyarea".equals(mType)) {
			SysConfig cfg = SysConfigManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getConfigByCode("voice_code");
			mAreaCode = cfg == null ? null : cfg.getCfgValue();
			// A missing config entry or an empty value falls back to a fixed default code.
			if (mAreaCode == null || TextUtils.isEmpty(mAreaCode)) {
				L.e(TAG, "本地呼声地域信息为空");
				mAreaCode = "1018001001";
			}
		}
	}
	
	public View getRootView() {
		return mRootView;
	}
	
	/**
     * 切换显示不同的背景或则内容界面
     * 
     * @param type
     */
    protected void showContent(BackGroundType type) {
        // Each case shows exactly one of the three views.
        int defaultType = -1;
        int defaultErrorType = -1;
        int contentType = -1;
        switch (type) {
        case DEFAULT:
            defaultType = View.VISIBLE;
            defaultErrorType = View.GONE;
            contentType = View.GONE;
            break;
        case DEFAULT_ERROR:
            defaultType = View.GONE;
            defaultErrorType = View.VISIBLE;
            contentType = View.GONE;
            break;
        case CONTENT:
            defaultType = View.GONE;
            defaultErrorType = View.GONE;
            contentType = View.VISIBLE;
            break;
        default:
            break;
        }

        mDefaultBackground.setVisibility(defaultType);
        mDefaultBackgroundError.setVisibility(defaultErrorType);
        mContentLayout.setVisibility(contentType);
    }
	
	/**
	 * Clears the list and shows the default background until the new page-1 response arrives, when
	 * handleVoiceList switches back to the content view.
	 */
	private class AreaSwitchReceiver extends BroadcastReceiver {
		
		// 显示默认背景，加载新数据
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// 清空列表
				mAdapter.clear();
				// 设定为0，不与中间有冲突
				mCurrentIdx = 0;
				showContent(BackGroundType.DEFAULT);
		   		loadData("new");
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only "listbyarea" registers a receiver, so for other types this does nothing. Call it before
	 * the Activity is destroyed to release the registration.
	 */
	public void UnregisterReceiver() {
		if (mActivity != null && mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
	}
	
}
