/*
 * Shows a pull-to-refresh list of video digests with inline playback. loadData sends
 * VisionDigestListService in mode "new", or in mode "old" with the sort date of the last item.
 * mRemoteCallback receives the list and hands it to handleDigest, which replaces or appends rows;
 * refresh results are held back so the refresh animation stays visible for at least
 * REFRESH_ANIMATION_SHOW_TIME. Tapping a row starts the shared mPlayBoard inside that row's skin,
 * and the adapter's play position, mPlayerRootView and mSelectionFromTop track that row.
 * stopPlaying runs on scroll-away, menu open, pause and portrait completion, and
 * onConfigurationChanged moves the adapter, pull mode and top bar between portrait and landscape.
 */
package com.pritazo.news.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.widget.ReSurfaceView;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Interface.IRegisterSlidingMenuOpen;
import com.pritazo.news.Interface.IUpdateTopBarStatus;
import com.pritazo.news.adapter.VisionAdapter;
import com.pritazo.news.common.Constant;
import com.pritazo.news.lecloud.LetvParamsUtils;
import com.pritazo.news.lecloud.LetvSimplePlayBoard;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.VisionDigestListService;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.ScreenUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.MyRelativeLayout;
import com.pritazo.news.widget.PtrClockHeader;
import com.pritazo.news.widget.slidingmenu.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.List;

public class VisionActivity extends BaseCtrlActivity implements SlidingMenu.OnOpenListener {
    private static final String TAG = "VisionActivity";

    private VisionAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshListView mRefreshableView;
    /**
     * Holds "none", "new" or "old". loadData sets it and sends it as the request mode, the
     * callback and handleDigest branch on it, and handleDigest resets it to "none".
     */
    private String mCurrentOperator = "none";
    /**
     * This stays -1 until the first pull-down, so the initial load is never delayed. The delay is
     * now - (-1) - REFRESH_ANIMATION_SHOW_TIME, which is a large positive number.
     */
    private long mRefreshStartTime = -1;

