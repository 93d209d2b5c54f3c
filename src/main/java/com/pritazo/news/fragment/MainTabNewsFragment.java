/*
 * Shows the news area as one tab per stored news channel, each tab backed by a pager page whose
 * fragment class depends on the channel's id or type. Channels are read from the local database
 * into mChannelList and filtered to the shown types. If none are stored, a remote fetch starts and
 * mTimer polls the database, with an animated loading text and then a reload layout. A config
 * request runs on its own thread and posts back to mHandler to offer an app update and load a
 * background image. Channel changes from the host activity rebuild the tabs and, when the area
 * changed, upload the selected list.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.ConfigImg;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.AppInfoVo;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Interface.IRegisterNewsChannelChange;
import com.pritazo.news.Interface.OnLoadChannelListener;
import com.pritazo.news.Interface.OnNewsChannelChangeListener;
import com.pritazo.news.activity.ChannelActivity;
import com.pritazo.news.activity.NewsSearchActivity1;
import com.pritazo.news.activity.TZEmailBoxActivity;
import com.pritazo.news.activity.UpdateVersionActivity;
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
import com.pritazo.news.net.api.GetAppConfigInfoService;
import com.pritazo.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.Options;
import com.pritazo.news.support.utils.data.RequestManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MainTabNewsFragment extends BaseCtrlFragment implements View.OnClickListener,
        OnNewsChannelChangeListener {

    private static final int WHAT_UPDATE = 1;
    private static final String TAG = "MainTabNewsFragment";

    private View mHeaderLayout;
    private ImageView mLogo;
    private ImageView mWaterImg;
    private View mLocate;
    private View mSearch;
    private ImageView mMore;
    private ViewPager mViewPager;
    private SmartTabLayout mSmartTabLayout;
    private NewsFragmentStatePagerAdapter mAdapter;
    private List<NewsChannel> mChannelList;
    private View mLoadingLayout;
    private TextView mLoadingEllipsis;

    private View mReloadLayout;

    private View mRootView;

    /**
     * Tab title views keyed by tab position; mProvider writes an entry each time a tab view is
     * made, and mPageChangeListener reads them to resize the titles.
     */
    private HashMap<Integer, TextView> mTabTexts = new HashMap<Integer, TextView>();

    /**
     * Background image URL taken from the app config result before it is turned into a loadable
     * URL.
     */
    private String bgImg;

    /**
     * Remote results for calls made through invokeRemoteInterface come here once uploadNewsChannel
     * has set it; any other command falls to the default branch and is ignored.
     */
    private RemoteCallback mCallback = new RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface remoteInterface) {
            switch (cmd) {
                case NetCommand.UPLOAD_USER_CHANNEL_LIST_V2:
                    if (remoteInterface.isOperationSuccess()) {
                        L.d("uploading channel info succeed.");
                    } else {
                        L.d("uploading channel info failed");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Polls the local database once a second for up to 15 s while the channel list is being
     * fetched. Like initChannelData, it keeps only the channel types 1 to 4 that the tabs show.
     */
    CountDownTimer mTimer = new CountDownTimer(15000, 1000) {
        // The helper is fetched once, when the fragment instance builds this timer, and is reused
        // by every tick and by onFinish.
        private DatabaseHelper mHelper = AppContext.getInstance()
                .getDatabaseHelper();

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick rereads the whole selected list, so a write from the remote fetch shows up
            // within about a second.
            mChannelList = NewsChannelManager
                    .getInstance(mHelper)
                    .getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
            keepShownChannelTypes();

            // Once at least one channel of a shown type is stored, the tabs are built and both the
            // loading and reload layouts are hidden.
            if (mChannelList != null && !mChannelList.isEmpty()) {
                initChannelNav();
                initTabLayout();
                setLoadingLayoutVisibility(View.GONE);
                mReloadLayout.setVisibility(View.GONE);

                // Cancelling and telling the host run in a later main-thread message rather than
                // inside this tick; the host hears status 2 only if it implements
                // OnLoadChannelListener.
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
                // While no channel to show is stored, every tick asks the remote service again, so one
                // run of the timer can send about 15 requests.
                String areaCode = Config.getInstance().getAreaCode(
                        AppContext.getInstance());
                // With no area code the remote fetch cannot be asked for, so the tick only logs
                // and polling goes on.
                if (areaCode != null && !TextUtils.isEmpty(areaCode)) {
                    Activity parent = getActivity();
                    if (parent != null && !parent.isFinishing()) {
                        // The task id is built from the action prefix and the activity and is
                        // passed along with the request.
                        String taskId = RemoteIntentService.getBroadcastFilter(
                                "action_get_remote_news_channel_list:", parent);
                        RemoteIntentService.startService(parent, null,
                                new ChannelInfoByGroupServiceV3_RemoteApi(
                                        areaCode), taskId);
                    }
                } else {
                    L.e("NewsActivity, onTick() null area code");
                }
            }

        }

        @Override
        public void onFinish() {

            // Last database read after the 15 s; without channels to show, the reload layout
            // replaces the loading one so the user can start the timer again.
            mChannelList = NewsChannelManager
                    .getInstance(mHelper)
                    .getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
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

    /**
     * Builds each tab's title view; SmartTabLayout calls it for every page when the pager is
     * attached.
     */
    SmartTabLayout.TabProvider mProvider = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position,
                PagerAdapter adapter) {
            TextView tab = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.main_news_tab_item_text, null);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // 5 dp of margin on each side, converted to pixels for the current screen density.
            int margin = DensityUtils.dp2px(getActivity(), 5.0F);
            llp.setMargins(margin, 0, margin, 0);
            tab.setLayoutParams(llp);

            mTabTexts.put(position, tab);
            // Position 0 starts at the 18 sp selected size because initTabLayout always opens on
            // page 0.
            if (position == 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            // The position check keeps a tab blank instead of throwing if the list holds fewer
            // entries than the adapter has pages.
            if (mChannelList != null && mChannelList.size() > position) {
                tab.setText(mChannelList.get(position).getName());
            }

            return tab;
        }
    };

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // The selected title is set to 18 sp and every other stored title to 16 sp; for example
        // selecting page 2 of 4 makes tab 2 18 sp and tabs 0, 1 and 3 16 sp.
        @Override
        public void onPageSelected(int position) {
            if (mTabTexts != null) {
                mTabTexts.get(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                for (int i = 0; i < mTabTexts.size(); i++) {
                    if (position != i) {
                        mTabTexts.get(i).setTextSize(
                                TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Registers this fragment with the host for channel-change calls, which then reach
     * onNewsChannelChanged; hosts without IRegisterNewsChannelChange get no registration.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i(TAG, "onAttach");
        try {
            Activity parent = getActivity();
            if (parent instanceof IRegisterNewsChannelChange) {
                ((IRegisterNewsChannelChange) parent)
                        .registerNewsChannelChangeListener(this);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");

        // The root view is inflated and wired only on the first call; later calls return the same
        // view, which onDestroyView detaches from its old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main_news, container,
                    false);
            initView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters: initBackgroundLayout must run before initChannel, because initChannelData
     * shows or hides mLoadingLayout and mReloadLayout, and mReloadLayout is dereferenced there.
     */
    @Override
    protected void initView(View rootView) {
        mHeaderLayout = mRootView.findViewById(R.id.header);
        mLogo = (ImageView) mRootView.findViewById(R.id.logo);
        mWaterImg = (ImageView) mRootView.findViewById(R.id.water_img);
        mLocate = mRootView.findViewById(R.id.locate);
        mLocate.setOnClickListener(this);
        mSearch = mRootView.findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mMore = (ImageView) mRootView.findViewById(R.id.channel_more);
        mMore.setOnClickListener(this);

        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);

        mSmartTabLayout = (SmartTabLayout) mRootView.findViewById(R.id.viewpagertab);

        initData();
        initBackgroundLayout(rootView);
        initChannel();
        initLogo();
    }

    private void initData() {
        GetAppConfigInfoService infoService = new GetAppConfigInfoService();
        infoService.setHandler(mHandler);
        // The config request runs off the main thread and reports back through mHandler with
        // message GET_APP_CONFIG_INFO.
        new Thread(infoService).start();
    }

    /**
     * Acts only while the activity is alive and the request succeeded. It first checks for a newer
     * version, then loads the configured background image into mWaterImg with no placeholder or
     * error image.
     */
    private void handleInfoService(GetAppConfigInfoService service) throws PackageManager.NameNotFoundException {
        Activity parentAct = getActivity();
        if (parentAct != null && !parentAct.isFinishing() && service != null && service.isOperationSuccess()) {
            if (service.getAppInfoResult() != null) {
                // When a newer build is reported, UpdateVersionActivity is started with the
                // server's version info under the key "vu".
                if (isLatestVersion(service.getAppInfoResult())) {
                    AppInfoVo vu = service.getAppInfoResult();
                    Intent intent = new Intent(parentAct,
                            UpdateVersionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vu", vu);
                    intent.putExtras(bundle);
                    parentAct.startActivity(intent);

                }
            }
            ConfigImg configImg = service.getResult();
            bgImg = configImg.getImgUrl();
            String bgurl = ImageUrlUtils.getValidImageUrl(bgImg);
            RequestManager.loadImage(bgurl, RequestManager.getImageListener(
                    mWaterImg, null, null));
        }
    }

    // True when the server reports a newer version of this package
    private boolean isLatestVersion(AppInfoVo versionInfo) throws PackageManager.NameNotFoundException {
        // Gives true only when the reported package name equals this app's and its version code is
        // strictly larger. For example, a server code of 12 against an installed 11 gives true,
        // and 11 against 11 gives false.
        boolean isLatest = false;
        if (versionInfo != null) {
            PackageManager pm = getActivity().getPackageManager();
            // Throws NameNotFoundException if the package lookup fails; mHandler catches it and
            // prints it.
            PackageInfo packInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            if (versionInfo.getPackageName().equals(getActivity().getPackageName())) {
                if (versionInfo.getVersionCode() > packInfo.versionCode) {
                    isLatest = true;
                }
            }
        }
        return isLatest;
    }

    /**
     * Without a stored user or user area code, the bundled logo is shown. Only the one literal
     * area code loads a remote logo; every other code gets the bundled logo too.
     */
    private void initLogo() {
        String logoUrl;

		if (Config.getInstance().getUser(getActivity())==null ||
				Config.getInstance().getUser(getActivity()).getAreaCode() == null ) {

			mLogo.setImageResource(R.drawable.logo_zsfb);
		}else{
			if( Config.getInstance().getUser(getActivity()).getAreaCode().equals("1018006004")){
				try {
		            logoUrl = Config.getInstance().getAreaLogo();
		            if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
		                // Cuts the URL at ".png", makes the rest loadable and appends "_w.png", so
		                // "x/logo.png" becomes the valid form of "x/logo" plus "_w.png". A URL
		                // without ".png" makes substring throw, and the catch below only prints
		                // it.
		                logoUrl = logoUrl.substring(0, logoUrl.indexOf(".png"));
		        		L.i(logoUrl);
		                logoUrl = ImageUrlUtils.getValidImageUrl(logoUrl)+"_w.png";
		                
		                // The default logo serves as both the placeholder and the error image.
		                RequestManager.loadImage(logoUrl, RequestManager.getImageListener(
		                        mLogo, Options.getDefaultLogo(), Options.getDefaultLogo()));
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				
			}else{
				mLogo.setImageResource(R.drawable.logo_zsfb);
				
			}
		}
    }

    /**
     * Loads the channels, fixes duplicate area names, builds the tabs and refreshes the logo, in
     * that order, because the tab titles and pages read the renamed list.
     */
    private void initChannel() {
        initChannelData();
        initChannelNav();
        initTabLayout();
        initLogo();
    }

    /**
     * Does nothing until the list holds at least one channel. Each call builds a new adapter over
     * the child fragment manager, so a rebuild replaces every page.
     */
    private void initTabLayout() {
        if (mSmartTabLayout != null && mViewPager != null && mChannelList != null && !mChannelList.isEmpty()) {
            mViewPager.removeAllViews();

            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            for (int i = 0; i < mChannelList.size(); i++) {
                NewsChannel channel = mChannelList.get(i);
                Class<? extends Fragment> clazz;
                // Ids VOICE_CHANNEL and SUBSCRIBE_CHANNEL_ID are checked before the type, so they
                // win over any type. Types outside 1 to 4 fall back to NewsFragment.
                if (Constant.VOICE_CHANNEL == channel.getId()) {
                    clazz = VoiceFragment.class;
                } else if (Constant.SUBSCRIBE_CHANNEL_ID == channel.getId()) {
                    clazz = NewsSubscribeFragment.class;
                } else if (Constant.CHANNEL_TYPE_CUSTOMIZATION == channel.getType()) {
                    clazz = CustomNewsFragment.class;
                } else if (Constant.CHANNEL_TYPE_ORDINARY == channel.getType() || Constant.CHANNEL_TYPE_LOCAL == channel.getType()) {
                    clazz = NewsFragment.class;
                } else if (Constant.CHANNEL_TYPE_H5 == channel.getType()) {
                    clazz = H5NewsFragment.class;
                } else {
                    clazz = NewsFragment.class;
                }

                Bundle bundle = new Bundle();
                // Each page fragment receives its whole channel object under the key "arguments".
                bundle.putSerializable("arguments", channel);
                pages.add(FragmentPagerItem.of(channel.getName(), clazz, bundle));
            }
            FragmentStatePagerItemAdapter adapter = new FragmentStatePagerItemAdapter(
                    getChildFragmentManager(), pages);
            mViewPager.setAdapter(adapter);
            // The custom tab provider is set before setViewPager, which creates the tab views from
            // it.
            mSmartTabLayout.setCustomTabView(mProvider);
            mSmartTabLayout.setViewPager(mViewPager);
            mSmartTabLayout.setOnPageChangeListener(mPageChangeListener);
            // Jumps to the first page without animation, matching the 18 sp size given to tab 0.
            mViewPager.setCurrentItem(0, false);
        }
    }

    private void initViewPager() {
        if (mViewPager != null) {
            mAdapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager());
            mViewPager.removeAllViews();
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(mAdapter);
        }
    }

    private void initChannelNav() {
        if (mChannelList != null && !mChannelList.isEmpty()) {
            // Only channels with a non-empty area code are treated as area channels.
            List<NewsChannel> areaChannels = new ArrayList<NewsChannel>();
            for (NewsChannel channel : mChannelList) {
                if (channel.getAreaCode() != null && !TextUtils.isEmpty(channel.getAreaCode())) {
                    areaChannels.add(channel);
                }
            }

            // Two area channels with the same name: the one with the longer area code gets the county suffix
            if (areaChannels != null && !areaChannels.isEmpty() && 2 == areaChannels.size()) {
                NewsChannel channel1 = areaChannels.get(0);
                NewsChannel channel2 = areaChannels.get(1);
                if (channel1.getName().equals(channel2.getName())) {
                    // With equal-length codes the else branch runs, so the first of the two gets
                    // the suffix. Names change on the objects in mChannelList, so the tabs built
                    // next use the new names.
                    if (channel1.getAreaCode().length() < channel2.getAreaCode().length()) {
                        channel2.setName(channel2.getName() + "县");
                    } else {
                        channel1.setName(channel1.getName() + "县");
                    }
                }
            }

        }

    }

    private void initChannelData() {
        DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
        // Reads the channels stored with status "1", then filters them in place.
        mChannelList = NewsChannelManager.getInstance(helper).getChannelList(
                "1");
        //过滤掉不可显示的channel
        for (int i = 0; i < mChannelList.size(); i++) {
            NewsChannel channel = mChannelList.get(i);
            if (Constant.CHANNEL_TYPE_LOCAL == channel.getType() || Constant.CHANNEL_TYPE_ORDINARY == channel.getType()
                    || Constant.CHANNEL_TYPE_CUSTOMIZATION == channel.getType()
                    || Constant.CHANNEL_TYPE_H5 == channel.getType()) {

            } else {
                // Stepping i back keeps the loop on the element that moved into the freed slot;
                // for [type 1, unshown type, type 2], removing index 1 lets type 2 be checked next
                // instead of skipped.
                mChannelList.remove(i--);
            }
        }

        // A non-empty list hides the loading views at once; otherwise a remote fetch is sent and
        // mTimer polls for its result.
        if (mChannelList != null && !mChannelList.isEmpty()) {
            setLoadingLayoutVisibility(View.GONE);
            mReloadLayout.setVisibility(View.GONE);

        } else {
            String areaCode = Config.getInstance().getAreaCode(
                    AppContext.getInstance());
            if (areaCode != null && !TextUtils.isEmpty(areaCode)) {
                Activity parent = getActivity();
                if (parent != null && !parent.isFinishing()) {
                    String taskId = RemoteIntentService.getBroadcastFilter(
                            "action_get_remote_news_channel_list:", parent);
                    RemoteIntentService.startService(parent, null,
                            new ChannelInfoByGroupServiceV3_RemoteApi(
                                    areaCode), taskId);

                    // The timer starts only when the area code is known and the activity is alive,
                    // so the loading text can stay up with no polling.
                    mTimer.start();
                }
            } else {
                L.e("initChannelData() null area code");
            }
        }
    }

    /**
     * Finds the loading and reload views and leaves the loading layout visible until the channel
     * logic hides it.
     */
    private void initBackgroundLayout(View rootView) {
        mLoadingLayout = rootView.findViewById(R.id.loading_layout);
        mLoadingEllipsis = (TextView) rootView.findViewById(R.id.loading_text_ellipsis);

        mReloadLayout = rootView.findViewById(R.id.reload_layout);
        mReloadLayout.setOnClickListener(new View.OnClickListener() {

            // A tap on the reload layout shows the loading text again and restarts the full 15 s
            // poll.
            @Override
            public void onClick(View v) {
                setLoadingLayoutVisibility(View.VISIBLE);
                mTimer.start();
            }
        });

        setLoadingLayoutVisibility(View.VISIBLE);
    }

    /**
     * Showing the loading layout starts the ellipsis animation; any other visibility removes its
     * pending run.
     */
    private void setLoadingLayoutVisibility(int visibility) {
        if (null != mLoadingLayout) {
            mLoadingLayout.setVisibility(visibility);
            if (View.VISIBLE == visibility) {
                mHandler.post(mLoadingRunnable);
            } else {
                mHandler.removeCallbacks(mLoadingRunnable);
            }
        }
    }

    /**
     * Cycles ".", "..", "..." every 500 ms. The next run is posted only while the activity is
     * alive and the loading layout is visible, so hiding the layout ends the chain.
     */
    private Runnable mLoadingRunnable = new Runnable() {
        private int count = 0;

        @Override
        public void run() {
            if (null == mLoadingEllipsis || null == mHandler) {
                return;
            }

            String ellipsis = ".";
            // The counter goes up after being read; counts 0, 1, 2, 3 give ".", "..", "...", ".".
            switch (count++ % 3) {
                case 0:
                    ellipsis = ".";
                    break;
                case 1:
                    ellipsis = "..";
                    break;
                case 2:
                    ellipsis = "...";
                    break;
            }
            // Resets the counter once it reaches the largest int.
            if (count >= Integer.MAX_VALUE) {
                count = 0;
            }
            mLoadingEllipsis.setText(ellipsis);
            Activity parent = getActivity();
            if (parent != null && !parent.isFinishing() && mLoadingLayout.getVisibility() == View.VISIBLE) {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Created with no looper given, so it runs on the looper of the thread that builds the
     * fragment. Messages that arrive after the activity is gone or finishing are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity parent = getActivity();
            if (parent != null && !parent.isFinishing()) {
                switch (msg.what) {
                    case NetCommand.GET_APP_CONFIG_INFO:
                        // The config thread puts its own service object in msg.obj.
                        GetAppConfigInfoService service = (GetAppConfigInfoService) msg.obj;
                        try {
                            handleInfoService(service);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * After detach, reflection clears the support Fragment's private child fragment manager, so a
     * later attach starts with a new one. If that field is missing or cannot be set, the error is
     * rethrown unchecked.
     */
    @Override
    public void onDetach() {
        super.onDetach();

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
        // Detaching the cached root lets the next onCreateView hand the same view to a new
        // container; a view that still has a parent cannot be added again.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    /** Drops from mChannelList the channels of types other than the 1 to 4 that the tabs show. */
    private void keepShownChannelTypes() {
        // The index steps back after each removal so the element that moves down is still checked.
        for (int i = 0; i < mChannelList.size(); i++) {
            int type = mChannelList.get(i).getType();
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
        // Only the channel list screen is opened with a request code, REQUEST_CODE_CHANNEL_LIST;
        // the locate and search screens pass 0.
        switch (v.getId()) {
            case R.id.channel_more:
                IntentSelector.openActivity(getActivity(),
                        ChannelActivity.class, null,
                        Constant.REQUEST_CODE_CHANNEL_LIST,
                        IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                break;
            case R.id.locate:
                IntentSelector.openActivity(getActivity(),
                        TZEmailBoxActivity.class, null, 0,
                        IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                break;
            case R.id.search:
                IntentSelector.openActivity(getActivity(),
                        NewsSearchActivity1.class, null, 0,
                        IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                break;
        }

    }

    /**
     * Every change rebuilds channels, tabs and logo; the selected list is uploaded only when the
     * area changed.
     */
    @Override
    public void onNewsChannelChanged(boolean isAreaChanged) {
        initChannel();
        if (isAreaChanged) {
            uploadNewsChannel();
        }
    }

    /**
     * Reads the selected channels again from the database rather than using mChannelList, so the
     * types the tabs drop are uploaded too. Nothing is sent when the list is empty or no user is
     * stored.
     */
    private void uploadNewsChannel() {
        DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
        List<NewsChannel> channelList = NewsChannelManager
                .getInstance(helper).getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
        if (channelList != null && !channelList.isEmpty()) {
            User user = Config.getInstance().getUser(getContext());
            if (user != null) {
                // mCallback handles command UPLOAD_USER_CHANNEL_LIST_V2 by logging whether the
                // upload succeeded.
                setOnRemoteCallBack(mCallback);

                List<UserChannel> selectedUserChannels = new LinkedList<UserChannel>();
                for (int i = 0; i < channelList.size(); i++) {
                    NewsChannel channel = channelList.get(i);
                    UserChannel userChannel = new UserChannel();
                    userChannel.setAreaCode(channel.getAreaCode());
                    userChannel.setChannelId(channel.getId());
                    userChannel.setChannelName(channel
                            .getName());
                    // Every entry carries the same user id, converted with Integer.valueOf.
                    userChannel.setUserId(Integer.valueOf(user
                            .getUserId()));
                    selectedUserChannels.add(userChannel);
                }

                ChannelInfoUploadServiceV2 uploadService = new ChannelInfoUploadServiceV2(
                        selectedUserChannels);
                // Sent through the base class; the result arrives in mCallback, which is why the
                // callback is set before this call.
                invokeRemoteInterface(uploadService);
            }
        }
    }

}
