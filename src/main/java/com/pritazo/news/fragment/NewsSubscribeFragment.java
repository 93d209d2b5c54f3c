/*
 * Shows a pull-to-refresh list of subscribed content digests, headed by an "add column" row, with
 * an embedded row of hot channels the user can browse or subscribe to. A pull-down or onResume
 * calls loadData, which may first fill the list from the digest cache and then sends a
 * QueryRecommendContentListService. mRemoteCallback gets every finished request and routes it by
 * command id to handleRefresh, handleHotColumn or handleAddColumn. mCurrentOperator is set by
 * loadData before each query and read back in handleRefresh to choose between replacing the list
 * and appending older items. Requests are sent only once mUser, read in initView, has a user id.
 */
package com.pritazo.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.AddSubscribeActivity;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.activity.ColumnDetailActivity;
import com.pritazo.news.adapter.NewsSubscribeAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.ColumnSubscribeManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.GetHotSubscribeUserChannelService;
import com.pritazo.news.net.api.InsertSpecialColumnService;
import com.pritazo.news.net.api.QueryRecommendContentListService;
import com.pritazo.news.support.utils.CacheUtils;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.PtrClockHeader;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsSubscribeFragment extends BaseCtrlFragment {

    private static final String TAG = "NewsFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mChannel and onCreateView reads it back.
     */
    private static final String NEWS_CHANNEL = "NewsSubscribeFragment";
    private View mRootView;
    private PullToRefreshListView mRefreshableView;
    private ListView mListView;
    private NewsSubscribeAdapter mAdapter;
    private View mToast;
    private TextView mToastMsg;
    private NewsChannel mChannel;
    private User mUser;

    /**
     * Holds only the literals "none", "new" or "old"; loadData sets it and sends it as the query
     * direction, and the callback and handleRefresh compare against the same literals with ==.
     */
    private String mCurrentOperator = "none";
    private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;
    private boolean mIsFirst = true;
    private PtrClockHeader mPtrClockHeader;
    /**
     * Time the user last pulled down; the callback uses it to keep the refresh animation visible
     * for at least REFRESH_ANIMATION_SHOW_TIME, and it stays -1 until the first pull.
     */
    private long mRefreshStartTime = -1;
    /**
     * List position of the hot row whose subscribe button was last tapped; handleAddColumn resets
     * it to -1.
     */
    private int mCurrentAddPosition = -1;

    /**
     * The one callback registered before every request in this class, so each response arrives
     * here and is told apart only by its command id.
     */
    BaseCtrlFragment.RemoteCallback mRemoteCallback = new BaseCtrlFragment.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, final BaseRemoteInterface mInterfaceBase) {
            switch (cmd) {
                case NetCommand.INSERT_SPECIAL_COLUMN:

                    handleAddColumn(mInterfaceBase);

                    break;

                case NetCommand.QUERY_SUBSCRIBE_CONTENT_LIST:
                    if ("new" == mCurrentOperator) {
                        // Example: pull at t=1000, response at t=1500, and a show time of 800 give
                        // delay = 1500-1000-800 = -300, so handleRefresh is posted 300 ms later
                        // and the spinner is shown for 800 ms in all. For an automatic refresh
                        // mRefreshStartTime is -1 or old, the delay is positive and the result is
                        // applied at once.
                        long delayTime = System.currentTimeMillis() - mRefreshStartTime - Constant.REFRESH_ANIMATION_SHOW_TIME;

                        if (delayTime < 0) {
                            delayTime = -delayTime;
                            mRefreshableView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    handleRefresh(mInterfaceBase);
                                }
                            }, delayTime);

                        } else {
                            handleRefresh(mInterfaceBase);
                        }

                    } else {
                        handleRefresh(mInterfaceBase);

                    }

                    break;

                case NetCommand.GET_HOT_SUBSCRIBE_USER_CHANNEL:
                    handleHotColumn(mInterfaceBase);
                    break;
            }
        }

    };

    private void handleAddColumn(BaseRemoteInterface mInterfaceBase) {
        // With no live activity, nothing below runs, so the adapter, the local subscription table
        // and mCurrentAddPosition stay as they were.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        InsertSpecialColumnService insert = (InsertSpecialColumnService) mInterfaceBase;
        if (insert.isOperationSuccess()) {
            // On success only the adapter row is updated, because the local row was already
            // written when the subscribe button was tapped.
            mAdapter.updateChannelStatus(insert.getChannel());
            T.showShort(getActivity(), "订阅成功", 1);
        }
        else {
            // 订阅失败，删除点击时写入的本地订阅
            ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                    .deleteSubscribeColumns(String.valueOf(insert.getChannel().getChannelId()));
            T.showShort(getActivity(), "订阅失败", 0);
        }
        mCurrentAddPosition = -1;
    }

    private void handleHotColumn(BaseRemoteInterface mInterfaceBase) {
        // A failed request only shows a retry toast; the hot row keeps its current channels.
        if (!mInterfaceBase.isOperationSuccess()) {
            T.showShort(
                    getActivity(),
                    getString(R.string.retry_tip),
                    2);

        }
        else {
            GetHotSubscribeUserChannelService service = (GetHotSubscribeUserChannelService) mInterfaceBase;
            List<UserChannelVo> channelList = service.getResult();
            // 刷新
            if (channelList != null && !channelList.isEmpty()) {
                mAdapter.changeHotSubscribe(channelList);
            }
            else {
                T.showShort(
                        getActivity(),
                        "可订阅栏目库存不足了",
                        2);
            }

        }
    }

    private void handleRefresh(BaseRemoteInterface mInterfaceBase) {
        // The spinner is stopped first, whatever the result, so a failed or empty response still
        // ends the pull gesture.
        mRefreshableView.onRefreshComplete();
        if (!mInterfaceBase.isOperationSuccess()) {
            // On failure the list keeps its rows and only the content background is shown.
            showContent(BaseCtrlActivity.BackGroundType.CONTENT);
        }
        else {
            List<Object> dataList = new ArrayList<Object>();
            QueryRecommendContentListService service = (QueryRecommendContentListService) mInterfaceBase;
            List<ContentDigestVo> digestList = service.getDigestList();
            if ("new" == mCurrentOperator) {
                // An empty "new" result changes nothing: the list, the cache and the last-update
                // time stay as they were.
                if (digestList != null && !digestList.isEmpty()) {
                    mPtrClockHeader.setLastUpdateTime(
                            mChannel.getId() + mChannel.getAreaCode(),
                            System.currentTimeMillis());

                    mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
                    // The AddColumn placeholder always takes index 0, so the digests start at
                    // index 1.
                    dataList.add(new NewsSubscribeAdapter.AddColumn());
                    dataList.addAll(digestList);
                    List<UserChannelVo> channelList = service.getHotChannel();
                    if (channelList != null && !channelList.isEmpty()) {
                        // Example: with 5 digests the list is [AddColumn, d1..d5] and the hot row
                        // goes in at index 4, right after d3. With 2 digests it goes in at index
                        // 3, the end, and with exactly 3 index 4 is also the end, so the hot row
                        // follows the third digest or the last one.
                        if (digestList.size() >= 3) {
                            dataList.add(4, channelList);
                        } else {
                            dataList.add(digestList.size() + 1, channelList);
                        }
                    }
                    // 清空原数据
                    mAdapter.clear();

                    mAdapter.appendDataList(dataList, false);

                    // Only the digests are cached, without the placeholder or the hot row;
                    // loadData reads this key back when the list is empty or the device is
                    // offline.
                    CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(mChannel), digestList);

                    if (mIsFirst) {
                        mIsFirst = false;
                    }

                    showContent(BaseCtrlActivity.BackGroundType.CONTENT);
                }

            } else if ("old" == mCurrentOperator) {
                if (digestList == null || digestList.isEmpty()) {
                    T.showShort(
                            AppContext.getInstance(),
                            getString(R.string.no_more_news),
                            2);
                } else {
                    dataList.addAll(digestList);

                    // Taken before the append, this count is the ListView position of the first
                    // new row, headers included. Example: 20 adapter rows and 1 header give 21, so
                    // the first older item is placed yOffset pixels from the top, that is, just
                    // above the footer.
                    int count = mAdapter.getCount() + mListView.getHeaderViewsCount();
                    mAdapter.appendDataList(dataList, true);
                    int yOffset = mListView.getHeight() - mRefreshableView.getFooterSize();
                    mListView.setSelectionFromTop(count, yOffset);
                }
            }
        }
    }

    /**
     * Used when the system recreates the fragment; the channel then comes from the saved state or
     * the arguments in onCreateView.
     */
    public NewsSubscribeFragment() {
        super();
    }

    @SuppressLint({
            "NewApi", "ValidFragment"
    })
    public NewsSubscribeFragment(NewsChannel channel) {
        super();
        // This value is replaced in onCreateView if a saved state or an arguments bundle carries a
        // channel.
        mChannel = channel;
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
        // The saved state is read first and the arguments second, so when both are present the
        // "arguments" value wins.
        if (savedInstanceState != null) {
            mChannel = (NewsChannel) savedInstanceState.getSerializable(NEWS_CHANNEL);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannel = (NewsChannel) bundle.getSerializable("arguments");
        }
        // The root view is inflated once and kept. When onCreateView runs again, the old view is
        // returned, scrolled to the top, and a refresh is started on it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_news, container, false);
            initView(mRootView);

            L.e("channel name:" + mChannel.getName() + " onCreateView, initView;");

        } else {
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    mListView.setSelection(0);
                    // The mode goes through PULL_FROM_START and back to BOTH before
                    // setRefreshing(true), the same sequence loadData uses for its delayed
                    // refresh.
                    mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
                    mRefreshableView.setRefreshing(true);
                    L.e("channel name:" + mChannel.getName() + " channel id:" + mChannel.getId() + "onCreateView, setRefreshing(true);");
                }
            });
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
     * Shows the in-page banner after 300 ms, starts fading it from alpha 1.0 to 0.1 over 1000 ms
     * after another 500 ms, and hides it when the fade ends, so a message lasts about 1.8 s. It
     * does nothing if initToast has not run yet.
     */
    private void showToast(final String msg) {

        if (mToast == null || mToastMsg == null) {
            return;
        }
        mToast.postDelayed(new Runnable() {

            @Override
            public void run() {
                mToast.setVisibility(View.VISIBLE);
                mToastMsg.setText(msg);
                mToast.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
                        alphaAnimation.setDuration(1000);
                        mToast.startAnimation(alphaAnimation);
                        alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {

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
        initToast(rootView);
        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        mListView = mRefreshableView.getRefreshableView();
        mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        L.e("channel name:" + mChannel.getName() + " listview child count:" + mListView.getChildCount());

        // The same listener goes to the constructor and to setClickListener; it handles the
        // buttons inside the hot channel row.
        mAdapter = new NewsSubscribeAdapter(
                getActivity(),
                mOnChildItemClickListener);
        mAdapter.setClickListener(mOnChildItemClickListener);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);
        // OnRefreshListener2 tells the two gestures apart: a pull from the top reloads the newest
        // items, a pull from the bottom loads older ones.
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Recorded only for user pulls, so that only they get the minimum animation time
                // in the callback.
                mRefreshStartTime = System.currentTimeMillis();
                MobclickAgent.onEvent(getActivity(), "news_list_new");
                L.e("channele name:" + mChannel.getName() + " onPullDownToRefresh");
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                MobclickAgent.onEvent(getActivity(), "news_list_old");
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);

            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a negative id are ignored, and the id, not the position, is used as
                // the adapter index.
                if (id < 0) {
                    return;
                }

                Object object = mAdapter.getItem((int) id);

                 // The placeholder row opens the add-subscription screen, and a digest row opens
                 // its detail. The hot row holds a List and falls through, because its own buttons
                 // handle clicks.
                 if(object instanceof NewsSubscribeAdapter.AddColumn){
                     IntentSelector.openActivity(getActivity(), AddSubscribeActivity.class,
                             null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                }
                else if (object instanceof ContentDigestVo) {
                    ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
                    enterDetailActivity(digest);
                }
            }

        });

        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        // The last-update time is keyed by getId() + getAreaCode(), the same expression
        // handleRefresh uses when it records a new time; -1 is passed until a refresh succeeds.
        mPtrClockHeader.setLastUpdateTime(mChannel.getId() + mChannel.getAreaCode(), -1L);
        mRefreshableView.setPullListener(mPtrClockHeader);
        mPtrClockHeader.setChannelName(mChannel.getName());

        // Read once here. loadData and the hot-row click listener both return early while it has
        // no user id.
        mUser = Config.getInstance().getUser(AppContext.getInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager after detaching
        try {
            // Sets the support Fragment's private mChildFragmentManager to null after detach.
            // Either reflection exception is rethrown unchecked, so a support library without this
            // field fails here.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing once the fragment is detached and getActivity() returns null.
     */
    public void enterDetailActivity(ContentDigestVo digest) {
        Activity act = getActivity();


        if (null != act) {
            IntentSelector.openActivity(act, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
        }
    }

    /**
     * Works out the query direction and, for older items, the anchor date, then sends the request.
     * The cache branch can end the call early, either by returning or by handing off to a delayed
     * programmatic refresh.
     */
    private void loadData(Constant.ActionType type) {
        if (mUser == null || mUser.getUserId() == null) {
            return;
        }

        int currentPage = 0;
        ContentDigestVo digest = null;
        switch (type) {
            case PULL_DOWN_TO_REFRESH:
            case AUTO_PULL_DOWN_TO_REFRESH:
                mCurrentOperator = "new";
                // currentPage is a local 0, so isFirstUpdate is always true, and the test below
                // comes down to offline or an empty adapter.
                boolean isFirstUpdate = false;

                if (currentPage == 0) {
                    isFirstUpdate = true;
                }
                if (Constant.ActionType.PULL_DOWN_TO_REFRESH == type) {
                    mActionType = Constant.ActionType.PULL_DOWN_TO_REFRESH;
                }
                // Being offline only shows the banner; the code goes on and may still serve the
                // cache.
                boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
                if (!isConnected) {
                    showToast(getString(R.string.network_error));
                }

                int count = mAdapter.getCount();

                // Example: online with 10 rows shown, the test is false, the switch breaks, and a
                // "new" request with a null date is sent.
                if ((isFirstUpdate && !isConnected) || count == 0) {

                    List<Object> dataList = new ArrayList<Object>();
                    List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(mChannel));
                    // Cached digests are appended without the AddColumn row or a hot row.
                    if (digestList != null && digestList.size() > 0) {
                        dataList.addAll(digestList);
                        mAdapter.appendDataList(dataList, false);

                    } else if (count == 0 && (digestList == null || digestList.isEmpty())) {
                        break;
                    }
                    // Posted so that the spinner stops only after the refresh state set by the
                    // current gesture is in place.
                    mRefreshableView.post(new Runnable() {

                        @Override
                        public void run() {
                            mRefreshableView.onRefreshComplete();
                        }
                    });

                    showContent(BaseCtrlActivity.BackGroundType.CONTENT);

                    // Offline: the cached list is all the user gets; no request is made.
                    if (isFirstUpdate && !isConnected) {
                        return;
                    }

                    // Trigger a pull-down refresh after the cached list is shown
                    mRefreshableView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // setRefreshing(true) goes back through the pull-down listener into
                            // loadData, where the adapter is no longer empty, so that pass sends
                            // the request.
                            if (!mRefreshableView.isRefreshing() && mRefreshableView.getHeaderSize() > 0) {
                                L.e("channel name:" + mChannel.getName() + "loadData, setRefreshing(true);");
                                mListView.setSelection(0);
                                mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
                                mRefreshableView.setRefreshing(true);
                            }

                        }
                    }, 500);
                    return;
                }

                break;

            case PULL_UP_TO_LOAD_MORE:
                mCurrentOperator = "old";
                // Loading older items needs an anchor item, so an empty list just stops the footer
                // spinner.
                if (mAdapter.getCount() == 0) {
                    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    mRefreshableView.onRefreshComplete();
                    return;
                } else {
                    // The last item may be a hot channel list, so take the last digest
                    for (int k = mAdapter.getCount() - 1; k >= 0 && digest == null; k--) {
                        Object last = mAdapter.getItem(k);
                        if (last instanceof ContentDigestVo) {
                            digest = (ContentDigestVo) last;
                        }
                    }
                }
                break;
            default:
                return;
        }

        // Only a pull-up sets digest, so a "new" request sends a null date. The anchor's sort date
        // is formatted in the device's default time zone.
        String date = null;
        if (digest != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(digest.getSortDate());
        }

        // The user id is parsed with Integer.valueOf, so an id that is not numeric throws
        // NumberFormatException here.
        QueryRecommendContentListService service = new QueryRecommendContentListService(Integer.valueOf(mUser.getUserId()), date, mCurrentOperator);
        // The callback is registered again before each request, the same as in the click listener.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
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
        // Every resume tries a refresh; with a non-empty list and a connection, this sends a "new"
        // request straight away.
        loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);

    }

    /**
     * Starts an automatic refresh only when the list holds no rows.
     */
    private void loadDataByTime() {
        if (mAdapter.getCount() <= 0) {
            loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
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
        // The kept root view must leave its old parent before onCreateView returns it for a new
        // container.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Drops pending messages and runnables on the base class handler; this is done again in
        // onDestroy.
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
        // Stored so that a recreated fragment can restore its channel in onCreateView.
        outState.putSerializable(NEWS_CHANNEL, mChannel);

    }

    @Override
    public void onInvisible() {
        if (mRefreshableView != null) {
            mRefreshableView.hideSearchView();
        }
        if(mPtrClockHeader != null) {
            L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.disableRefreshing();");
        }
    }

    @Override
    public void onVisible() {
        if(mPtrClockHeader != null) {
            L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.enableRefreshing();");
        }
    }

    private View.OnClickListener mOnChildItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a user id, no channel request can be built, so only the retry tip is shown.
            if (mUser == null || mUser.getUserId() == null) {
                T.showShort(getActivity(), getString(R.string.retry_tip), 2);
                return;
            }
            // Walks the visible rows to find the hot row that holds the clicked view; the child
            // index is the position minus the first visible position.
            for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition() && mAdapter.getCount() > 0; i++) {
                View itemHot = mListView.getChildAt(i - mListView.getFirstVisiblePosition()).findViewById(R.id.item_hot);
                if (itemHot != null) {
                    View changeSubscribe = itemHot.findViewById(R.id.change_subscribe);
                    if (v == changeSubscribe) {// 换一换
                        GetHotSubscribeUserChannelService service = new GetHotSubscribeUserChannelService(Integer.valueOf(mUser.getUserId()));
                        setOnRemoteCallBack(mRemoteCallback);
                        invokeRemoteInterface(service);
                        return;
                    }
                    // The three fixed slots map, in order, to indices 0 to 2 of that row's channel
                    // list.
                    int[] itemIds = {R.id.item1, R.id.item2, R.id.item3};
                    for (int j = 0; j < itemIds.length; j++) {
                        View item = itemHot.findViewById(itemIds[j]);
                        View img = item.findViewById(R.id.img);
                        if (v == img) {
                            Bundle bundle = new Bundle();
                            // The adapter index is the list position minus the header count, and
                            // the hot row's item is the List<UserChannelVo> inserted by
                            // handleRefresh.
                            List<UserChannelVo> channelList = (List<UserChannelVo>) mAdapter.getItem(i - mListView.getHeaderViewsCount());
                            UserChannelVo channel = channelList.get(j);
                            // A channel with no status is marked STATUS_NO before it is passed to
                            // the detail screen.
                            if (channel.getStatus() == null) {
                                channel.setStatus(Constant.STATUS_NO.toString());
                            }
                            bundle.putSerializable("news_detail", channel);
                            Activity parent = getActivity();
                            if(parent != null && !parent.isFinishing()){
                                IntentSelector.openActivity(parent, ColumnDetailActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                            }
                            return;
                        }
                        View switchView = item.findViewById(R.id.switch_subscribe);
                        if (v == switchView) {// 订阅
                            List<UserChannelVo> channelList = (List<UserChannelVo>) mAdapter.getItem(i - mListView.getHeaderViewsCount());
                            if (j < channelList.size()) {
                                UserChannelVo channel = channelList.get(j);
                                // An already subscribed channel is ignored, so a second tap sends
                                // no request.
                                if (channel.getStatus() != null && Constant.STATUS_OK.toString().equals(channel.getStatus())) {
                                    return;
                                }
                                UserChannel column = new UserChannel();
                                column.setChannelId(channel.getChannelId());
                                column.setChannelImg(channel.getChannelImg());
                                column.setChannelName(channel.getChannelName());
                                column.setUserId(Integer.valueOf(mUser.getUserId()));
                                // Recorded before the request and reset in handleAddColumn.
                                mCurrentAddPosition = i;
                                // The channel is written to the local subscription table before
                                // the server request is sent; handleAddColumn takes it out again
                                // when the request fails.
                                ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(channel);
                                setOnRemoteCallBack(mRemoteCallback);
                                invokeRemoteInterface(new InsertSpecialColumnService(column));
                                // Logged when the request is sent, before its result is known.
                                MobclickAgent.onEvent(getActivity(), "subscribe_on");
                            }
                            return;
                        }
                    }
                }
            }
        }

    };

}
