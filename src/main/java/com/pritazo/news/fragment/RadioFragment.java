/*
 * Shows one radio entry fetched for the user's configured area code, and opens its detail screen
 * on tap. onCreateView inflates and wires the view only once, then initData starts a
 * QueryRadioListService request through the base fragment's remote-call mechanism. mRemoteCallback
 * receives the result, stores the list in digestList, and fills the entry from its first element
 * or hides it. The image click handler and updateContent both read that same first element, so a
 * tap before a successful load does nothing.
 */
package com.pritazo.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.activity.RadioDetailActivity;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.api.QueryRadioListService;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.widget.PtrClockHeader;

import java.util.List;

public class RadioFragment extends BaseCtrlFragment {

	private static final String TAG = "VideoFragment";

	private PtrClockHeader mPtrClockHeader;

	/** 内容根部局 **/
	private View mRootView;

	/** 当前Item高度 **/
	private int mItemHeight = -1;

	private List<ContentDigestVo> digestList;

	/** item总布局 **/
	public View mRoot;


	/** 新闻图片 **/
	public ImageView mImg;
	/** 新闻标题 **/
	public TextView mTitle, mOrigin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");
		// The inflated view is kept, so when the view is created again the same hierarchy is
		// returned and no second load is started.
		if (mRootView == null) {
			mRootView = inflater
					.inflate(R.layout.fragment_radio, container, false);

			initView(mRootView);
			initData();
		}
		return mRootView;
	}

	/**
	 * Func:加载数据 <br/>
	 */
	protected void initData() {
		loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
	}

	/**
	 * Func:加载数据 <br/>
	 * 
	 * @param type
	 */
	private void loadData(Constant.ActionType type) {
		// Every caller gets the same area-based query, whatever type is passed.
		String areaCode = Config.getInstance().getAreaCode(AppContext.getInstance());
		// The callback is registered before invokeRemoteInterface so that the response is routed
		// to mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);

		QueryRadioListService service = new QueryRadioListService(areaCode);
		invokeRemoteInterface(service);
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mRoot = rootView.findViewById(R.id.item_layout);

		mImg = (ImageView) mRoot.findViewById(R.id.img);
		mTitle = (TextView) mRoot.findViewById(R.id.title);
		mOrigin = (TextView) mRoot.findViewById(R.id.origin);

		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数据尚未加载时不响应点击
				if (digestList == null || digestList.isEmpty()) {
					return;
				}
				// Only the first entry is ever opened, passed to RadioDetailActivity under the
				// "news_detail" key.
				ContentDigestVo digest = digestList.get(0);
				Bundle bundle = new Bundle();
				bundle.putSerializable("news_detail", digest);
				IntentSelector.openActivity(getActivity(), RadioDetailActivity.class,
						bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
			}
		});

		// 网络错误监听器
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				// Puts the background back to its default state before retrying the same load.
				RadioFragment.this.showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				RadioFragment.this.initData();
			}
		});

		// 下拉刷新
		mPtrClockHeader = (PtrClockHeader) rootView
				.findViewById(R.id.ptr_clock_header);
		mPtrClockHeader.setLastUpdateTime(TAG, -1);

	}

	/**
	 * Func:用于更新头布局
	 * 
	 * @param digest
	 *            <br/>
	 */
	private void updateContent(ContentDigestVo digest) {
		mTitle.setText(digest.getSpecialChannelName());
		String imgURL = digest.getLogoUrl();
		if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
			imgURL = ImageUrlUtils.getValidImageUrl(imgURL);
			// The view's tag holds the URL last requested for it, so a refresh that returns the
			// same logo skips a new Picasso load; for example, with tag "a.jpg" and URL "a.jpg"
			// nothing is loaded and only the tag is written again.
			final String imgUrlTag = (String) mImg.getTag();
			if (imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgURL))) {
				PicassoUtils.loadImage(getActivity(), mImg, imgURL,
						R.drawable.bg_moment_big, R.drawable.bg_moment_big, null);
			}
			mImg.setTag(imgURL);
		} else {
			// With no logo URL the placeholder drawable is set directly, without Picasso.
			mImg.setImageResource(R.drawable.bg_moment_vision_detail);
		}
		// 重新绘制区域高度，图片铺满
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRoot
				.getLayoutParams();
		// The height is overridden only when mItemHeight differs from its -1 default; otherwise
		// the layout's own height stays.
		if (lp != null && -1 != mItemHeight) {
			lp.height = mItemHeight;
		}
		mRoot.requestLayout();
	}

	private RemoteCallback mRemoteCallback = new RemoteCallback() {

		@Override
		public void onRemoteCallback(int cmd,
				BaseRemoteInterface mInterfaceBase) {
			// 请求失败，显示缺省页
			if (!mInterfaceBase.isOperationSuccess()) {
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
				return;
			} 
			// 请求成功 显示内容页
			showContent(BaseCtrlActivity.BackGroundType.CONTENT);
			QueryRadioListService service = (QueryRadioListService)mInterfaceBase;
			digestList = service.getDigestList();
			
			// A null or empty list hides the entry view instead of filling it.
			if (digestList != null && digestList.size() > 0) {
				updateContent(digestList.get(0));
				mRoot.setVisibility(View.VISIBLE);
			} else {
				mRoot.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		L.e(TAG + " mPlayBoard" + ".onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
