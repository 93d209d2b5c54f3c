/*
 * Base activity for a news detail screen. Subclasses call the init methods to bind views, then
 * push loaded content through updateTitle, updateContent, updateRecommend, updatePromotion and
 * updateComment. Favourite state lives in mCollect: a get-all request started from
 * initTitleBar(String) marks the item as collected, and collect() sends an insert or delete on a
 * new worker thread whose result returns to mBaseNewsHandler on the UI thread. Sharing opens a
 * dialog, hands the chosen target to MobileShare and, on success, logs the share to the server the
 * same way. updateContent rewrites the HTML body with regexes and Jsoup, wires image taps, then
 * polls the WebView until it has height before calling onLoadCompleted.
 */
package com.pritazo.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talkweb.share.IShareCallback;
import com.talkweb.share.MobileShare;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsCollect;
import com.pritazo.news.bean.NewsCommentVo;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.CollectionDeleteService;
import com.pritazo.news.net.api.CollectionGetAllService;
import com.pritazo.news.net.api.CollectionInsertService;
import com.pritazo.news.net.api.ShareContentLogService;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NewsReplyHelper;
import com.pritazo.news.support.utils.Options;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.SPUtils;
import com.pritazo.news.support.utils.ScreenUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.support.utils.data.RequestManager;
import com.pritazo.news.widget.MyTextView;
import com.pritazo.news.widget.dialog.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 新闻详情页的基类
 */
public class BaseNewsActivity extends BaseCtrlActivity
{
	private final static String TAG = "BaseNewsActivity";

	private TextView mSource;
	private TextView mDate;
	protected TextView mTitle;

	// 评论模块view
	protected View mReplyLayout;
	protected View mFavoriteLayout;
	protected ImageView mFavorite;
	protected View mTutorialLayer;							// 新闻详情页的新手引导层的view
	protected ImageView mShare;

	protected WebView mWebView;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Three fixed recommendation slots. updateRecommend fills slot suffix 1, 2 and 3 from list
	 * index 0, 1 and 2, so a slot's views must all come from the same layout row.
	 */
	private View mRecommendLayout;
	private TextView mRecommend1;
	private TextView mRecommend2;
	private TextView mRecommend3;
	private RelativeLayout mRecommendItem1;
	private RelativeLayout mRecommendItem2;
	private RelativeLayout mRecommendItem3;
	private ImageView right_image1;
	private ImageView right_image2;
	private ImageView right_image3;
	private ImageView type_logo1;
	private ImageView type_logo2;
	private ImageView type_logo3;
	private ImageView recommend_type_logo1;
	private ImageView recommend_type_logo2;
	private ImageView recommend_type_logo3;
	private MyTextView item_origin1;
	private MyTextView item_origin2;
	private MyTextView item_origin3;
	private MyTextView item_comment1;
	private MyTextView item_comment2;
	private MyTextView item_comment3;

	/**
	 * 推广模块
	 */
	private View mPromotionLayout;
	private ImageView mPromotionImg;
	private TextView mPromotionTitle;
	private ImageView mPromotionType;
	private View mPromotionLine;

	/**
	 * 新闻详情中所有请求回来的 内容模型
	 */
	protected ContentDetailVo mContent;

	/**
	 * 新闻内容ID，派生类通过set方法初始化
	 */
	private String mContentId = "";

	/**
	 * 屏幕宽
	 */
	private int mScreenWidth = 0;
	/**
	 * 屏幕高
	 */
	private int mScreenHeight = 0;
	/**
	 * 判断滑动距离临界点范围(向左右滑动)
	 */
	protected int mHorizontalMinDistance = 200;

	/**
	 * 判断滑动距离临界点范围(向上下滑动)
	 */
	protected int mVerticalMaxDistance = 20;

	/**
	 * Minimum absolute horizontal fling velocity, in the pixel-per-second units GestureDetector
	 * reports, that onFling needs before it treats a horizontal swipe as intentional.
	 */
	protected int mMinVelocity = 10;
	/**
	 * 手势监听管理类
	 */
	GestureDetector mGestureDetector;

	/**
	 * 默认回复
	 */
	protected String mDefaultReply;
	/**
	 * Bound in initCommentView; setReplyDraft writes the current draft reply into it after the
	 * reply editor closes or a post finishes.
	 */
	private TextView mReplyBox;

	/**
	 * Bound to the looper of the HandlerThread started in onCreate, so work posted here runs off
	 * the UI thread; onDestroy posts a quit to that looper.
	 */
	protected Handler mAsyncHandler;

	/**
	 * Set to a target name just before each MobileShare call, so the success callback can send it
	 * in the share log. It is reset to null after the result is handled.
	 */
	private String mShareType = null;
	/**
	 * Sent with every share log as the share mode; subclasses change it through setShareMode.
	 */
	private String mShareMode = "CONTENT";

	/**
	 * 是否为声音内容
	 */
	private boolean mIsVoiceContent = false;

	/**
	 * 图文收藏对象
	 */
	protected NewsCollect mCollect;

	public int mIsCollect = 0;

