/*
 * Shows one voice item fetched by the id in the launching intent: its title block, body, first
 * comments, a pull-up pager for more comments, a reply box, sharing and a favorite toggle. Network
 * services and database work are posted to mAsyncHandler or a new thread. Every network result
 * comes back to mUIHandler as a message whose what picks the branch and whose obj is the finished
 * service. mDetail, filled by the detail response, is shared state: the reply and share handlers
 * return early or do nothing without it, the favorite handler returns early without it, and
 * comment paging reads its comment count. onCreate must build the views before initData, because
 * the callbacks write into them.
 */
package com.pritazo.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.PinglunParaVo;
import cn.melrario.moment.vo.MelrarioHushengComment;
import cn.melrario.moment.vo.MelrarioHushengContent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talkweb.share.MobileShare;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.adapter.VoiceCommentAdapter;
import com.pritazo.news.bean.User;
import com.pritazo.news.bean.Voice;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.database.VoiceManager;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.VoiceCommentService;
import com.pritazo.news.net.api.VoiceGetCommentListService;
import com.pritazo.news.net.api.VoiceGetDetailService;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.dialog.ShareDialog;
import com.pritazo.news.widget.dialog.VoiceReplyDialog;

import java.util.ArrayList;
import java.util.List;

public class VoiceDetailActivity1 extends BaseNewsActivity {

    private static final String TAG = "VoiceDetailActivity";

    // ------------
    // title data member
    // ------------

    private TextView mTitle;
    private TextView mAuthor;
    private TextView mLocation;
    private TextView mPubDate;

    // ---------------
    // content data member
    // ---------------

    private PullToRefreshScrollView mRefreshableSv;
    private ScrollView mContentSv;
    private ListView mCommentLv;
    private TextView mCommentTip;
    private VoiceCommentAdapter mAdapter;
    /**
     * Last comment page fully loaded, counted in pages of 20 rows. loadComment asks for the page
     * after it, and updateComment recomputes it from the adapter's row count.
     */
    private int mCurrentCommentPageIdx = 1;
    /**
     * Extra pixels passed to the list height helper. initData sets it to 60dp, and updateComment
     * resets it to 0 before each resize.
     */
    private int mExtraHeight = 0;

    /**
     * Stored favorite row for this voice, or null when it is not a favorite. The icon and the
     * toggle branch both follow it, and background runnables write it.
     */
    private Voice mCollectedVoice;
    /**
     * Detail from the last successful detail response. It is null until then, which the click
     * handlers check.
     */
    private AppHushengDetail mDetail;
    private String mVoiceId;

