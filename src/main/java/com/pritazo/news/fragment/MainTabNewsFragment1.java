/*
 * Shows the news tab: a header with locate, search and channel-more buttons above a TabLayout and
 * ViewPager whose pages come from the selected news channels in the local database. initView finds
 * the views and calls initChannel, which builds a fresh adapter, loads and filters the channels,
 * renames a duplicate area channel, then links the tabs and the pager. When no channel is stored,
 * a remote channel request is sent and mTimer re-reads the database once a second, showing
 * animated loading dots until channels appear, or a reload panel after 15 seconds. A channel
 * change reported by the host activity rebuilds everything and, for an area change, also uploads
 * the user's selection.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Interface.IRegisterNewsChannelChange;
import com.pritazo.news.Interface.OnLoadChannelListener;
import com.pritazo.news.Interface.OnNewsChannelChangeListener;
import com.pritazo.news.activity.AreaSubscribeActivity;
import com.pritazo.news.activity.ChannelActivity;
import com.pritazo.news.activity.NewsSearchActivity1;
import com.pritazo.news.adapter.NewsFragmentStatePagerAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ChannelInfoUploadServiceV2;
import com.pritazo.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;
import com.pritazo.news.support.utils.L;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainTabNewsFragment1 extends BaseCtrlFragment implements View.OnClickListener, OnNewsChannelChangeListener {

    private static final String TAG = "MainTabNewsFragment";

    private View mRootView;
    private View mHeaderLayout;
    private ImageView mWaterImg;
    private View mLocate;
    private View mSearch;
    private TextView mLoadingEllipsis;
    private View mLoadingLayout;
    private View mReloadLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mMore;

    private NewsFragmentStatePagerAdapter mAdapter;
    /**
     * Replaced by each database read; initChannelData and the timer filter it in place, and
     * initChannelNav hands it to the adapter.
     */
    private List<NewsChannel> mChannelList;
    /**
     * Installed through setOnRemoteCallBack just before the upload in uploadNewsChannel, so the
     * upload's result arrives here.
     */
    private BaseCtrlFragment.RemoteCallback mCallback = new BaseCtrlFragment.RemoteCallback() {

        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface baseInterface) {
            // Only command UPLOAD_USER_CHANNEL_LIST_V2 is handled, and only to log the outcome.
            // Other commands are ignored.
            switch (cmd) {
                case NetCommand.UPLOAD_USER_CHANNEL_LIST_V2:
                    if (baseInterface.isOperationSuccess()) {
                        L.d("uploading channel info succeed.");
                    } else {
                        L.d("uploading channel info failed");
                    }
                    break;
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i(TAG, "onAttach");
        // Registers this fragment with the host activity only when the activity implements
        // IRegisterNewsChannelChange; that registration is how onNewsChannelChanged gets called.
        try {
            Activity parent = getActivity();
            if (parent instanceof IRegisterNewsChannelChange) {
                ((IRegisterNewsChannelChange) parent).registerNewsChannelChangeListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        // The inflated root is kept across view recreation, so initView and its data loading run
        // once per fragment instance; onDestroyView detaches the root so it can be returned here
        // again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main_news1, container, false);
            initView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mHeaderLayout = mRootView.findViewById(R.id.header);
        mWaterImg = (ImageView) mRootView.findViewById(R.id.water_img);
        mLocate = mRootView.findViewById(R.id.locate);
        mLocate.setOnClickListener(this);
        mSearch = mRootView.findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mMore = (ImageView) mRootView.findViewById(R.id.channel_more);
        mMore.setOnClickListener(this);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
        if (mTabLayout != null) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }


        // Must run before initChannel, because initChannelData and the timer use mReloadLayout and
        // the loading views found here.
        initBackgroundLayout(rootView);

        initChannel();
    }

    private void initChannel() {
        // Order matters: the adapter must exist before initChannelNav appends channels to it, and
        // initTabLayout builds tabs from whatever the adapter holds at that moment.
        initViewPager();
        initChannelData();
        initChannelNav();
        initTabLayout();
    }

    private void initTabLayout() {
        if (mTabLayout != null) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Tabs are copied from the adapter's current pages, so this is called again after the
            // timer finds channels.
            mTabLayout.setTabsFromPagerAdapter(mAdapter);
            // The two listeners link the widgets both ways: tapping a tab moves the pager, and
            // swiping the pager selects the tab.
            mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        }
    }

    private void initViewPager() {
        if (mViewPager != null) {
            // ViewPager的适配器使用
            mAdapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager());
            mViewPager.removeAllViews();
            // Keeps one page alive on each side of the current one.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(mAdapter);
        }
    }

    /**
     * 若恰有两个同名的地区频道，给地区码较长的那个名称追加"县"以示区分，然后将频道加入适配器
     */
    private void initChannelNav() {
        if (mChannelList != null && !mChannelList.isEmpty()) {
            List<NewsChannel> channels = new ArrayList<>();
            for (NewsChannel channel : mChannelList) {
                // Only channels carrying a non-empty area code take part in the duplicate-name
                // check.
                if (channel.getAreaCode() != null && !TextUtils.isEmpty(channel.getAreaCode())) {
                    channels.add(channel);
                }
            }
            if (channels != null && !channels.isEmpty() && 2 == channels.size()) {
                NewsChannel newsChannel1 = channels.get(0);
                NewsChannel newsChannel2 = channels.get(1);

                if (newsChannel1.getName().equals(newsChannel2.getName())) {
                    // Example: two area channels both named X with codes 3301 and 330102 leave the
                    // first as X and rename the second to X县. With equal code lengths, the first
                    // is renamed.
                    if (newsChannel1.getAreaCode().length() < newsChannel2.getAreaCode().length()) {
                        String name = newsChannel2.getName() + "县";
                        newsChannel2.setName(name);
                    } else {
                        String name = newsChannel1.getName() + "县";
                        newsChannel1.setName(name);
                    }
                }
            }

            // The whole list is appended, not only the area channels; nothing is appended when the
            // list is empty.
            mAdapter.appendList(mChannelList);
        }
    }

    private void initChannelData() {
        DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
        mChannelList = NewsChannelManager.getInstance(helper).getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);

        // Stepping i back after a removal keeps the next element from being skipped: in [local,
        // other, ordinary], removing other at i=1 sets i to 0, and the loop then checks ordinary
        // at i=1.
        for (int i = 0; i < mChannelList.size(); i++) {
            NewsChannel channel = mChannelList.get(i);
            if (Constant.CHANNEL_TYPE_LOCAL != channel.getType() && Constant.CHANNEL_TYPE_ORDINARY != channel.getType() && Constant.CHANNEL_TYPE_CUSTOMIZATION != channel.getType()
                    && Constant.CHANNEL_TYPE_H5 != channel.getType()) {
                mChannelList.remove(i--);
            }
        }

        // An empty list leaves the loading layout visible, as set in initBackgroundLayout, while
        // the request and the timer run. Without an area code, no request is sent and the loading
        // layout stays up.
        if (mChannelList == null || mChannelList.isEmpty()) {
            String areaCode = Config.getInstance().getAreaCode(AppContext.getInstance());
            if (areaCode != null && !TextUtils.isEmpty(areaCode)) {

                Activity parent = getActivity();
                if (parent != null && !parent.isFinishing()) {
                    String broadcastFilter = RemoteIntentService.getBroadcastFilter(
                            "action_get_remote_news_channel_list:", parent);
                    // The request's response is not read here; only the timer's database reads
                    // show whether channels arrived.
                    RemoteIntentService.startService(parent, null,
                            new ChannelInfoByGroupServiceV3_RemoteApi(areaCode), broadcastFilter);

                    mTimer.start();
                }
            } else {
                L.e("initChannelData() null area code");
            }
        } else {
            setLoadingLayoutVisibility(View.GONE);
            mReloadLayout.setVisibility(View.GONE);
        }
    }

    private void initBackgroundLayout(View rootView) {
        mLoadingLayout = rootView.findViewById(R.id.loading_layout);
        mLoadingEllipsis = (TextView) rootView.findViewById(R.id.loading_text_ellipsis);
        mReloadLayout = rootView.findViewById(R.id.reload_layout);
        // Reload only restarts the timer; its first tick, which fires at start, sends a new remote
        // request if the database still has no channels.
        mReloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingLayoutVisibility(View.VISIBLE);
                mTimer.start();
            }
        });
        setLoadingLayoutVisibility(View.VISIBLE);
    }

    /**
     * Showing the loading layout also starts the dot animation, and hiding it removes any pending
     * animation step, so the runnable never runs while the layout is gone.
     */
    private void setLoadingLayoutVisibility(int visibility) {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                mHandler.post(mLoadingRunnable);
            } else {
                mHandler.removeCallbacks(mLoadingRunnable);
            }
        }
    }

    /**
     * 请注意"..."动态变化
     */
    private Runnable mLoadingRunnable = new Runnable() {

        // Keeps counting across showings, so the animation resumes from whatever phase it last
        // reached.
        private int count = 0;

        @Override
        public void run() {

            if (mLoadingEllipsis != null && mHandler != null) {
                String str = ".";
                // The count cycles through the three texts: 0 gives one dot, 1 two, 2 three, and 3
                // one dot again.
                switch (count++ % 3) {
                    case 0:
                        str = ".";
                        break;
                    case 1:
                        str = "..";
                        break;
                    case 2:
                        str = "...";
                        break;
                }
                // Resets the counter once it reaches Integer.MAX_VALUE, which keeps the modulo
                // above non-negative.
                if (count >= Integer.MAX_VALUE) {
                    count = 0;
                }
                mLoadingEllipsis.setText(str);

                Activity parent = getActivity();
                // Reschedules itself every 500 ms only while the activity is alive and the loading
                // layout is still visible, so hiding the layout stops the loop.
                if (parent != null && !parent.isFinishing() && mLoadingLayout.getVisibility() == View.VISIBLE) {
                    mHandler.postDelayed(this, 500);
                }
            }
        }

    };

    /**
     * Polls for up to 15 seconds, once a second (about 15 ticks, the first right at start). Each
     * tick reads the database again, keeping the channel types 1 to 4 as initChannelData does, and,
     * while none is there, fires another remote channel request.
     */
    CountDownTimer mTimer = new CountDownTimer(15000, 1000) {
        // Read once, when the fragment object is constructed, and reused on every tick.
        DatabaseHelper mHelper = AppContext.getInstance().getDatabaseHelper();

        @Override
        public void onTick(long millisUntilFinished) {
            mChannelList = NewsChannelManager.getInstance(mHelper).getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
            keepShownChannelTypes();
            if (mChannelList != null && !mChannelList.isEmpty()) {
                // Builds the pages and tabs into the adapter created earlier by initViewPager.
                initChannelNav();
                initTabLayout();
                setLoadingLayoutVisibility(View.GONE);
                mReloadLayout.setVisibility(View.GONE);
                // Cancelling is posted to the handler, so it runs after this tick returns; it
                // stops further ticks and onFinish, then passes status 2 to an activity
                // implementing OnLoadChannelListener.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mTimer.cancel();
                        Activity parent = getActivity();
                        if (parent != null && parent instanceof OnLoadChannelListener) {
                            ((OnLoadChannelListener) parent).onChannelStatus(2);
                        }
                    }
                });
            } else {
                // While the database is still empty, every tick sends another request, so up to
                // about 15 requests go out per timer run.
                String areaCode = Config.getInstance().getAreaCode(AppContext.getInstance());
                if (areaCode != null && !TextUtils.isEmpty(areaCode)) {

                    Activity parent = getActivity();
                    if (parent != null && !parent.isFinishing()) {
                        String broadcastFilter = RemoteIntentService.getBroadcastFilter(
                                "action_get_remote_news_channel_list:", parent);
                        RemoteIntentService.startService(parent, null,
                                new ChannelInfoByGroupServiceV3_RemoteApi(areaCode), broadcastFilter);
                    }
                } else {
                    L.e("NewsActivity, onTick() null area code");
                }
            }
        }

        @Override
        public void onFinish() {
            // Last read after 15 seconds: the channels found become tabs, otherwise the reload
            // panel replaces the loading layout.
            mChannelList = NewsChannelManager.getInstance(mHelper).getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
            keepShownChannelTypes();
            if (mChannelList != null && !mChannelList.isEmpty()) {
                initChannelNav();
                initTabLayout();
                setLoadingLayoutVisibility(View.GONE);
                mReloadLayout.setVisibility(View.GONE);
            } else {
                setLoadingLayoutVisibility(View.GONE);
                mReloadLayout.setVisibility(View.VISIBLE);
            }
            this.cancel();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field through reflection. If the
            // field is missing or cannot be written, the exception is rethrown as a
            // RuntimeException and the detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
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

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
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
        if (mRootView != null) {
            // Removes the kept root from its old container, because onCreateView returns the same
            // view next time and a view cannot be added to a second parent.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
    }

    /** Drops from mChannelList the channels of types other than the 1 to 4 that the tabs show. */
    private void keepShownChannelTypes() {
        for (int i = 0; i < mChannelList.size(); i++) {
            int type = mChannelList.get(i).getType();
            // Types are tested as numbers here, whereas initChannelData tests the four
            // CHANNEL_TYPE constants.
            if (type < 1 || type > 4) {
                mChannelList.remove(i--);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the channel polling, whose ticks would otherwise build tabs for a fragment that is gone.
        mTimer.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onClick(View v) {
        // Each target activity is opened through IntentSelector with a slide-left transition; the
        // result codes are handled by the host activity, not by this fragment.
        switch (v.getId()) {
            case R.id.channel_more:
                // Activity request codes are REQUEST_CODE_CHANNEL_LIST for channel management and
                // REQUEST_AREA_SWITCH_NEWS for area subscription. Search passes 0.
                IntentSelector.openActivity(getActivity(), ChannelActivity.class, null, Constant.REQUEST_CODE_CHANNEL_LIST, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                break;
            case R.id.locate:
                Bundle bundle = new Bundle();
                // Tells AreaSubscribeActivity it was opened from the news tab for a subscription
                // choice.
                bundle.putString("news_detail", "subscribe_choice");
                IntentSelector.openActivity(getActivity(), AreaSubscribeActivity.class, bundle, Constant.REQUEST_AREA_SWITCH_NEWS, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                break;
            case R.id.search:
                IntentSelector.openActivity(getActivity(), NewsSearchActivity1.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                break;
            default:
                break;
        }

    }

    @Override
    public void onNewsChannelChanged(boolean isAreaChanged) {
        // 阅读或者订阅改变，通知更新列表
        initChannel();

        if (isAreaChanged) {
            uploadNewsChannel();
        }
    }

    private void uploadNewsChannel() {
        // Reads all selected channels without the type filter used for the tabs, so channels of
        // every type are uploaded.
        List<NewsChannel> channelList = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
        if (channelList != null && !channelList.isEmpty()) {
            // No upload happens when no user is stored or no channel is selected.
            User user = Config.getInstance().getUser(getContext());
            if (user != null) {
                setOnRemoteCallBack(mCallback);
                List<UserChannel> userChannels = new LinkedList<UserChannel>();
                for (int i = 0; i < channelList.size(); i++) {
                    NewsChannel channel = channelList.get(i);
                    UserChannel userChannel = new UserChannel();
                    userChannel.setAreaCode(channel.getAreaCode());
                    userChannel.setChannelId(channel.getId());
                    userChannel.setChannelName(channel.getName());
                    // The user id is stored as a string and is parsed to an integer for every
                    // channel entry.
                    userChannel.setUserId(Integer.valueOf(user.getUserId()));
                    userChannels.add(userChannel);
                }
                ChannelInfoUploadServiceV2 service = new ChannelInfoUploadServiceV2(userChannels);
                // The outcome is only logged by mCallback; a failed upload is not retried.
                invokeRemoteInterface(service);
            }
        }
    }
}