	/**
	 * Created with no looper argument while the activity is constructed, so results posted by the
	 * worker threads below are handled on the UI thread. Codes NetCommand.INSERT_COLLECTION_NEWS,
	 * DELETE_COLLECTION_NEWS and GET_COLLECTION_NEWS carry the insert, delete and get-all
	 * collection results, and SHARE_CONTENT_LOG carries the share-log result.
	 */
	private Handler mBaseNewsHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj is cast to the base service type and then to the concrete service matching
			// msg.what. Codes other than these four fall through with no action.
			BaseRemoteInterface mInterfaceBase = (BaseRemoteInterface) msg.obj;
			switch (msg.what)
			{
				case NetCommand.INSERT_COLLECTION_NEWS:
					handleInsertCollection((CollectionInsertService) mInterfaceBase);
					break;
				case NetCommand.DELETE_COLLECTION_NEWS:
					HandleDeleteCollection((CollectionDeleteService) mInterfaceBase);
					break;
				case NetCommand.GET_COLLECTION_NEWS:
					handleGetAllCollection((CollectionGetAllService) mInterfaceBase);
					break;
				case NetCommand.SHARE_CONTENT_LOG:
					handleShareLog((ShareContentLogService) mInterfaceBase);// 上传分享日志到服务器的结果处理
					break;
			}
		}
	};

	/**
	 * Same dispatch as mBaseNewsHandler, but as a RemoteCallback keyed by command code, and
	 * without a share-log case.
	 */
	private BaseFragmentActivity.RemoteCallback mBaseCallback = new BaseFragmentActivity.RemoteCallback()
	{

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase)
		{
			switch (cmd)
			{
				case NetCommand.INSERT_COLLECTION_NEWS:
					handleInsertCollection((CollectionInsertService) mInterfaceBase);
					break;
				case NetCommand.DELETE_COLLECTION_NEWS:
					HandleDeleteCollection((CollectionDeleteService) mInterfaceBase);
					break;
				case NetCommand.GET_COLLECTION_NEWS:
					handleGetAllCollection((CollectionGetAllService) mInterfaceBase);
					break;
			}
		}
	};

	protected void setShareMode(String shareMode)
	{
		mShareMode = shareMode;
	}

	/**
	 * 功能说明：处理分享成功，上传分享日志到服务器的返回消息
	 * 
	 * @param service
	 */
	private void handleShareLog(ShareContentLogService service)
	{
		// Only a failed upload is logged; the share itself already succeeded, so nothing is shown
		// to the user.
		if (!service.isOperationSuccess())
		{
			L.i("upload news share log failed.");
		}
	}

	/**
	 * 功能说明：处理新闻详情添加收藏的服务器的返回消息
	 * 
	 * @param interfaceBase
	 */
	protected void handleInsertCollection(CollectionInsertService interfaceBase)
	{
		// All three checks must pass. A non-null mCollect is the marker collect() reads to decide
		// that the next tap deletes, so an empty NewsCollect is enough here.
		if (interfaceBase != null && interfaceBase.isOperationSuccess() && interfaceBase.getResult())
		{
			mCollect = new NewsCollect();
			mFavorite.setImageResource(R.drawable.icon_collect_selected);
			T.showShort(AppContext.getInstance(), "收藏成功", 1);
		}
		else
		{
			T.showShort(AppContext.getInstance(), "收藏失败，请重试", 0);
		}
	}

	/**
	 * 功能说明：处理新闻详情取消收藏的服务器返回的消息
	 * 
	 * @param interfaceBase
	 */
	protected void HandleDeleteCollection(CollectionDeleteService interfaceBase)
	{
		// Clearing mCollect makes the next tap on the favourite button send an insert again.
		if (interfaceBase != null && interfaceBase.isOperationSuccess() && interfaceBase.getResult())
		{
			mCollect = null;
			mFavorite.setImageResource(R.drawable.icon_collect_pressed);
			T.showShort(AppContext.getInstance(), "取消收藏", 2);
		}
		else
		{
			T.showShort(AppContext.getInstance(), "取消收藏失败", 0);
		}
	}

	/**
	 * 功能说明：处理新闻详情获取所有收藏列表的服务器返回的消息
	 * 
	 * @param interfaceBase
	 */
	protected void handleGetAllCollection(CollectionGetAllService interfaceBase)
	{

		// Only the entry matching this news item is copied into mCollect. A non-empty list with no
		// match leaves both mCollect and the icon as they were.
		if (interfaceBase != null && interfaceBase.isOperationSuccess())
		{

			List<UserCollection> collectionList = interfaceBase.getResult();
			if (collectionList != null && !collectionList.isEmpty())
			{
				for (UserCollection collection : collectionList)
				{
					// Integer.valueOf parses mContentId, so it must hold a decimal integer string
					// here. For example, contentId "1024" matches a collection whose Integer id
					// equals 1024, because Integer.equals compares values.
					if (collection.getContentId().equals(Integer.valueOf(mContentId)))
					{
						mCollect = new NewsCollect();
						mCollect.setContentId(collection.getContentId().toString());
						mCollect.setContentType(collection.getContentType());
						mCollect.setCreatTime(collection.getCreatTime());
						mCollect.setTitle(collection.getTitle());
						mCollect.setTitleImg(collection.getTitleImg());
						mFavorite.setImageResource(R.drawable.icon_collect_selected);
						break;
					}
				}
			}
			else
			{
				// An empty or null list means nothing is collected, so the unselected icon is
				// shown.
				mFavorite.setImageResource(R.drawable.icon_collect_pressed);
			}

		}
		else
		{
			L.e("获取新闻收藏列表失败");
		}
	}

	/**
	 * The id set here is later parsed as an integer for the collection match and for the share
	 * log.
	 */
	protected void setContentId(String contentId)
	{
		this.mContentId = contentId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// requestWindowFeature only takes effect if setContentView has not run yet, which is why
		// it is placed in onCreate right after super.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// The thresholds scale with the screen. For a 1080x1920 display, a right swipe must cover
		// more than 1080/3 = 360 px and drift vertically less than 1920/5 = 384 px.
		mHorizontalMinDistance = mScreenWidth / 3; // 向左右滑动需要距离
		mVerticalMaxDistance = mScreenHeight / 5; // 向上下滑动触发距离

		// A dedicated looper thread backs mAsyncHandler; it stays alive until onDestroy posts
		// Looper.quit to it.
		HandlerThread thread = new HandlerThread("BaseNewsActivity");
		thread.start();

		mAsyncHandler = new Handler(thread.getLooper());
	}

	/**
	 * Stores the id, wires the title bar, then, for a logged-in user, fetches every collection on
	 * a new thread. The result reaches handleGetAllCollection through mBaseNewsHandler, which sets
	 * the favourite icon. The user id must parse as an integer.
	 */
	protected void initTitleBar(String contentId)
	{

		this.mContentId = contentId;
		initTitleBar();
		// 获取登录用户
		User user = Config.getInstance().getUser(this);
		if (null != user && null != user.getUserId())
		{
			// 获取全部收藏列表的服务
			CollectionGetAllService collectionGetAllService = new CollectionGetAllService(Integer.valueOf(user.getUserId()));
			collectionGetAllService.setHandler(mBaseNewsHandler);
			new Thread(collectionGetAllService).start();
		}
	}

	/**
	 * 初始化标题栏
	 */
	protected void initTitleBar()
	{
		// If the layout lacks any of these ids, findViewById returns null and the resulting
		// exception is caught and printed, skipping the remaining bindings and the logo.
		try
		{
			// 返回按钮
			findViewById(R.id.back).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});

			// 分享
			findViewById(R.id.share).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					share();
				}
			});			

			// 收藏
			mFavorite = (ImageView) findViewById(R.id.favorite);
			mFavoriteLayout = findViewById(R.id.favorite_layout);
			mFavoriteLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					collect();
				}
			});
		
			initLogo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Builds the logo URL by cutting the configured area logo at ".png", normalising it with
	 * getValidImageUrl and appending "_r.png". For example, "x/logo.png" becomes "x/logo", then
	 * the normalised form of that plus "_r.png". A URL without ".png" makes substring throw, and
	 * that exception is caught and printed.
	 */
	protected void initLogo() {
		try {
			String url = Config.getInstance().getAreaLogo();

			if (url == null || TextUtils.isEmpty(url)) {
				return;
			}

			url = url.substring(0, url.indexOf(".png"));

			L.i(url);
			url = ImageUrlUtils.getValidImageUrl(url) + "_r.png";
			ImageView logo = (ImageView) findViewById(R.id.logo);
			RequestManager.loadImage(url, RequestManager.getImageListener(logo,
					Options.getDefaultLogo(), Options.getDefaultLogo()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run before updateTitle, which writes into these three views.
	 */
	protected void initTitleView()
	{
		// 标题
		mTitle = (TextView) findViewById(R.id.content_title);
		// 日期
		mDate = (TextView) findViewById(R.id.date);
		// 来源
		mSource = (TextView) findViewById(R.id.source);

	}
	
	/**
	 * Hook called when the body has loaded, or at once when there is no body. It can be reached
	 * from mLoadListener and from the polling in updateContent, so it may run more than once per
	 * page.
	 */
	public void onLoadCompleted()
	{
	}

	/**
	 * Must run before updateContent. The chrome client set at the end reports progress 100 to
	 * mLoadListener, which schedules onLoadCompleted.
	 */
	protected void initContentView()
	{
		mWebView = (WebView) findViewById(R.id.webview);
		// 启用JS
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 图片支持缩放
		mWebView.getSettings().setSupportZoom(true);

		// 启用插件，支持视频播放
		mWebView.getSettings().setPluginState(PluginState.ON);
		// 设置默认字体大小
		mWebView.getSettings().setDefaultFontSize(15);
		// 防止布局变形
		mWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// 设置滚动条隐藏
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollbarOverlay(false);

		mWebView.setWebChromeClient(new MyWebChromeClient(mLoadListener));
	}

	/**
	 * 初始化推荐模块
	 */
	protected void initRecommendView()
	{
		// Only binds views. Visibility and click handlers are set per slot in updateRecommend, and
		// the recommend layout stays as inflated until that runs.
		mRecommendLayout = this.findViewById(R.id.recommend_layout);
		// ---------------------item1---------------------
		mRecommend1 = (TextView) findViewById(R.id.recommend1);
		// 右侧图片
		right_image1 = (ImageView) findViewById(R.id.right_image1);
		// 标题图片
		type_logo1 = (ImageView) findViewById(R.id.type_logo1);
		// 底部logo图标
		recommend_type_logo1 = (ImageView) findViewById(R.id.recommend_type_logo1);
		// 标题来源
		item_origin1 = (MyTextView) findViewById(R.id.item_origin1);
		// 评论数量
		item_comment1 = (MyTextView) findViewById(R.id.item_comment1);
		// ---------------------item2---------------------
		mRecommend2 = (TextView) findViewById(R.id.recommend2);
		// 右侧图片
		right_image2 = (ImageView) findViewById(R.id.right_image2);
		// 标题图片
		type_logo2 = (ImageView) findViewById(R.id.type_logo2);
		// 底部logo图标
		recommend_type_logo2 = (ImageView) findViewById(R.id.recommend_type_logo2);
		// 标题来源
		item_origin2 = (MyTextView) findViewById(R.id.item_origin2);
		// 评论数量
		item_comment2 = (MyTextView) findViewById(R.id.item_comment2);
		// ---------------------item3---------------------
		mRecommend3 = (TextView) findViewById(R.id.recommend3);
		// 右侧图片
		right_image3 = (ImageView) findViewById(R.id.right_image3);
		// 标题图片
		type_logo3 = (ImageView) findViewById(R.id.type_logo3);
		// 底部logo图标
		recommend_type_logo3 = (ImageView) findViewById(R.id.recommend_type_logo3);
		// 标题来源
		item_origin3 = (MyTextView) findViewById(R.id.item_origin3);
		// 评论数量
		item_comment3 = (MyTextView) findViewById(R.id.item_comment3);
		// ---------------------
		mRecommendItem1 = (RelativeLayout) findViewById(R.id.recommend_item1);
		mRecommendItem2 = (RelativeLayout) findViewById(R.id.recommend_item2);
		mRecommendItem3 = (RelativeLayout) findViewById(R.id.recommend_item3);
	}

	/**
	 * 初始化评论模块
	 */
	protected void initCommentView()
	{
		// Binds the comment entry points. The button opens the comment list with mContent
		// serialised under "news_detail". The reply box opens NewsReplyHelper pre-filled with
		// mDefaultReply, and its callback keeps that draft up to date.
		try
		{
			// 查看评论
			findViewById(R.id.reply_btn).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("news_detail", mContent);
					IntentSelector.openActivity(BaseNewsActivity.this, NewsCommentListActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			});

			// 评论输入框
			mReplyBox = (TextView) findViewById(R.id.reply_box);
			mReplyBox.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A missing login shows the retry tip instead of opening the editor, so the
					// comment object is only built for a known user.
					User user = Config.getInstance().getUser(BaseNewsActivity.this);
					if (user == null)
					{
						T.showShort(BaseNewsActivity.this, getResources().getString(R.string.retry_tip), 2);
					}
					else
					{
						MobclickAgent.onEvent(BaseNewsActivity.this, "news_comment_submit");
						NewsCommentVo commentVo = buildNewsCommentVo(user);
						if (commentVo == null)
						{
							T.showShort(BaseNewsActivity.this, getResources().getString(R.string.retry_tip), 2);
							return;
						}
						NewsReplyHelper replyHelper = new NewsReplyHelper(BaseNewsActivity.this, commentVo, mDefaultReply);
						replyHelper.setCallback(mNewsReplyCallback);
						replyHelper.init();
					}
				}
			});
			mReplyLayout = findViewById(R.id.news_reply);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * 功能说明：生成评论对象
	 * 
	 * @param user
	 * @return
	 */
	protected NewsCommentVo buildNewsCommentVo(User user) {
		// Returns null only when user is null. It also dereferences mContent, so it needs loaded
		// content, and the user id must parse as an integer.
		if (user == null) {
			return null;
		}

		NewsCommentVo commentVo = new NewsCommentVo();
		commentVo.setCommentUserId(Integer.valueOf(user.getUserId()));
		commentVo.setCommentUserName(user.getNickName());
		commentVo.setContentId(mContent.getContentId());
		return commentVo;
	}

	/**
	 * Shows a saved draft with a red prefix. For reply "hi" the prefix is 5 characters long, so
	 * the text becomes that prefix plus "hi" with characters 0 to 5 coloured. A null or empty
	 * reply clears the view, and a null view is ignored.
	 */
	protected final void setReplyDraft(TextView tv, String reply)
	{
		if (tv == null)
		{
			return;
		}

		if (reply == null || TextUtils.isEmpty(reply))
		{
			tv.setText("");
			return;
		}

		String prefix = "[草稿] ";
		int length = prefix.length();
		String text = prefix + reply;

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(spannable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch reaches the gesture detector before normal dispatch, so a swipe still closes
		// the screen when a child such as the WebView consumes it. The detector's result is
		// ignored and dispatch continues unchanged.
		if (mGestureDetector != null)
		{
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initView()
	{
		// Runs the base class setup first, then the swipe-close gesture and the tutorial layer;
		// both look views up by id, so they need the content view set.
		super.initView();
		initFinishGesture();
		initTutorialLayer();
	}

	@Override
	public void showContent(BackGroundType type)
	{
		// The tutorial layer appears once per app version, because the preference key includes the
		// version code. For version 12 the key is "news_tutorial_layer12": the first CONTENT
		// display reads the default true, stores false and shows the layer.
		super.showContent(type);
		if (BackGroundType.CONTENT == type && mTutorialLayer != null)
		{
			String key = "news_tutorial_layer" + AppUtils.getVersionCode(AppContext.getInstance());
			Boolean isFirst = (Boolean) SPUtils.get(AppContext.getInstance(), key, true);

			if (isFirst)
			{
				SPUtils.put(AppContext.getInstance(), key, false);
				mTutorialLayer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化新手引导层
	 */
	protected void initTutorialLayer()
	{
		try
		{
			// The layer is optional; when it exists, one tap anywhere on it hides it for the rest
			// of this screen.
			mTutorialLayer = findViewById(R.id.tutorial_layer);
			if (mTutorialLayer != null)
			{
				mTutorialLayer.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mTutorialLayer.setVisibility(View.GONE);
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化手势滑动关闭activity
	 */
	protected void initFinishGesture()
	{
		// Without a root_view in the layout, no gesture is installed, and dispatchTouchEvent then
		// skips the detector because it stays null.
		View view;
		try
		{
			view = findViewById(R.id.root_view);

			if (view == null)
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			T.showShort(this, "初始化异常", 2);
			return;
		}

		// The touch listener returns the detector's result, which is false here, so the view's own
		// onTouchEvent still runs. Being long-clickable, the view consumes ACTION_DOWN and keeps
		// receiving the rest of the gesture, which onFling needs.
		view.setLongClickable(true);

		view.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent(event); // 让GestureDetector响应触碰事件
			}
		});

		// 手势处理
		mGestureDetector = new GestureDetector(new OnGestureListener()
		{

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e)
			{

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
			}

			// Only a mostly horizontal right swipe closes the screen. On a 1080x1920 display, e1.x
			// 100 to e2.x 500 gives 400 > 360; with |vx| above mMinVelocity and vertical drift
			// under 384, finish runs. Returning false never consumes the event.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{

				// 左滑不做处理
				if (e1.getX() - e2.getX() > mHorizontalMinDistance && Math.abs(velocityX) > mMinVelocity)
				{
				}
				// 右滑动关闭activity
				else if (e2.getX() - e1.getX() > mHorizontalMinDistance && Math.abs(velocityX) > mMinVelocity && Math.abs(e2.getY() - e1.getY()) < mVerticalMaxDistance)
				{
					finish();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e)
			{
				return false;
			}
		});
	}

	/**
	 * 分享按钮的回调方法
	 */
	protected void share()
	{
		// Without loaded content nothing is shared. Each dialog choice sets mShareType before
		// calling MobileShare, so a later success log names the target that was used.
		if (mContent == null)
		{
			return;
		}
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.setOnCallBack(new ShareDialog.CallBack()
		{
			@Override
			public void onCallBack(int id)
			{
				MobclickAgent.onEvent(BaseNewsActivity.this, "news_share");

				final String defaultContent = "掌上法宝";
				String content = "", title = "";
				switch (id)
				{
					case ShareDialog.SHARE_WB:
						mShareType = "SHARE_WB";

						// A custom Weibo text set through setShareToSinaDescr wins; otherwise the
						// text is the title and share URL wrapped in brackets with a fixed suffix.
						content = getShareToSinaDescr();
						if (null == content)
						{
							content = "【" + mContent.getTitle() + mContent.getShareUrl() + "】(分享自@掌上法宝客户端)";
						}
						MobileShare.share(BaseNewsActivity.this, content, "这里是标题", getBitmap(), "", mShareCallback, 1);

						break;
					case ShareDialog.SHARE_WXF:
						mShareType = "SHARE_WXF";
						// For WeChat friends, the description falls back to the news title, and
						// the title falls back to defaultContent unless setShareToWXFriendTitle
						// supplied one.
						content = getShareToWXFriendDescr();
						if (content == null)
						{
							content = mContent.getTitle();
						}

						// 分享微信好友的title
						title = defaultContent;
						if (getShareToWXFriendTitle() != null)
						{
							title = getShareToWXFriendTitle();
						}

						String linkUrl = mContent.getShareUrl();
						MobileShare.share(BaseNewsActivity.this, content, title, getBitmap(), linkUrl, mShareCallback, 2);
						break;
					case ShareDialog.SHARE_QQ:
						// 分享到qq，先将logo保存到缓存目录
						InputStream is = null;
						try
						{
							is = getResources().getAssets().open("logo_v3.png");
						}
						catch (IOException e2)
						{
							e2.printStackTrace();
						}

						// shareToQQ takes an image file path rather than a Bitmap, so the bundled
						// logo asset is copied into the cache directory first, replacing any
						// earlier copy, in 1 KB chunks.
						try
						{
							File file = new File(getCacheDir() + File.separator + "moment_logo_v3.png");
							if (file.exists())
							{
								file.delete();
							}

							OutputStream os = new FileOutputStream(getCacheDir() + File.separator + "moment_logo_v3.png");
							byte[] buf = new byte[1024];
							int len;
							len = is.read(buf);
							while (len > 0)
							{
								os.write(buf, 0, len);
								len = is.read(buf);
							}
							os.flush();
							os.close();

							is.close();
						}
						catch (FileNotFoundException e1)
						{
							e1.printStackTrace();
							T.showShort(AppContext.getInstance(), "分享失败", 0);
							// A failed copy breaks out of the switch before mShareType is set, so
							// no share is started and nothing is logged.
							break;
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
							T.showShort(AppContext.getInstance(), "分享失败", 0);
							break;
						}

						mShareType = "SHARE_QQ";

						// 分享到qq的标题
						String qq_title = mContent.getTitle();
						if (getShareToQQTitle() != null)
						{
							qq_title = getShareToQQTitle();
						}
						String qq_linkUrl = mContent.getShareUrl();
						MobileShare.shareToQQ(BaseNewsActivity.this, qq_title, getCacheDir() + File.separator + "moment_logo_v3.png", qq_linkUrl, mShareCallback, 6);
						break;
					case ShareDialog.SHARE_WXP:
						mShareType = "SHARE_WXP";

						// For WeChat moments, the text comes from the circle-title override or the
						// news title, and the title is always defaultContent.
						content = getShareToWXCircleTitle();
						if (content == null)
						{
							content = mContent.getTitle();
						}
						// 分享微信朋友圈的title
						title = defaultContent;
						String linkUrl1 = mContent.getShareUrl();
						MobileShare.share(BaseNewsActivity.this, title, content, getBitmap(), linkUrl1, mShareCallback, 4);
						break;
					default:
						break;
				}
			}
		});

	}

	/**
	 * 收藏按钮的回调方法
	 */
	protected void collect()
	{
		// 返回当前新闻数据是否为空
		if (mContent == null)
		{
			T.showShort(this, getString(R.string.retry_tip), 2);
			return;
		}

		// 获取一个登录的用户
		User user = Config.getInstance().getUser(this);
		if (null != user && null != user.getUserId()&&null!=mContent.getContentId())
		{
			if (mCollect == null)
			{
				// 新闻收藏
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// 新闻收藏实体类
				UserCollection userCollection = new UserCollection();
				userCollection.setContentId(mContent.getContentId());
				userCollection.setContentType(mContent.getContentType());
				// The creation time is the device's local time in the pattern "yyyy-MM-dd
				// HH:mm:ss".
				userCollection.setCreatTime(sdf.format(new Date()));
				userCollection.setTitle(mContent.getTitle());
				userCollection.setTitleImg(mContent.getTitleImg());
				userCollection.setUserId(Integer.valueOf(user.getUserId()));

				// 插入服务
				CollectionInsertService insertService = new CollectionInsertService(userCollection);
				insertService.setHandler(mBaseNewsHandler);
				new Thread(insertService).start();

				// 友盟统计
				MobclickAgent.onEvent(this, "news_collect");
			}
			else
			{
				// 取消收藏
				List<Integer> list = new ArrayList<Integer>();
				// The delete service takes a list of content ids; only the current item is
				// removed.
				list.add(mContent.getContentId());
				CollectionDeleteService deleteService = new CollectionDeleteService(Integer.valueOf(user.getUserId()), list);
				deleteService.setHandler(mBaseNewsHandler);
				new Thread(deleteService).start();
			}
		}
		else
		{
			T.showShort(this, getResources().getString(R.string.retry_tip), 2);
			return;
			
		}
	}

	/**
	 * 推广模块
	 */
	public void initPromotion()
	{
		// The promotion stays hidden until updatePromotion or updatePromotionType has an image to
		// show. A click opens WebViewActivity with adLink wrapped in a ServiceInfoVo, and does
		// nothing when the link is empty.
		try
		{
			mPromotionLayout = findViewById(R.id.news_promotion_layout);
			mPromotionImg = (ImageView) findViewById(R.id.promotion_img);
			// 推广图片左上角图标
			mPromotionType = (ImageView) findViewById(R.id.progress_type);
			mPromotionTitle = (TextView) findViewById(R.id.promotion_descr);
			mPromotionLine = findViewById(R.id.promotion_separator_line);
			// 默认不可见
			mPromotionLayout.setVisibility(View.GONE);
			// 点击推广跳转
			mPromotionLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null == mContent || null == mContent.getAdLink() || TextUtils.isEmpty(mContent.getAdLink()))
						return;
					// 跳转到H5页面
					ServiceInfoVo serviceInfoVo = new ServiceInfoVo();
					serviceInfoVo.setServiceUrl(mContent.getAdLink());
					Bundle bundle = new Bundle();
					bundle.putString("activity_type", "activity_news_external_url");
					bundle.putSerializable("news_detail", serviceInfoVo);
					bundle.putBoolean("is_news_link", true);
					IntentSelector.openActivity(BaseNewsActivity.this, WebViewActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updatePromotion()
	{
		// Hides the banner before each update so an ad from earlier content does not linger. The
		// type icon is requested before the adImg check, so a type image alone can still make the
		// layout visible.
		try
		{
			if (mContent == null)
				return;
			// 重要，添加推广前进行广告的隐藏
			mPromotionLayout.setVisibility(View.GONE);
			// 更新图片
			updatePromotionType();
			// 取得广告image图片地址
			String img = mContent.getAdImg();
			if ((null == img) || (TextUtils.isEmpty(img)))
			{
				return;
			}

			// Cancelling the previous request keeps a late response for earlier content from
			// overwriting this one.
			if (mAdImageRequest != null)
			{
				mAdImageRequest.cancelRequest();
			}

			img = ImageUrlUtils.getValidImageUrl(img);
			int maxWidth = mPromotionImg.getWidth();
			int maxHeight = ScreenUtils.getScreenHeight(this);
			ImageListener adListener = new ImageListener()
			{
				@Override
				public void onErrorResponse(VolleyError volleyerror)
				{
					// 隐藏广告
					mPromotionLayout.setVisibility(View.GONE);
				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate)
				{
					// Volley's ImageLoader can call onResponse first with a null bitmap on a cache
					// miss, then again once the image arrives, so only a non-null bitmap shows the
					// banner.
					if (response.getBitmap() != null)
					{
						// 显示广告图片
						mPromotionImg.setImageBitmap(response.getBitmap());
						mPromotionLayout.setVisibility(View.VISIBLE);
						mPromotionImg.setVisibility(View.VISIBLE);

						String descr = mContent.getAdTitle();
						// 右上角图片url
						String typeImgUrl = mContent.getAdTypeImg();

						// With no title and no type image, the separator line is hidden. With no
						// title but a type image, the line keeps its current state. The title view
						// is shown only when a title exists, and then the line is shown too.
						if ((null == descr) || (TextUtils.isEmpty(descr)))
						{
							if ((null == typeImgUrl) || (TextUtils.isEmpty(typeImgUrl)))
							{
								// 一个内容都没有，就隐藏广告标识线，标题内容
								mPromotionLine.setVisibility(View.GONE);
							}
							mPromotionTitle.setVisibility(View.GONE);
						}
						else
						{
							mPromotionLine.setVisibility(View.VISIBLE);
							// 显示广告标题
							mPromotionTitle.setVisibility(View.VISIBLE);
							mPromotionTitle.setText(descr);
						}
					}
				}
			};
			mAdImageRequest = RequestManager.loadImage(img, adListener, maxWidth, maxHeight);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dereferences mContent without a check, so it relies on updatePromotion having checked it
	 * first. A failed load hides only the type icon, not the banner.
	 */
	public void updatePromotionType()
	{
		// 取得广告image图片地址
		String img = mContent.getAdTypeImg();
		if ((null == img) || (TextUtils.isEmpty(img)))
		{
			return;
		}

		if (mAdTypeImageRequest != null)
		{
			mAdTypeImageRequest.cancelRequest();
		}

		img = ImageUrlUtils.getValidImageUrl(img);
		int maxWidth = mPromotionType.getWidth();
		int maxHeight = ScreenUtils.getScreenHeight(this);
		ImageListener adListener = new ImageListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyerror)
			{
				// 隐藏广告
				mPromotionType.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate)
			{
				if (response.getBitmap() != null)
				{
					// 显示广告图片
					mPromotionType.setImageBitmap(response.getBitmap());
					mPromotionType.setVisibility(View.VISIBLE);
					// 设置广告条可见
					mPromotionLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		mAdTypeImageRequest = RequestManager.loadImage(img, adListener, maxWidth, maxHeight);
	}

	/**
	 * In-flight Volley image requests, kept so the next update can cancel them before starting new
	 * ones.
	 */
	public com.android.volley.toolbox.ImageLoader.ImageContainer mAdTypeImageRequest;
	public com.android.volley.toolbox.ImageLoader.ImageContainer mAdImageRequest;

	/**
	 * 微信朋友圈标题
	 */
	private String mShareToWXCircleTitle;

	/**
	 * Per-target share overrides set by subclasses. share() uses each one only when it is non-null
	 * and otherwise falls back to mContent fields or defaultContent.
	 */
	public void setShareToWXCircleTitle(String shareToWXCircleTitle)
	{
		mShareToWXCircleTitle = shareToWXCircleTitle;
	}

	public String getShareToWXCircleTitle()
	{
		return mShareToWXCircleTitle;
	}

	/**
	 * 微信给好友的title
	 */
	private String mShareToWXFriendTitle;

	public void setShareToWXFriendTitle(String shareToWXFriendTitle)
	{
		mShareToWXFriendTitle = shareToWXFriendTitle;
	}

	public String getShareToWXFriendTitle()
	{
		return mShareToWXFriendTitle;
	}

	/**
	 * 微信给好友的descr
	 */
	private String mShareToWXFriendDescr;

	public void setShareToWXFriendDescr(String descr)
	{
		mShareToWXFriendDescr = descr;
	}

	public String getShareToWXFriendDescr()
	{
		return mShareToWXFriendDescr;
	}

	/**
	 * 分享到新浪微博的descr
	 */
	private String mShareToSinaDescr;

	public void setShareToSinaDescr(String descr)
	{
		mShareToSinaDescr = descr;
	}

	public String getShareToSinaDescr()
	{
		return mShareToSinaDescr;
	}

	/**
	 * 分享到QQ的标题
	 */
	private String mShareToQQTitle;

	public void setShareToQQTitle(String title)
	{
		mShareToQQTitle = title;
	}

	public String getShareToQQTitle()
	{
		return mShareToQQTitle;
	}

	/**
	 * share回调
	 */
	protected IShareCallback mShareCallback = new IShareCallback()
	{

		@Override
		public void onShareCallback(final int code, final String errMsg)
		{
			// 在UI线程中处理分享结果
			runOnUiThread(new Runnable()
			{
				// The share SDK may report from another thread, so the result is handled on the UI
				// thread. Code 0 is success. The share is logged only for a non-empty content id,
				// and a non-numeric id just prints the parse exception.
				public void run()
				{
					if (code == 0)
					{
						T.showShort(BaseNewsActivity.this, "分享成功", 1);
						if (mContentId == null || TextUtils.isEmpty(mContentId))
						{
							// This early return also skips the mShareType reset at the end of run.
							return;
						}

						// 分享成功上传服务器
						try
						{
							ShareContentLogService shareContentLogService = new ShareContentLogService(Integer.valueOf(mContentId), mShareMode, mShareType);
							shareContentLogService.setHandler(mBaseNewsHandler);
							new Thread(shareContentLogService).start();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
					else
					{
						String content = "分享失败";
						if (errMsg != null && !TextUtils.isEmpty(errMsg))
						{
							// A non-empty errMsg is appended after a comma to the failure text, so
							// the toast carries the SDK's reason.
							content = content + "，" + errMsg;
						}
						T.showShort(BaseNewsActivity.this, content, 0);
					}
					mShareType = null;
				}
			});
		}
	};

	/**
	 * 获得分享内容logo
	 * 
	 * @return
	 */
	protected Bitmap getBitmap()
	{
		// Decodes a new Bitmap from the logo drawable on every call; the Weibo and WeChat shares
		// pass it as their image.
		return BitmapFactory.decodeResource(getResources(), R.drawable.logo_v3);
	}

	private MyWebChromeClient.OnLoadCompletedListener mLoadListener = new MyWebChromeClient.OnLoadCompletedListener()
	{
		@Override
		public void onCompleted()
		{
			// Waits 500 ms on the base class's mHandler after progress reaches 100 before calling
			// onLoadCompleted; onDestroy clears that handler, so a pending call is dropped when
			// the screen closes.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					onLoadCompleted();
				}
			}, 500);
		}
	};

	/**
	 * 功能说明：更新评论回复处理
	 */
	protected NewsReplyHelper.Callback mNewsReplyCallback = new NewsReplyHelper.Callback()
	{
		@Override
		public void onResult(boolean isSuccess, String reply)
		{
			// A successful post clears the draft. Otherwise the typed text is kept as a draft so
			// the next open of NewsReplyHelper starts from it.
			if (isSuccess)
			{
				// 发表评论成功
				mDefaultReply = "";
				setReplyDraft(mReplyBox, mDefaultReply);
			}
			else
			{
				// 保存草稿信息
				mDefaultReply = reply;
				setReplyDraft(mReplyBox, mDefaultReply);

				MobclickAgent.onEvent(BaseNewsActivity.this, "news_comment_submit_success");
			}
		}

		@Override
		public void onDismiss(String reply)
		{
			if (mReplyBox == null)
			{
				return;
			}

			// Whatever was typed when the editor closes becomes the draft; null or empty clears
			// the reply box.
			mDefaultReply = reply;
			if (reply != null && !TextUtils.isEmpty(reply))
			{
				setReplyDraft(mReplyBox, reply);
			}
			else
			{
				setReplyDraft(mReplyBox, "");
			}
		}
	};

	/**
	 * 根据服务端设置是否显示评论
	 */
	protected void updateComment(String commentCount)
	{
		// The comment header shows only when the server's commentControl is exactly 1, with
		// commentCount as its label; null or any other value hides it. It dereferences mContent,
		// so content must be loaded.
		Integer commentControl = mContent.getCommentControl();
		if (commentControl != null && 1 == commentControl)
		{
			// 显示评论头部
			findViewById(R.id.news_reply).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.reply_txt)).setText(commentCount);
		}
		else
		{
			// 隐藏评论头部
			findViewById(R.id.news_reply).setVisibility(View.GONE);
		}
	}

	/**
	 * 更新标题、日期和来源
	 */
	protected void updateTitle(String title, Date date, String source)
	{

		mTitle.setText(title);
		// Only month, day, hour and minute are shown, in the pattern "MM-dd HH:mm"; the year is
		// dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		mDate.setText(sdf.format(date));
		mSource.setText(source);
	}

	/**
	 * 更新推荐新闻，最多显示三条
	 */
	protected void updateRecommend(List<ContentExt> recommendList)
	{
		// An empty or null list hides the whole block. Otherwise at most three entries are shown:
		// a list of 5 fills all three slots, while a list of 2 fills slots 1 and 2 and leaves slot
		// 3's visibility untouched.
		if (recommendList == null || recommendList.isEmpty())
		{
			mRecommendLayout.setVisibility(View.GONE);
			return;
		}

		mRecommendLayout.setVisibility(View.VISIBLE);
		int count = recommendList.size() < 3 ? recommendList.size() : 3;
		for (int i = 0; i < count; i++)
		{
			ContentExt recommend = recommendList.get(i);
			TextView titleView;
			View itemView;
			MyTextView originView;
			MyTextView commentView;
			ImageView imageView;
			switch (i)
			{
				case 0:
					titleView = mRecommend1;
					itemView = mRecommendItem1;
					originView = item_origin1;
					commentView = item_comment1;
					imageView = right_image1;
					break;
				case 1:
					titleView = mRecommend2;
					itemView = mRecommendItem2;
					originView = item_origin2;
					commentView = item_comment2;
					imageView = right_image2;
					break;
				case 2:
					titleView = mRecommend3;
					itemView = mRecommendItem3;
					originView = item_origin3;
					commentView = item_comment3;
					imageView = right_image3;
					break;
				default:
					continue;
			}

			// 标题来源
			String origin = recommend.getOrigin();
			if (origin != null && !origin.isEmpty())
			{
				originView.setText(origin);
				originView.setVisibility(View.VISIBLE);
			}
			else
			{
				originView.setVisibility(View.GONE);
			}

			// 评论数量
			Integer comments = recommend.getComments();
			// A null comment count is treated as 0, and a count of 0 hides the counter.
			if (comments == null)
			{
				comments = 0;
			}
			if (comments.intValue() > 0)
			{
				commentView.setText(String.valueOf(comments.intValue()));
				commentView.setVisibility(View.VISIBLE);
			}
			else
			{
				commentView.setVisibility(View.GONE);
			}

			// 右侧图片
			PicassoUtils.loadImage(getApplicationContext(), imageView, recommend.getTitleImg(), -1, -1, null);

			titleView.setText(recommend.getTitle());
			itemView.setVisibility(View.VISIBLE);
			// The title's parent must be a RelativeLayout. The tag carries this entry's
			// ContentExt, so the single shared click listener reads the item from the view it was
			// called with.
			RelativeLayout parent = (RelativeLayout) titleView.getParent();
			parent.setTag(recommend);
			parent.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MobclickAgent.onEvent(BaseNewsActivity.this, "recommendnews_view");
					ContentExt content = (ContentExt) v.getTag();
					if (content == null)
					{
						L.e("图文新闻", "获取推荐新闻数据失败");
						return;
					}
					// A non-empty link is passed as an H5 link; IntentSelector then opens the
					// matching screen from the digest's content type and id.
					ContentDigestVo digest = new ContentDigestVo();
					String link = content.getLink();
					if (link != null && !TextUtils.isEmpty(link))
					{
						digest.setH5Link(link);
					}
					digest.setTitleImg(content.getTitleImg());
					digest.setTitle(content.getTitle());
					digest.setContentType(content.getTypeId());
					digest.setSpecialType(0);
					digest.setContentId(content.getContentId());
					IntentSelector.openActivity(BaseNewsActivity.this, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			});
		}
	}

	/**
	 * 更新正文内容
	 */
	protected void updateContent(String content)
	{
		// 判断是否有正文部分
		if ((content == null) || TextUtils.isEmpty(content))
		{
			onLoadCompleted();
			mWebView.setVisibility(View.GONE);
			return;
		}

		// 用divstrong包裹正文
		content = " <div class=\"divstrong\">" + content + "</div> ";

		// 前置注入script
		String injectHeadScript = "<script type=\"text/javascript\" src=\"file:///android_asset/resizeImage.js\"></script>";

		// 加入css样式
		injectHeadScript += "<style>.title{font-size:20px; font-weight:bold;}</style> <style>body, html {font-size:18px;line-height:28px;letter-spacing:0.4px;font-weight:200;color:#464651;} p {color:#333;} a {color:#3E62A6;}  img{max-width:100%; margin:0 auto;}  .divstrong b{font-weight:bold; color:#000000; font-family:\"Droid Sans\",\"Droid Sans Fallback\",sans-serif,Arial Narrow,Arial,Courier New;} .divstrong strong{font-weight:bold; color:#000000; font-family:droid sans fallback,sans-serif,Arial Narrow, Arial,Courier New;} body{margin:0;padding:0;background-color:#f8f8f8;font-weight:100;font-family:\"Droid Sans\",\"Droid Sans Fallback\",Courier New,Arial Narrow,Arial;} </style> ";

		String body = content;
		body = injectHeadScript + body;

		// 将"<IMG"替换成"<img",保证img标签大小写能解析
		body = body.replaceAll("<IMG", "<img");

		// 去除图片的宽高设置，使图片自适应
		String reg = "(<img[^>]*?)\\s+width\\s*=\\s*\\S+";
		body = body.replaceAll(reg, "$1");

		reg = "(<img[^>]*?)\\s+height\\s*=\\s*\\S+";
		body = body.replaceAll(reg, "$1");

		// 去除style="width: " 这样有width限制的图片内容的结果
		reg = "(<img[^>]*?)\\s+style=\"width:*?\\S+";
		body = body.replaceAll(reg, "$1");

		reg = "(<img[^>]*?)\\s+height:*?\\S+";
		body = body.replaceAll(reg, "$1");

		Document doc;
		// With content loaded, Jsoup finds each image. attr returns "" for a missing attribute, so
		// momentType is never null: an img without momenttype is included, and only momenttype
		// "system" is skipped. Each included image gets an onClick with its escaped URL and is
		// collected with its normalised URL and description.
		if (mContent != null)
		{
			doc = Jsoup.parse(body);
			Elements links = doc.select("img");
			List<ContentPicture> contentPictureList = new ArrayList<ContentPicture>(links.size());
			for (Element link : links)
			{
				String imgUrl = link.attr("src");
				String momentType = link.attr("momenttype");
				if (imgUrl != null && !TextUtils.isEmpty(imgUrl) && momentType != null && !"system".equals(momentType))
				{
					link.attr("onClick", "javascript:mWebViewImageListener.onImageClick('" + escapeJsString(imgUrl) + "')");
					imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
					String description = link.attr("description");
					ContentPicture picture = new ContentPicture();
					picture.setDescription(description);
					picture.setImgPath(imgUrl);
					contentPictureList.add(picture);
				}
			}

			if (mWebView == null)
			{
				return;
			}

			// 添加图片点击浏览
			if (!contentPictureList.isEmpty())
			{
				ContentDetailVo contentDetailVo = new ContentDetailVo();
				contentDetailVo.setTitle(mContent.getTitle());
				contentDetailVo.setContentPictureList(contentPictureList);
				UIHelper.addWebImageShow(BaseNewsActivity.this, mWebView, contentDetailVo);
			}
		}
		else
		{
			// Without mContent, a regex adds the onClick right after each src value that has no
			// whitespace. For example, <img src="c.jpg"> gains onClick calling
			// onImageClick('c.jpg'). quoteReplacement keeps any $ or \ in the URL literal.
			Matcher imgMatcher = Pattern.compile("(<img[^>]+src=\")(\\S+)\"").matcher(body);
			StringBuffer replaced = new StringBuffer();
			while (imgMatcher.find())
			{
				String replacement = imgMatcher.group(1) + imgMatcher.group(2) + "\" onClick=\"javascript:mWebViewImageListener.onImageClick('" + escapeJsString(imgMatcher.group(2)) + "')\"";
				imgMatcher.appendReplacement(replaced, Matcher.quoteReplacement(replacement));
			}
			imgMatcher.appendTail(replaced);
			body = replaced.toString();

			UIHelper.addWebImageShow(BaseNewsActivity.this, mWebView);
			doc = Jsoup.parse(body);
		}
		
		if (doc != null)
		{
			// a标签内的图片不响应图片点击
			Elements links = doc.select("a[href]");
			for (Element link : links)
			{
				Elements children = link.children();
				for (Element child : children)
				{
					if ("img".equals(child.nodeName()))
					{
						child.removeAttr("onClick");
					}
				}
			}

			// Jsoup serialises a full document with html, head and body wrapped around the
			// fragment, and that is what the WebView loads.
			body = doc.html();

			mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
			
			// The WebViewClient is chosen with the inverted voice-content flag, so voice screens
			// get a different client from plain article screens.
			mWebView.setWebViewClient(UIHelper.getWebViewClient(this, !getVoiceContent()));
			mWebView.setVisibility(View.VISIBLE);

			// Polls every 200 ms until the WebView reports a content height above 0, then calls
			// onLoadCompleted. If the height stays 0, polling continues until onDestroy clears
			// mHandler.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// 加载完毕后回调
					if (mWebView.getContentHeight() > 0)
					{
						mHandler.removeCallbacks(this);
						onLoadCompleted();
						L.i("BaseNewsActivity onLoadCompleted.");
					}
					else
					{
						mHandler.postDelayed(this, 200);
					}
				}
			}, 200);
		}
	}

	/**
	 * 转义字符串，用于单引号包裹的JavaScript字符串
	 */
	private static String escapeJsString(String value)
	{
		// Escapes a value for a single-quoted JavaScript string inside a double-quoted HTML
		// attribute. Quotes become hex escapes, so they end neither the string nor the attribute:
		// a'b\c becomes a\x27b\\c. A null value throws.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\x27");
					break;
				case '"':
					sb.append("\\x22");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * QQ分享结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every activity result is first passed to MobileShare for the QQ share flow, then to the
		// base class.
		MobileShare.onQQActivityResult(this, requestCode, resultCode, data);
		L.i("BaseNewsActivity.onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Override OnDestroy.<br>
	 * Destroy WebView for avoiding memory leak.
	 */
	@Override
	public void onDestroy()
	{
		// The WebView is detached from mContentLayout before being destroyed. A removal failure is
		// only logged, so destroy still runs.
		if (mWebView != null)
		{
			if (mContentLayout != null)
			{
				try
				{
					((ViewGroup) mContentLayout).removeView(mWebView);
				}
				catch (Exception e)
				{
					L.e(e.getMessage());
				}
			}
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}

		if (mBaseNewsHandler != null)
		{
			mBaseNewsHandler.removeMessages(NetCommand.GET_COLLECTION_NEWS);
			mBaseNewsHandler.removeMessages(NetCommand.INSERT_COLLECTION_NEWS);
			mBaseNewsHandler.removeMessages(NetCommand.DELETE_COLLECTION_NEWS);
			mBaseNewsHandler.removeMessages(NetCommand.SHARE_CONTENT_LOG);
			// removeCallbacksAndMessages(null) clears everything queued on each handler, including
			// the delayed load callback and the height-polling runnable, so none of them touch the
			// destroyed WebView.
			mBaseNewsHandler.removeCallbacksAndMessages(null);
		}
		if (mHandler != null)
		{
			mHandler.removeMessages(NetCommand.GET_COLLECTION_NEWS);
			mHandler.removeMessages(NetCommand.INSERT_COLLECTION_NEWS);
			mHandler.removeMessages(NetCommand.DELETE_COLLECTION_NEWS);
			mHandler.removeMessages(NetCommand.GET_CONTENT_DETAIL);
			mHandler.removeCallbacksAndMessages(null);
		}
		// The background looper ends once the work already posted to it has run.
		mAsyncHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Looper.myLooper().quit();
			}
		});
		super.onDestroy();
	}

	/**
	 * 获取新闻内容Id
	 */
	protected String getContentId()
	{
		return mContentId;
	}

	protected void setVoiceContent(boolean isVoiceContent)
	{
		mIsVoiceContent = isVoiceContent;
	}

	protected boolean getVoiceContent()
	{
		return mIsVoiceContent;
	}

	/**
	 * Reports page load completion: once progress reaches 100, it calls the listener, if one is
	 * set.
	 */
	public static class MyWebChromeClient extends WebChromeClient
	{
		OnLoadCompletedListener mListener;

		public static interface OnLoadCompletedListener
		{
			void onCompleted();
		}

		public MyWebChromeClient(OnLoadCompletedListener listener)
		{
			this.mListener = listener;
		}

		/**
		 * Replaces the listener; null stops completion reports without removing the client.
		 */
		public void setListener(OnLoadCompletedListener listener)
		{
			this.mListener = listener;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			if (100 == newProgress)
			{
				if (mListener != null)
				{
					mListener.onCompleted();
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
		}
	}
}
