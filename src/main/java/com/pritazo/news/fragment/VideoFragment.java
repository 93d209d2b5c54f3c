/*
 * Shows a pull-to-refresh list of video digests loaded from a remote list service, and plays a
 * tapped item inline through a Letv play board inside that row. Pulling down reloads the newest
 * page; pulling up asks for items older than the last row's sort date. Replies go through
 * mRemoteCallback into handleDigest, which holds the refresh animation for a minimum time.
 * Playback state lives in the adapter's play position, mPlaySkin, mPlayerRootView and
 * mSelectionFromTop. stopPlaying resets it when the row scrolls away, on pause, when hidden, after
 * loading more and when playback ends in portrait. Landscape hides the top bar and disables
 * pulling; portrait undoes this and scrolls back to the playing row.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.pritazo.news.Interface.IUpdateTopBarStatus;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.adapter.VideoAdapter;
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
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.MyRelativeLayout;
import com.pritazo.news.widget.PtrClockHeader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 视频
 */
public class VideoFragment extends BaseCtrlFragment implements View.OnKeyListener {
    private static final String TAG = "VideoFragment";

    /**
     * Cached so onCreateView inflates the layout, builds the views and starts the first load only
     * once per fragment instance; later calls return the same view.
     */
    private View mRootView;
    private FragmentActivity mActivity;

    private PullToRefreshListView mRefreshableView;
    private ListView mListView;
    private VideoAdapter mAdapter;
    private PtrClockHeader mPtrClockHeader;

    /**
     * Kind of the request in flight: "new" for a pull-down reload, "old" for a pull-up page,
     * "none" once handleDigest has applied a reply. It is read when the reply arrives, so a second
     * request started before then changes how the first reply is applied.
     */
    private String mCurrentOperator = "none";
    /**
     * Stays -1 until the first pull-down, so the initial load from initData gets a huge elapsed
     * time and its reply is applied without delay.
     */
    private long mRefreshStartTime = -1;

    private LetvSimplePlayBoard mPlayBoard = new LetvSimplePlayBoard();
    private V4PlaySkin mPlaySkin;
    /**
     * Set when playback ends while in landscape; the portrait branch of onConfigurationChanged
     * then stops the player after the user rotates back.
     */
    private boolean mIsPlayComplete = false;
    private ViewGroup mPlayerRootView;
    /**
     * Pixel offset of the playing row's top, saved on click and while scrolling, used to put the
     * row back in place after returning to portrait.
     */
    private int mSelectionFromTop = -1;

