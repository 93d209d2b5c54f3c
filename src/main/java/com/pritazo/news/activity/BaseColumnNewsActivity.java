/*
 * Shows a news article that belongs to a special column, with a header block for that column.
 * initData requests the article by the id read from the intent extra "news_detail", and the result
 * fills the title, body and comment count. One second later the code loads promotions and
 * recommendations and, if the article has a channel id, queries the column. The column result
 * fills the logo, header image, name, description and a subscribe button, whose state is read from
 * the local subscription store. Each remote result returns through mHandler into mRemoteCallback,
 * which dispatches on the command code. The handlers write to views bound in initView, so initView
 * must run before any result arrives.
 */
package com.pritazo.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.SpecialColumnVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.ColumnSubscribeManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ContentDetailService;
import com.pritazo.news.net.api.InsertSpecialColumnService;
import com.pritazo.news.net.api.QuerySpecialColumnService;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.T;

public class BaseColumnNewsActivity extends BaseNewsActivity {
	private static final String TAG = "BaseColumnNewsActivity";

	// 专栏标题
	private TextView mTitle;

	// 专栏标题图片
	private ImageView mHeader;

	// 专栏logo
	private ImageView mLogo;

	private TextView mDescription;

	private TextView mSubscribe;

	private RelativeLayout mSubscribeLayout;

	/**
	 * Null until the column query succeeds; the click listeners that read it are attached only
	 * inside updateColumn after it is set.
	 */
	private SpecialColumnVo mColumn = null;

	/**
	 * Read in initColumnNewsTitleBar during initView and then used by initData, so initView has to
	 * run first.
	 */
	private String mNewsId;

	/**
	 * Routes results posted to mHandler by msg.what; each cast assumes the service that posted
	 * under that code: GET_CONTENT_DETAIL detail, GET_SPECIAL_COLUMN column query,
	 * INSERT_SPECIAL_COLUMN subscribe.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
			switch (cmd) {
			case NetCommand.GET_CONTENT_DETAIL: {
				handleContentDetail((ContentDetailService) interfaceBase);
				break;
			}
			case NetCommand.GET_SPECIAL_COLUMN: {
				handleSpecialColumn((QuerySpecialColumnService) interfaceBase);
				break;
			}
			case NetCommand.INSERT_SPECIAL_COLUMN:{
				handleInsertColumn((InsertSpecialColumnService)interfaceBase);
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * Counts as success only when the operation succeeded and the result is exactly 1; any other
	 * outcome, including a failed operation, shows the failure toast. On success the button is
	 * disabled so the request cannot be sent twice. The column is also copied into the local store
	 * so isColumnSubscribed reports it later. A failed local save is only logged, and the success
	 * toast still shows.
	 */
	private void handleInsertColumn(InsertSpecialColumnService service){
		boolean flag = false;
		if(service.isOperationSuccess()){
			int result = service.getResult();
			if(1 == result){
				flag = true;
				mSubscribe.setEnabled(false);
				mSubscribe.setText("已订阅");
				mSubscribe.setSelected(true);
				mSubscribe.setBackgroundResource(R.drawable.bg_item_subscribed);
				mSubscribe.setTextColor(Color.WHITE);
				
				// The local record carries only the description, id, image and name; no user id or
				// status is set here.
				UserChannelVo column = new UserChannelVo();
				column.setChannelDesc(mColumn.getDescription());
				column.setChannelId(mColumn.getChannelInfo().getChannelId());
				column.setChannelImg(mColumn.getTitleImg());
				column.setChannelName(mColumn.getChannelInfo().getChannelName());
				
				if (!ColumnSubscribeManager.getInstance(
				AppContext.getInstance().getDatabaseHelper())
				.insertSubscribeColumns(column)) {
					L.e(TAG, "保存订阅到本地失败");
				}
				
				T.showShort(BaseColumnNewsActivity.this, "订阅成功", 1);
			}
		}
		
		if(!flag){
			T.showShort(BaseColumnNewsActivity.this, "订阅失败", 0);
		}
		
	}
	