    /**
     * The row view that holds the playing skin. It is null when nothing plays, because stopPlaying
     * clears it; onScroll reads its top.
     */
    private ViewGroup mPlayerRootView;
    private LetvSimplePlayBoard mPlayBoard = new LetvSimplePlayBoard();
    /**
     * The skin in the last clicked row. stopPlaying keeps it, so the next click can strip its old
     * surface.
     */
    private V4PlaySkin mPlaySkin;
    /**
     * Set only by onPlayComplete in landscape, and only when a controller exists. The next change
     * to portrait consumes it and stops playback there.
     */
    private boolean mIsPlayComplete = false;  // 播放是否已经结束
    /**
     * Restored through setSelectionFromTop when returning to portrait. Updated on click and while
     * the playing row is visible.
     */
    private int mSelectionFromTop = -1;          // 播放窗体距离listview顶部的位置
    private PtrClockHeader mPtrClockHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vision);
        // Exceptions during setup are caught and printed, so the activity stays open with whatever
        // was initialised.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDigest(List<ContentDigestVo> digestList) {
        // The background and the refresh animation are finished before branching, so an empty
        // result still ends the spinner.
        showContent(BackGroundType.CONTENT);
        mRefreshableView.onRefreshComplete();
        // A refresh clears the adapter and then appends the result. Older results are appended
        // only when they are non-empty.
        if (mCurrentOperator.equals("new")) {
            // 更新时间
            mPtrClockHeader.setLastUpdateTime("VisionActivity", System.currentTimeMillis());
            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
            mAdapter.clear();
            mAdapter.appendList(digestList, false);
        } else if (digestList != null && !digestList.isEmpty()) {
            // 计算footerView的高度
            int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
            mAdapter.appendList(digestList, true);
            // Places the first new row just above the footer. A list 1600 px high with a 120 px
            // footer puts it 1480 px from the top.
            int yOffset = mListView.getHeight() - mRefreshableView.getFooterSize();
            mListView.setSelectionFromTop(pos, yOffset);
            // Playback is stopped 100 ms later, after the reposition has been requested.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopPlaying();
                }
            }, 100);
        } else {
            // 可能还没有历史数据了
            T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
        }
        mCurrentOperator = "none";
    }

    @Override
    protected void initData() {
        super.initData();
        // The status callback is set before the first load, so completion events are received from
        // the start.
        mPlayBoard.setVodStatusCallback(new VodStatusCallbackImpl());
        // The first load uses refresh mode. With mRefreshStartTime still -1, it is not delayed.
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    /**
     * 获取数据
     *
     * @param type 数据获取的方式(刷新获取新数据加载前面的历史数据)
     */
    private void loadData(Constant.ActionType type) {
        ContentDigestVo digest = null;
        switch (type) {
            // 刷新获取新的数据
            case PULL_DOWN_TO_REFRESH:
                mCurrentOperator = "new";
                break;
            // 加载历史数据
            case PULL_UP_TO_LOAD_MORE:
                mCurrentOperator = "old";
                // Loading older items needs an anchor item, so an empty list returns without
                // sending a request.
                if (mAdapter.getCount() == 0) {
                    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    return;
                }
                // The last adapter item is the oldest shown, and its sort date becomes the anchor
                // for the next page.
                digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
                break;
            // 无效的操作
            default:
                return;
        }
        // date stays null for a refresh, so only "old" requests carry an anchor.
        String date = null;
        if (digest != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatted with SimpleDateFormat in the device's default time zone.
            date = sdf.format(digest.getSortDate());
        }
        // 根据操作传参获取数据
        VisionDigestListService service = new VisionDigestListService(Constant.PAGE_COUNT, mCurrentOperator, date);
        // The callback is registered again before every request.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
    }

    @Override
    protected void initView() {
        super.initView();
        // 再试一次等操作
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BackGroundType.DEFAULT);
                initData();
            }
        });

        mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        // BOTH allows pull-down refresh and pull-up for older items; landscape switches it to
        // DISABLED and stopPlaying restores it.
        mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        mListView = mRefreshableView.getRefreshableView();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // 初始化适配器,并设置点击事件监听器
        mAdapter = new VisionAdapter(this);
        mRefreshableView.setAdapter(mAdapter);

        // 设置刷新监听器
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mRefreshStartTime = System.currentTimeMillis();
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });

        // 设置Item点击事件监听器
        mListView.setOnItemClickListener(new ItemClickListener());

        // 设置接收滚动改变状态的监听
        mListView.setOnScrollListener(new OnScrollListener());

        // The listener is registered only when the host activity implements
        // IRegisterSlidingMenuOpen.
        Activity parent = getParent();
        if (parent != null && parent instanceof IRegisterSlidingMenuOpen) {
            IRegisterSlidingMenuOpen registerSlidingMenuOpen = (IRegisterSlidingMenuOpen) parent;
            registerSlidingMenuOpen.registerOpenListener(this);
        }

        mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
        // -1 marks that no update time exists yet. handleDigest later stores the current time
        // under the same key.
        mPtrClockHeader.setLastUpdateTime("VisionActivity", -1);
        // The clock header receives pull progress from the list.
        mRefreshableView.setPullListener(mPtrClockHeader);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 错误的id
            if (id < 0) {
                return;
            }
            // 被点击的选项为正在播放的选项
            if ((int) id == mAdapter.getPlayPosition()) {
                return;
            }

            ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
            if (digest == null) {
                return;
            }
            // No bundle means the item cannot be played, so the current playback is left
            // untouched.
            Bundle bundle = LetvParamsUtils.setVodParams(digest.getMediaPath(), false);
            if (bundle == null) {
                return;
            }

            // The previous row's surface is removed before switching to another row.
            if (mPlaySkin != null) {
                removeReSurface(mPlaySkin);
            }
            mPlaySkin = (V4PlaySkin) view.findViewById(R.id.player_skin);
            if (mPlaySkin != null) {
                mPlaySkin.setStatusBarHeight(0);
                // The new skin is also stripped of any surface left from an earlier play in the
                // same row.
                removeReSurface(mPlaySkin);
                mPlayerRootView = (ViewGroup) view;

                // The single board is reused, so the previous playback is released before init
                // binds it to the new skin.
                mPlayBoard.stopAndRelease();
                mPlayBoard.onDestroy();
                mAdapter.setPlayPosition((int) id);
                // The row's top is saved, so portrait mode can scroll back to it.
                mSelectionFromTop = view.getTop();
                mPlayBoard.init(VisionActivity.this, bundle, mPlaySkin, 2000);
                mPlayBoard.onResume();
                // Clears any completion flag left from the previous clip.
                mIsPlayComplete = false;
            }
        }
    }

    private void removeReSurface(V4PlaySkin skin) {
        int count = skin.getChildCount();
        // Each ReSurfaceView child is made transparent, hidden and detached from the skin.
        for (int i = 0; i < count; i++) {
            View childView = skin.getChildAt(i);
            if (childView instanceof ReSurfaceView) {
                childView.setBackgroundResource(android.R.color.transparent);
                childView.setVisibility(View.GONE);
                skin.removeView(childView);
                L.e(TAG, "remove prev ReSurfaceView");
            }
        }
    }

    private class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // -1 means nothing is playing, so scrolling needs no check.
            int position = mAdapter.getPlayPosition();
            if (-1 == position) {
                return;
            }
            // Checks whether the playing row is in the visible window. With firstVisibleItem 5 and
            // visibleItemCount 4, positions 5 to 8 count as visible.
            if (position >= firstVisibleItem && position < firstVisibleItem + visibleItemCount) {
                // 在窗口状态下，记录播放窗口距离ListView顶部的位置
                if (mPlayerRootView != null) {
                    // A top of 0 is not stored, so a full-screen layout does not overwrite the
                    // portrait offset.
                    if (mPlayerRootView.getTop() != 0) {// 不在横屏状态下，查看是否保存了之前的播放窗口的位置
                        mSelectionFromTop = mPlayerRootView.getTop();
                    }
                    L.e("mSelectionFromTop:" + mSelectionFromTop);
                }
            } else {
                // 正在播放但位置在底部且只剩下最后一个的话不停止播放
                if (position == totalItemCount - 1 && firstVisibleItem + visibleItemCount == totalItemCount - 1) {
                } else {
                    stopPlaying();
                }
            }
        }
    }

    @Override
    public void onOpen() {
        // Opening the sliding menu stops playback.
        stopPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 横屏时调整为竖屏
            if (mPlayBoard != null && mPlayBoard.getSkin() != null) {
                V4PlaySkin skin = mPlayBoard.getSkin();
                if (skin.getUIPlayContext() != null) {
                    if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation) {
                        skin.getUIPlayContext().setScreenResolution(2012);
                        skin.changeLayoutParams();
                        ILetvPlayerController controller = skin.getUIPlayContext().getPlayerController();
                        if (controller != null) {
                            controller.getIsPlayerController().setScreenResolution(2012);
                        }
                        return true;
                    }
                }
            }
            // In every other case Back is forwarded to the host activity.
            return this.getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Filled lazily by getUpdateTopBarStatus. It stays null while the host does not implement
     * IUpdateTopBarStatus, and each call tries again.
     */
    IUpdateTopBarStatus mUpdateTopBarStatus = null;

    private IUpdateTopBarStatus getUpdateTopBarStatus() {
        if (mUpdateTopBarStatus == null) {
            Activity act = this.getParent();
            if (act != null && act instanceof IUpdateTopBarStatus) {
                mUpdateTopBarStatus = (IUpdateTopBarStatus) act;
            }
        }
        return mUpdateTopBarStatus;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.e("VisionActivity.onConfigurationChanged");
        if (mPlayBoard != null) {
            mPlayBoard.onConfigurationChanged(newConfig);

            // Called for its side effect of filling mUpdateTopBarStatus; the return value is
            // unused.
            getUpdateTopBarStatus();
            if (mUpdateTopBarStatus != null) {
                if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
                    // 取消保持屏幕常亮
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ((MyRelativeLayout) mContentLayout).setInterceptFlag(false);
                    mUpdateTopBarStatus.updateTopBarStatus(true);
                    mAdapter.setLandscapeMode(false);
                    mListView.clearFocus();
                    mListView.requestFocusFromTouch();
                    // The playing row is restored to its saved offset now, and again in a runnable
                    // 100 ms later that also turns the pull modes back on.
                    mListView.setSelectionFromTop(mAdapter.getPlayPosition(), mSelectionFromTop);
                    mListView.requestFocus();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.clearFocus();
                            mListView.requestFocusFromTouch();
                            mListView.setSelectionFromTop(mAdapter.getPlayPosition(), mSelectionFromTop);
                            mListView.requestFocus();
                            mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }, 100);

                    // Playback that ended in landscape is stopped here, once the screen is back in
                    // portrait.
                    if (mIsPlayComplete) {
                        mIsPlayComplete = false;
                        stopPlaying();
                    }
                } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
                    // 保持屏幕常亮
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ((MyRelativeLayout) mContentLayout).setInterceptFlag(true);
                    // Pulling is disabled in landscape, so gestures on the player cannot start a
                    // refresh or load.
                    mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mUpdateTopBarStatus.updateTopBarStatus(false);
                    mAdapter.setLandscapeMode(true);
                    mListView.clearFocus();
                    mListView.requestFocusFromTouch();
                    // The playing row is scrolled to the top, now and again after 100 ms.
                    mListView.setSelection(mAdapter.getPlayPosition());
                    mListView.requestFocus();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.clearFocus();
                            mListView.requestFocusFromTouch();
                            mListView.setSelection(mAdapter.getPlayPosition());
                            mListView.requestFocus();
                        }
                    }, 100);
                    if (mPlaySkin != null) {
                        // These sizes are only logged.
                        int height = mPlaySkin.getHeight();
                        int width = mPlaySkin.getWidth();

                        int scrHeight = ScreenUtils.getScreenHeight(AppContext.getInstance());
                        int scrWidth = ScreenUtils.getScreenWidth(AppContext.getInstance());
                        L.e("play skin width:" + width + " height:" + height +
                                " scrWidth:" + scrWidth + " scrHeight:" + scrHeight);
                    }
                }
            }

        }
    }

    private void stopPlaying() {
        // The null checks let stopPlaying run even if setup threw, for example from onPause.
        if (mAdapter != null && mPlayBoard != null) {
            // 停止播放
            mPlayBoard.stopAndRelease();
            mPlayBoard.onDestroy();
            // 更新适配器
            mAdapter.setLandscapeMode(false);
            mAdapter.setPlayPosition(-1);
            // 播放结束
            mPlayerRootView = null;
        }
        if (mContentLayout != null) {
            ((MyRelativeLayout) mContentLayout).setInterceptFlag(false);
        }
        if (mRefreshableView != null) {
            mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Every stop locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定为竖屏
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top bar is shown again on each resume.
        getUpdateTopBarStatus();
        if (mUpdateTopBarStatus != null) {
            mUpdateTopBarStatus.updateTopBarStatus(true);
            L.e("VisionActivity mPlayBoard.onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always ends playback.
        stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayBoard != null) {
            // The board is destroyed again as the activity goes away.
            mPlayBoard.onDestroy();
        }
    }

    /**
     * 播放窗口状态更新的回调接口实现
     */
    private class VodStatusCallbackImpl implements LetvSimplePlayBoard.VodStatusCallback {
        @Override
        public void onPlayComplete() {
            // 横屏时，播放结束调整为竖屏
            if (Configuration.ORIENTATION_LANDSCAPE == VisionActivity.this.getResources().getConfiguration().orientation) {
                if (mPlayBoard != null && mPlayBoard.getSkin() != null) {
                    V4PlaySkin skin = mPlayBoard.getSkin();
                    if (skin.getUIPlayContext() != null) {
                        skin.getUIPlayContext().setScreenResolution(2012);
                        skin.changeLayoutParams();
                        ILetvPlayerController controller = skin.getUIPlayContext().getPlayerController();
                        if (controller != null) {
                            controller.getIsPlayerController().setScreenResolution(2012);
                            mIsPlayComplete = true;
                        }
                    }
                }
            } else {// 窗口状态下，自动停止播放
                // In portrait the clip is stopped at once.
                stopPlaying();
            }
        }
    }

    /**
     * 网络回调接口
     */
    private RemoteCallback mRemoteCallback = new RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {

            // Any failed response ends the refresh animation and shows the error background,
            // whatever cmd it carries.
            if (!mInterfaceBase.isOperationSuccess()) {
                mRefreshableView.onRefreshComplete();
                showContent(BackGroundType.DEFAULT_ERROR);
                return;
            }

            // Only VISION_GET_LIST responses are handled.
            switch (cmd) {
                case NetCommand.VISION_GET_LIST: {
                    VisionDigestListService service = (VisionDigestListService) mInterfaceBase;
                    if (service.isOperationSuccess()) {
                        final List<ContentDigestVo> digestList = service.getResult();

                        if (mCurrentOperator.equals("new")) { // 下拉刷新时，最少需要显示一秒提示信息
                            // Measures how long the refresh has been visible. If the response
                            // arrives 300 ms after the pull, delayTime is 300 minus the show time;
                            // when that is negative, handleDigest runs after the remaining time.
                            long delayTime = System.currentTimeMillis() - mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME;
                            if (delayTime < 0) {
                                delayTime = -delayTime;
                                // mHandler posts the delayed handleDigest, and the final list is
                                // captured for it.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleDigest(digestList);
                                    }
                                }, delayTime);
                            } else {
                                handleDigest(digestList);
                            }
                        } else {
                            handleDigest(digestList);
                        }

                    }
                    break;
                }
            }
        }
    };
}