    IUpdateTopBarStatus mUpdateTopBarStatus = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        mActivity = getActivity();
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_video, container, false);
            initView(mRootView);
            initData();
        }
        return mRootView;
    }

    private void handleDigest(final List<ContentDigestVo> digestList) {
        // Reached only after a successful reply, so the error or loading background is replaced by
        // the list here.
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);

        mRefreshableView.onRefreshComplete();
        // A reload replaces the whole list and stamps the header's last-update time; any other
        // operator appends below the current rows.
        if (mCurrentOperator.equals("new")) {
            mPtrClockHeader.setLastUpdateTime(TAG, System.currentTimeMillis());
            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
            mAdapter.clear();
            mAdapter.appendList(digestList, false);
        } else {
            if (null != digestList && !digestList.isEmpty()) {
                // List position of the first appended row: with 20 items and 1 header view it is
                // 21.
                final int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
                mAdapter.appendList(digestList, true);

                // Placing that row's top at the list height minus the footer size leaves it just
                // above the footer, so the visible rows do not jump when the page is added.
                int yOffset = mListView.getHeight() - mRefreshableView.getFooterSize();
                mListView.setSelectionFromTop(pos, yOffset);

                // Playback is stopped after the list has had 100 ms to settle at its new position.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopPlaying();
                    }
                }, 100);
            } else {
                // 提示没有数据
                T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
            }
        }
        // Reset after every handled reply so a late reply is not taken for a reload.
        mCurrentOperator = "none";
    }

    protected void initData() {
        // The status callback is set before the first load; playback can only start later from a
        // row click.
        mPlayBoard.setVodStatusCallback(new VodStatusCallbackImpl());
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    /**
     * Sets mCurrentOperator from the action and, for a pull-up, reads the last row's sort date as
     * the cursor for older items. Any other action type returns without a request.
     */
    private void loadData(Constant.ActionType actionType) {
        ContentDigestVo digest = null;
        switch (actionType) {
            case PULL_DOWN_TO_REFRESH:
                mCurrentOperator = "new";
                break;
            case PULL_UP_TO_LOAD_MORE:
                mCurrentOperator = "old";
                // With an empty list there is no cursor, so no older page is requested.
                if (mAdapter.getCount() != 0) {
                    digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
                } else {
                    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    return;
                }
                break;
            default:
                return;
        }

        String date = null;
        if (digest != null) {
            // The cursor is sent as text in this pattern; for a reload the date stays null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(digest.getSortDate());
        }
        // Requests pages of PAGE_COUNT items.
        VisionDigestListService service = new VisionDigestListService(Constant.PAGE_COUNT, mCurrentOperator, date);
        // The callback is registered before the request is invoked so the reply is routed to
        // mRemoteCallback.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
    }

    private RemoteCallback mRemoteCallback = new RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
            // On a failed request the pull indicator is closed and the error background is shown;
            // its click listener set in initView retries through initData.
            if (!mInterfaceBase.isOperationSuccess()) {
                mRefreshableView.onRefreshComplete();
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
                return;
            }
            switch (cmd) {
                case NetCommand.VISION_GET_LIST:
                    VisionDigestListService service = (VisionDigestListService) mInterfaceBase;
                    if (service.isOperationSuccess()) {
                        final List<ContentDigestVo> digestList = service.getResult();
                        if (mCurrentOperator.equals("new")) {
                            // 刷新至少持续1秒，不足时延迟剩余时间
                            long delayMillis = System.currentTimeMillis() - mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME;
                            if (delayMillis < 0) {
                                delayMillis = -delayMillis;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleDigest(digestList);
                                    }
                                }, delayMillis);
                            } else {
                                handleDigest(digestList);
                            }
                        } else {
                            handleDigest(digestList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The root view must be focusable to receive key events, so onKey can catch Back.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(this);

        //设置点击加载失败后的监听器
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                initData();
            }
        });

        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        // BOTH lets the list be pulled down to reload and up to load older items; landscape
        // switches it to DISABLED and portrait or stopPlaying restore it.
        mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");

        mListView = mRefreshableView.getRefreshableView();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mAdapter = new VideoAdapter(getActivity(), mActivity);
        mRefreshableView.setAdapter(mAdapter);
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
        mListView.setOnItemClickListener(new ItemClickListener());
        // The list takes the focus in landscape (onConfigurationChanged), so Back reaches onKey from it too.
        mListView.setOnKeyListener(this);
        mListView.setOnScrollListener(new OnScrollListener());
        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        // -1 is passed as the start value before any successful reload stamps a real time.
        mPtrClockHeader.setLastUpdateTime(TAG, -1);
        mRefreshableView.setPullListener(mPtrClockHeader);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is used as the adapter index: a negative id or a tap on the row already
            // playing does nothing.
            if (id < 0 || (int) id == mAdapter.getPlayPosition())
                return;

            ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
            if (digest == null)
                return;

            // Building the play parameters from the item's media path; without them the click is
            // dropped and any current playback continues.
            Bundle bundle = LetvParamsUtils.setVodParams(digest.getMediaPath(), false);
            if (bundle == null)
                return;

            // The previous skin loses its video surface before the new row's skin is used, and the
            // new skin is cleared too, so neither keeps a stale surface.
            if (mPlaySkin != null) {
                removeReSurface(mPlaySkin);
            }
            mPlaySkin = (V4PlaySkin) view.findViewById(R.id.player_skin);
            if (mPlaySkin != null) {
                mPlaySkin.setStatusBarHeight(0);
                removeReSurface(mPlaySkin);

                mPlayerRootView = (ViewGroup) view;
                // The old playback is released before the play position is moved and the board is
                // initialised with the new row's skin, so only one row plays at a time.
                mPlayBoard.stopAndRelease();
                mPlayBoard.onDestroy();
                mAdapter.setPlayPosition((int) id);
                // The row's current top is recorded so the portrait layout can scroll it back to
                // the same offset.
                mSelectionFromTop = view.getTop();
                mPlayBoard.init(getActivity(), bundle, mPlaySkin, 2000);
                mPlayBoard.onResume();
                mIsPlayComplete = false;
                UIHelper.initWindowByMainActivityWithFragment(getActivity(), true);
            }
        }
    }

    /**
     * Removes every ReSurfaceView child of the skin, first making it transparent and hiding it.
     */
    private void removeReSurface(V4PlaySkin skin) {
        int childCount = skin.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = skin.getChildAt(i);
            if (child instanceof ReSurfaceView) {
                child.setBackgroundResource(android.R.color.transparent);
                child.setVisibility(View.GONE);
                skin.removeView(child);
                L.e(TAG, "remove prev ReSurfaceView");
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a Back press in landscape with a player and UI context is consumed: it switches the
        // player to the same screen resolution value used when playback ends and relays out the
        // skin. Any other case returns false and Back is handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPlayBoard == null) {
                return false;
            }

            V4PlaySkin skin = mPlayBoard.getSkin();
            if (skin == null) {
                return false;
            }

            if (skin.getUIPlayContext() == null) {
                return false;
            }

            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                skin.getUIPlayContext().setScreenResolution(2012);
                skin.changeLayoutParams();
                ILetvPlayerController controller = skin.getUIPlayContext().getPlayerController();
                if (controller != null) {
                    controller.getIsPlayerController().setScreenResolution(2012);
                }
                return true;
            }
        }
        return false;
    }

    private void updateTopBarStatus(boolean visible) {
        Activity activity = getActivity();
        Fragment parentFragment = getParentFragment();
        // The top bar is updated only while attached to an activity. It and any parent fragment
        // are told if they implement the interface.
        if (activity != null) {
            if (activity instanceof IUpdateTopBarStatus) {
                ((IUpdateTopBarStatus) activity).updateTopBarStatus(visible);
            }
            if (parentFragment instanceof IUpdateTopBarStatus) {
                ((IUpdateTopBarStatus) parentFragment).updateTopBarStatus(visible);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player board gets every orientation change first; the fragment then adjusts the
        // window, layout and list to match.
        L.e("VisionActivity.onConfigurationChanged");
        if (mPlayBoard == null) {
            return;
        }

        mPlayBoard.onConfigurationChanged(newConfig);

        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            // Portrait undoes the landscape setup: the screen may sleep again, touch interception
            // is off and the top bar and adapter return to their normal mode.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), true);

            ((MyRelativeLayout) mContentLayout).setInterceptFlag(false);
            updateTopBarStatus(true);
            mAdapter.setLandscapeMode(false);

            // 不断获取焦点, 强制刷新
            mListView.clearFocus();
            mListView.requestFocusFromTouch();
            // The playing row is brought back at the offset saved in mSelectionFromTop, then again
            // after 100 ms, when pulling is also re-enabled.
            mListView.setSelectionFromTop(mAdapter.getPlayPosition() + mListView.getHeaderViewsCount(), mSelectionFromTop);
            mListView.requestFocus();
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.clearFocus();
                    mListView.requestFocusFromTouch();
                    mListView.setSelectionFromTop(mAdapter.getPlayPosition() + mListView.getHeaderViewsCount(), mSelectionFromTop);
                    mListView.requestFocus();

                    mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 100);

            // Playback that ended in landscape is stopped only now, after the return to portrait.
            if (mIsPlayComplete) {
                mIsPlayComplete = false;
                stopPlaying();
                UIHelper.initWindowByMainActivityWithFragment(getActivity(), true);
            }
        } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            // Landscape keeps the screen on, lets the content layout intercept touches and
            // disables pulling so the full-screen player is not dragged.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), false);

            ((MyRelativeLayout) mContentLayout).setInterceptFlag(true);
            mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
            updateTopBarStatus(false);
            mAdapter.setLandscapeMode(true);

            // 不断获取焦点, 强制刷新
            mListView.clearFocus();
            mListView.requestFocusFromTouch();
            // Without an offset, the playing row is put at the top of the list, repeated once
            // after 100 ms.
            mListView.setSelection(mAdapter.getPlayPosition() + mListView.getHeaderViewsCount());
            mListView.requestFocus();
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.clearFocus();
                    mListView.requestFocusFromTouch();
                    mListView.setSelection(mAdapter.getPlayPosition() + mListView.getHeaderViewsCount());
                    mListView.requestFocus();
                }
            }, 100);

            // Only logs the skin and screen sizes; nothing here changes the layout.
            if (mPlaySkin != null) {
                // 测试使用
                int height = mPlaySkin.getHeight();
                int width = mPlaySkin.getWidth();
                int scrHeight = ScreenUtils.getScreenHeight(AppContext.getInstance());
                int scrWidth = ScreenUtils.getScreenWidth(AppContext.getInstance());

                L.e("play skin width:" + width + " height:" + height + " scrWidth:" + scrWidth + " scrHeight:" + scrHeight);
            }
        }
    }

    /**
     * Each step is guarded so it can run before the views exist or after the fragment is detached.
     * Besides releasing the player and clearing the play position, it restores touch handling and
     * both pull modes and asks the activity for portrait.
     */
    private void stopPlaying() {
        if (mAdapter != null && mPlayBoard != null) {
            mPlayBoard.stopAndRelease();
            mPlayBoard.onDestroy();
            mAdapter.setLandscapeMode(false);
            mAdapter.setPlayPosition(-1);

            mPlayerRootView = null;
        }
        if (mContentLayout != null) {
            ((MyRelativeLayout) mContentLayout).setInterceptFlag(false);
        }
        if (mRefreshableView != null) {
            mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top bar is shown again each time the fragment resumes, since landscape playback may
        // have hidden it.
        updateTopBarStatus(true);
        L.e("VideoFragment mPlayBoard.onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback does not survive a pause; the player is released rather than paused.
        stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayBoard != null) {
            mPlayBoard.onDestroy();
        }
    }

    @Override
    public void onInvisible() {
        // Hiding the fragment stops playback as well.
        stopPlaying();
    }

    private class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll while a row plays, to track its offset or stop it once it
            // leaves the visible range.
            int playPosition = mAdapter.getPlayPosition();
            if (-1 != playPosition) {
                // The adapter index of the playing row, past the header rows, is its list position.
                playPosition += mListView.getHeaderViewsCount();
                if (playPosition >= firstVisibleItem && (playPosition < firstVisibleItem + visibleItemCount)) {
                    if (mPlayerRootView != null) {
                        // A top of exactly 0 is not saved, so the last nonzero offset is kept.
                        if (mPlayerRootView.getTop() != 0) {
                            mSelectionFromTop = mPlayerRootView.getTop();
                        }
                        L.e("mSelectionFromTop:" + mSelectionFromTop);
                    }
                } else {
                    // When the playing row is outside the visible range it is stopped, except when
                    // it is the last item and the visible range ends one position before it: with
                    // 22 items, the playing row at 21, first 15 and 6 visible, playback continues.
                    if (!(playPosition == totalItemCount - 1 && (firstVisibleItem + visibleItemCount == totalItemCount - 1))) {
                        stopPlaying();
                    }
                }
            }
        }
    }

    private class VodStatusCallbackImpl implements LetvSimplePlayBoard.VodStatusCallback {
        @Override
        public void onPlayComplete() {
            // In landscape the player is switched to the same resolution value as on Back and the
            // window restored. mIsPlayComplete is set only when a controller exists, so the stop
            // waits for portrait. In portrait playback stops at once.
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                if (mPlayBoard != null && mPlayBoard.getSkin() != null) {
                    V4PlaySkin skin = mPlayBoard.getSkin();
                    if (skin.getUIPlayContext() != null) {
                        skin.getUIPlayContext().setScreenResolution(2012);
                        skin.changeLayoutParams();
                        ILetvPlayerController controller = skin.getUIPlayContext().getPlayerController();
                        if (controller != null) {
                            controller.getIsPlayerController().setScreenResolution(2012);
                            mIsPlayComplete = true;
                            UIHelper.initWindowByMainActivityWithFragment(getActivity(), true);
                        }
                    }
                }
            } else {
                stopPlaying();
            }
        }
    }
}