    /**
     * Runs on the thread that created the activity, so service results posted here can touch views
     * directly.
     */
    private Handler mUIHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NetCommand.GET_VOICE_DETAIL: {
                    VoiceGetDetailService service = (VoiceGetDetailService) msg.obj;
                    if (service.isOperationSuccess()) {
                        mDetail = service.getResult();
                        // A pending item is not shown: the user gets a notice and the screen
                        // closes.
                        if (Constant.STATUS_PENDING == mDetail.getStatus()) {
                            T.showShort(VoiceDetailActivity1.this, "呼声审核中...",
                                    2);
                            VoiceDetailActivity1.this.finish();
                        } else if (Constant.STATUS_OK == mDetail.getStatus()) {
                            updateTitle(mDetail);
                            updateContent(mDetail.getContent().getContent());
                            // The adapter is cleared before the first page is appended, so a
                            // reload after an error does not duplicate rows.
                            mAdapter.clear();
                            updateComment(mDetail.getHsc());
                            if (mDetail.getHsc() != null
                                    && !mDetail.getHsc().isEmpty()) {
                                // With comments, the reveal waits one second. This gives the list
                                // height set by updateComment's posted runnable time to apply
                                // before the scroll view jumps back to the top.
                                mUIHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        mContentSv.scrollTo(0, 0);
                                        showContent(BackGroundType.CONTENT);
                                    }
                                }, 1000);
                            } else {
                                // With no comments, the tip stands in for the list and the content
                                // shows at once.
                                mCommentTip.setVisibility(View.VISIBLE);
                                showContent(BackGroundType.CONTENT);
                            }

                        } else {
                            // wrong state
                            L.e(TAG, "获取呼声详情失败，id：" + mVoiceId);
                        }
                    } else {
                        L.e(TAG, "获取呼声详情失败，id：" + mVoiceId);
                        // The error background leads to the listener set in initView, which resets
                        // the background and calls initData again.
                        showContent(BackGroundType.DEFAULT_ERROR);
                    }
                    break;
                }
                case NetCommand.GET_VOICE_COMMENT_LIST: {
                    VoiceGetCommentListService service = (VoiceGetCommentListService) msg.obj;
                    if (service.isOperationSuccess()) {
                        List<MelrarioHushengComment> list = service.getResult();
                        // Each further page is appended. updateComment also disables pull-up when
                        // the page is empty or all comments are loaded.
                        updateComment(list);
                    } else {
                        L.e(TAG, "获取呼声评论列表失败，呼声id：" + mVoiceId);
                    }
                    // The pull-up indicator is ended on both success and failure, so the view can
                    // be pulled again.
                    mRefreshableSv.onRefreshComplete();
                    break;
                }
                case NetCommand.COMMENT_VOICE: {
                    VoiceCommentService service = (VoiceCommentService) msg.obj;
                    if (service.isOperationSuccess()) {
                        // The new comment is not appended to the list here.
                        T.showShort(VoiceDetailActivity1.this, "评论成功，请等待审核",
                                2);
                    } else {
                        T.showShort(VoiceDetailActivity1.this, "评论失败，请重试",
                                0);
                        L.e(TAG, "提交呼声评论失败");
                    }

                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_details);
        // initView must run first, because initData's callbacks write into mFavorite, mAdapter and
        // the other views it binds. An exception in either call is printed and the activity stays
        // open.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mExtraHeight = DensityUtils.dp2px(this, 60);
        Intent intent = getIntent();
        // The id comes from the "news_detail" extra. The favorite lookup, the detail request and
        // every comment page use it.
        mVoiceId = intent.getStringExtra("news_detail");
        // The favorite lookup runs off the UI thread, then sets the icon on the UI thread: white
        // when no stored row is found, selected otherwise.
        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                mCollectedVoice = VoiceManager.getInstance(AppContext.getInstance()
                        .getDatabaseHelper())
                        .isCollected(mVoiceId);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCollectedVoice == null) {
                            mFavorite
                                    .setImageResource(R.drawable.favorite_white);
                        } else {
                            mFavorite
                                    .setImageResource(R.drawable.favorite_selected);
                        }
                    }
                });
            }
        });
        // The detail request goes to the same mAsyncHandler, and its result arrives as
        // GET_VOICE_DETAIL.
        VoiceGetDetailService service = new VoiceGetDetailService(mVoiceId);
        service.setHandler(mUIHandler);
        mAsyncHandler.post(service);
    }

    @Override
    protected void initTitleView() {
        mTitle = (TextView) this.findViewById(R.id.voice_title);
        mAuthor = (TextView) this.findViewById(R.id.author);
        mLocation = (TextView) this.findViewById(R.id.location);
        mPubDate = (TextView) this.findViewById(R.id.date);
    }

    @Override
    protected void initCommentView() {
        mCommentTip = (TextView) this.findViewById(R.id.comment_tip);
        mCommentLv = (ListView) this.findViewById(R.id.comment_listview);
        mAdapter = new VoiceCommentAdapter(this);
        mCommentLv.setAdapter(mAdapter);
        // The reply button and the reply box open the same dialog.
        this.findViewById(R.id.voice_reply).setOnClickListener(
                mOnReplyClickListener);
        this.findViewById(R.id.reply_box).setOnClickListener(
                mOnReplyClickListener);
    }

    private View.OnClickListener mOnReplyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Replies are only allowed once a detail with OK status is loaded. Otherwise only an
            // error is logged.
            if (mDetail != null
                    && Constant.STATUS_OK == mDetail.getStatus()) {
                VoiceReplyDialog dialog = new VoiceReplyDialog(
                        VoiceDetailActivity1.this, null, -1);
                dialog.setOnCallBack(new VoiceReplyDialog.CallBack() {

                    @Override
                    public void onDismiss(String content) {
                    }

                    @Override
                    public void onCallBack(String content) {
                        L.d(TAG, "reply content:" + content);
                        PinglunParaVo pinglun = new PinglunParaVo();
                        User user = UserManager
                                .getInstance(
                                        AppContext
                                                .getInstance()
                                                .getDatabaseHelper())
                                .getUserInfo();
                        // A comment needs a stored user with a non-empty id. Without one, nothing
                        // is sent.
                        if (user != null && user.getUserId() != null
                                && !TextUtils.isEmpty(user.getUserId())) {
                            // The comment is keyed to the content id and uses the user id as
                            // nickname. Its title is the voice title with a reply prefix.
                            pinglun.setPinglunId(mDetail.getContent().getId());
                            pinglun.setNickname(user.getUserId());
                            pinglun.setPinglunTitle("回复："
                                    + mDetail.getContent().getTitle());
                            pinglun.setPinglunContent(content);
                            VoiceCommentService service = new VoiceCommentService(
                                    pinglun);
                            service.setHandler(mUIHandler);
                            // This request runs on its own thread instead of mAsyncHandler. Its
                            // result still reaches mUIHandler as COMMENT_VOICE.
                            new Thread(service).start();
                        } else {
                            L.e(TAG, "获取用户基本信息出错");
                        }

                    }
                });
            } else {
                L.e(TAG, "呼声详情为空，或者呼声详情状态错误");
            }

        }
    };

    @Override
    protected void initView() {
        super.initView();
        // The retry after a load error repeats initData, which reruns both the favorite lookup and
        // the detail request.
        this.setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

            @Override
            public void onError() {
                showContent(BackGroundType.DEFAULT);
                initData();
            }
        });
        // initTitleBar binds mFavorite, which the favorite lookup in initData later updates.
        initTitleBar();
        initTitleView();
        initScrollView();
        initContentView();
        initCommentView();
    }

    private void initScrollView() {
        mContentSv = (ScrollView) this.findViewById(R.id.scrollview);
        mRefreshableSv = (PullToRefreshScrollView) this
                .findViewById(R.id.pull_refresh_scrollview);
        // Only pull-up from the end is enabled, and the pull-down callback is empty. updateComment
        // disables the mode once no more comments remain.
        mRefreshableSv.setMode(Mode.PULL_FROM_END);
        mRefreshableSv
                .setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        loadComment();

                    }
                });

    }

    private void loadComment() {
        // Asks for the page after the last full one, at 20 rows a page. With 40 rows loaded the
        // index is 2, so page 3 is requested.
        int index = mCurrentCommentPageIdx + 1;
        VoiceGetCommentListService service = new VoiceGetCommentListService(
                mVoiceId, 20, index);
        service.setHandler(mUIHandler);
        mAsyncHandler.post(service);
    }

    protected void initTitleBar() {
        this.findViewById(R.id.logo).setVisibility(View.VISIBLE);
        this.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        VoiceDetailActivity1.this.finish();
                    }
                });
        this.findViewById(R.id.share).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sharing needs the loaded detail for the title and share URL.
                        if (mDetail == null) return;
                        ShareDialog dialog = new ShareDialog(
                                VoiceDetailActivity1.this);
                        dialog.setOnCallBack(new ShareDialog.CallBack() {

                            @Override
                            public void onCallBack(int which) {
                                String title = "掌上法宝";
                                switch (which) {
                                    case ShareDialog.SHARE_WB: {
                                        // This target gets one string made of the bracketed title,
                                        // the share URL and a suffix, with an empty target URL.
                                        String strContent = "【"
                                                + mDetail.getContent().getTitle()
                                                + mDetail.getShareUrl()
                                                + "】(分享自@掌上法宝客户端)";
                                        MobileShare.share(
                                                VoiceDetailActivity1.this,
                                                strContent, "这里是标题",
                                                getBitmap(), "",
                                                mShareCallback,
                                                1);
                                        break;
                                    }
                                    // The other two targets pass the title and share URL
                                    // separately. They differ in which of title and content fills
                                    // the second and third arguments, and in the last number.
                                    case ShareDialog.SHARE_WXF: {
                                        String strContent = mDetail
                                                .getContent().getTitle();
                                        String strTargeUrl = mDetail
                                                .getShareUrl();
                                        MobileShare.share(
                                                VoiceDetailActivity1.this,
                                                strContent, title, getBitmap(),
                                                strTargeUrl, mShareCallback,
                                                2);
                                        break;
                                    }
                                    case ShareDialog.SHARE_WXP: {
                                        String strContent = mDetail
                                                .getContent().getTitle();
                                        String strTargeUrl = mDetail
                                                .getShareUrl();
                                        MobileShare.share(
                                                VoiceDetailActivity1.this,
                                                title, strContent, getBitmap(),
                                                strTargeUrl, mShareCallback,
                                                4);
                                        break;
                                    }
                                }

                            }

                        });
                    }

                });
        mFavorite = (ImageView) this.findViewById(R.id.favorite);
        mFavoriteLayout = this.findViewById(R.id.favorite_layout);
        // The icon changes at once on the UI thread. The insert or delete then runs on
        // mAsyncHandler, and its notice is posted back to the UI thread.
        mFavoriteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    // With no stored row, one is built from the detail with the collect type and
                    // inserted. mCollectedVoice becomes non-null before the insert runs, so a
                    // second tap takes the delete branch.
                    if (mCollectedVoice == null) {
                        mFavorite.setImageResource(R.drawable.favorite_selected);
                        mCollectedVoice = new Voice();
                        mCollectedVoice.setVoiceId(mDetail.getContent().getId());
                        mCollectedVoice.setVoiceTitle(mDetail.getContent()
                                .getTitle());
                        mCollectedVoice
                                .setVoiceType(Constant.VOICE_TYPE_COLLECT);
                        mCollectedVoice.setAuthor(mDetail.getContent()
                                .getAuthor());
                        mCollectedVoice.setPubdate(mDetail.getContent()
                                .getPubdate());
                        mCollectedVoice.setAreaCity(mDetail.getContent()
                                .getAreaCity());
                        mCollectedVoice.setAreaCountry(mDetail.getContent()
                                .getAreaCountry());
                        mAsyncHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                VoiceManager.getInstance(AppContext
                                        .getInstance().getDatabaseHelper()).insertVoiceInfo(
                                        mCollectedVoice);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        T.showShort(
                                                VoiceDetailActivity1.this,
                                                "收藏成功",
                                                1);
                                    }
                                });
                            }
                        });
                    } else {
                        mFavorite.setImageResource(R.drawable.favorite_white);
                        mAsyncHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                List<Voice> list = new ArrayList<Voice>();
                                list.add(mCollectedVoice);
                                // mCollectedVoice is cleared only when the delete reports success.
                                if (VoiceManager.getInstance(AppContext
                                        .getInstance().getDatabaseHelper()).deleteVoice(
                                        list)) {
                                    mCollectedVoice = null;
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            T.showShort(
                                                    VoiceDetailActivity1.this,
                                                    "取消收藏", 2);
                                        }
                                    });

                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void updateTitle(AppHushengDetail detail) {
        MelrarioHushengContent content = detail.getContent();
        mTitle.setText(content.getTitle());
        mAuthor.setText(content.getAuthor());
        mPubDate.setText(DateTimeUtils.getVoiceDate(content
                .getPubdate()));
        // The location is the city alone, or city/country when the country has non-blank text.
        // City "X" with country "  " shows "X", and with country "Y" shows "X/Y".
        String location = content.getAreaCity();
        String temp = content.getAreaCountry();
        if (temp != null && !TextUtils.isEmpty(temp)
                && !TextUtils.isEmpty(temp.trim())) {
            location = location + "/" + content.getAreaCountry();
        }
        mLocation.setText(location);
    }

    /**
     * Appends one page of comments and updates paging. A null or empty page ends paging by
     * disabling pull-up.
     */
    private void updateComment(List<MelrarioHushengComment> list) {
        if (list == null || list.isEmpty()) {
            mRefreshableSv.setMode(Mode.DISABLED);
        } else {
            mAdapter.appendList(list, true);
            mExtraHeight = 0;
            // The list sits inside the scroll view, so its height is set from all of its rows. The
            // extra height is reset to 0 first. It is set once the list is laid out, so the rows
            // are measured at the list's width even when this page came before the first layout.
            mCommentLv.post(new Runnable() {

                @Override
                public void run() {
                    UIHelper.setListViewHeightBasedOnChildren_UnspecificHeight(
                            mCommentLv, mExtraHeight);
                }
            });
            // Integer division by the page size: 45 rows and 40 rows both give 2, and 19 rows give
            // 0.
            mCurrentCommentPageIdx = mAdapter.getCount() / 20;
            // Pull-up is also disabled once the row count reaches the comment count in the detail.
            // This reads mDetail, which the detail branch sets before its first call here.
            if (mAdapter.getCount() >= mDetail.getContent().getCommentcount()) {
                mRefreshableSv.setMode(Mode.DISABLED);
            }
        }
    }

    public void onResume() {
        super.onResume();
    }

}