	/**
	 * A successful query replaces mColumn and switches to the content layout. A failed query
	 * switches the whole screen to the error background, even though the article itself has
	 * loaded.
	 */
	private void handleSpecialColumn(QuerySpecialColumnService service) {
		if (service.isOperationSuccess()) {
			mColumn = service.getResult();

			updateColumn();
			showContent(BackGroundType.CONTENT);
		} else {
			L.e(TAG, "获取专栏新闻详情失败");
			// 显示错误界面
			showContent(BackGroundType.DEFAULT_ERROR);
		}
	}

	private void handleContentDetail(ContentDetailService service) {
		if (service.isOperationSuccess()) {
			mContent = service.getResult();

			updateTitle(mContent.getTitle(), mContent.getReleaseDate(),
					mContent.getOrigin());
			updateContent(mContent.getContentTex());

			if (mContent.getCommentCount() != null)
				updateComment(mContent.getCommentCount().toString());
			else {
				L.e("评论数据异常");
			}

			// Posted on mHandler, so destroying the activity clears it through
			// removeCallbacksAndMessages(null) in BaseFragmentActivity before it can run.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updatePromotion();
					updateRecommend(mContent.getContentExtList());
					// The callback is registered again before the query so that the
					// GET_SPECIAL_COLUMN result is dispatched to mRemoteCallback. An article
					// without a channel id gets no column header.
					if (mContent.getChannelId() != null) {
						setOnRemoteCallBack(mRemoteCallback);
						invokeRemoteInterface(new QuerySpecialColumnService(
								mContent.getChannelId().intValue()));
					}
				}
			}, 1000);
			
			// Runs straight away, before the delayed runnable above has loaded the recommendations
			// or the column.
			onLoadDetailSuccess(mContent);
			
		} else {
			L.e(TAG, "获取专栏新闻详情失败");
			// 显示错误界面
			showContent(BackGroundType.DEFAULT_ERROR);
		}
	}
	
	/**
	 * 详情加载成功后调用，供子类覆盖
	 * @param content
	 */
	protected void onLoadDetailSuccess(ContentDetailVo content){
		//do nothing
	}
	
	/**
	 * The local store is keyed by the id as a decimal string, so column 42 is looked up as "42".
	 */
	private boolean isColumnSubscribed(int columnId) {
		return ColumnSubscribeManager.getInstance(
				AppContext.getInstance().getDatabaseHelper())
				.isColumnSubscribed(Integer.valueOf(columnId).toString());
	}

	/**
	 * Does nothing while mColumn is null. The subscribed state is read once here for the button's
	 * look, but the layout's click handler checks it again at tap time.
	 */
	private void updateColumn() {
		if (mColumn != null) {
			final int columnId = mColumn.getChannelInfo().getChannelId();
			boolean isSubscribed = isColumnSubscribed(columnId);

			// logo
			String logoImgUrl = ImageUrlUtils.getValidImageUrl(mColumn
					.getTitleImg());
			PicassoUtils.loadImage(AppContext.getInstance(), mLogo, logoImgUrl,
					R.drawable.bg_moment_small, R.drawable.bg_moment_small,
					null);

			// title image
			String headerImgUrl = ImageUrlUtils.getValidImageUrl(mColumn
					.getContentImg());
			PicassoUtils.loadImage(AppContext.getInstance(), mHeader,
					headerImgUrl, R.drawable.bg_moment_small,
					R.drawable.bg_moment_small, null);

			mTitle.setText(mColumn.getChannelInfo().getChannelName());
			mDescription.setText(mColumn.getDescription());

			// Only the unsubscribed branch gives the button a click listener, so an already
			// subscribed button starts no request from this code.
			if (isSubscribed) {
				mSubscribe.setText("已订阅");
				mSubscribe.setSelected(true);
				mSubscribe.setBackgroundResource(R.drawable.bg_item_subscribed);
				mSubscribe.setTextColor(Color.WHITE);
			} else {
				mSubscribe.setSelected(false);
				mSubscribe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(BaseColumnNewsActivity.this,
								"subscribe_on");
						
						// Integer.valueOf below throws NumberFormatException if this id is not a
						// decimal number.
						String userId = UserManager
								.getInstance(
										AppContext.getInstance()
												.getDatabaseHelper())
								.getUserInfo().getUserId();
						
						UserChannel column = new UserChannel();
						column.setChannelId(mColumn.getChannelInfo()
								.getChannelId());
						column.setChannelImg(mColumn.getTitleImg());
						column.setChannelName(mColumn.getChannelInfo()
								.getChannelName());
						column.setChannelDesc(mColumn.getDescription());
						column.setUserId(Integer.valueOf(userId));
						// The result comes back as INSERT_SPECIAL_COLUMN through mRemoteCallback,
						// which is still registered from the earlier requests.
						invokeRemoteInterface(new InsertSpecialColumnService(
								column));

					}
				});
			}

			// Opens ColumnDetailActivity with a UserChannelVo stored under "news_detail". Its
			// status is "1" when the column is subscribed locally and "0" otherwise, so a
			// subscription made after updateColumn ran is still reflected.
			mSubscribeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Class<?> clazz = ColumnDetailActivity.class;
					UserChannelVo column = new UserChannelVo();
					column.setChannelId(mColumn.getChannelInfo().getChannelId());
					column.setChannelImg(mColumn.getTitleImg());
					column.setChannelName(mColumn.getChannelInfo()
							.getChannelName());
					User user = Config.getInstance().getUser(
							BaseColumnNewsActivity.this);
					// Without a stored user, only a toast is shown and no activity opens.
					if (user == null)
						T.showShort(BaseColumnNewsActivity.this, "无效的用户信息", 2);
					else {
						column.setUserId(Integer.valueOf(user.getUserId()));

						boolean isSubscribed = isColumnSubscribed(mColumn
								.getChannelInfo().getChannelId());
						if (isSubscribed)
							column.setStatus("1");
						else
							column.setStatus("0");

						bundle.putSerializable("news_detail", column);
						IntentSelector.openActivity(
								BaseColumnNewsActivity.this, clazz, bundle, 0,
								IntentSelector.JUMP_TRANSLATEE_TOLEFT);
					}
				}
			});

			// Hidden by initColumnView until a column has been loaded.
			mSubscribeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initColumnView() {
		mHeader = (ImageView) findViewById(R.id.column_header_img);
		mLogo = (ImageView) findViewById(R.id.column_logo);
		mTitle = (TextView) findViewById(R.id.column_title);
		mDescription = (TextView) findViewById(R.id.column_description);
		mSubscribe = (TextView) findViewById(R.id.column_subscribe);
		mSubscribeLayout = (RelativeLayout) findViewById(R.id.column_detail_subscribe);
		mSubscribeLayout.setVisibility(View.GONE);
	}

	/**
	 * The retry listener resets the screen to the default background and repeats the detail
	 * request. The title bar is set up first because it reads mNewsId.
	 */
	@Override
	protected void initView() {
		super.initView();

		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});

		initColumnNewsTitleBar();

		initContentView();

		initTitleView();

		initColumnView();

		initRecommendView();

		initCommentView();

		initPromotion();
	}

	private void initColumnNewsTitleBar() {
		// title bar
		mNewsId = getIntent().getStringExtra("news_detail");
		super.initTitleBar(mNewsId);

		findViewById(R.id.logo).setVisibility(View.VISIBLE);
	}

	/**
	 * Registers the callback before starting the request, so the GET_CONTENT_DETAIL result is
	 * dispatched to mRemoteCallback.
	 */
	@Override
	protected void initData() {
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(new ContentDetailService(mNewsId));
	}

	/**
	 * Applies the left-in, right-out transition even when the activity is already finishing, a
	 * case in which the base finish does nothing.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(NetCommand.GET_CONTENT_DETAIL);
		mHandler.removeMessages(NetCommand.GET_SPECIAL_COLUMN);
		mHandler.removeMessages(NetCommand.INSERT_SPECIAL_COLUMN);
	}
}
