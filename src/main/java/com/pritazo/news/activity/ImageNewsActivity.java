package com.pritazo.news.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.vo.ContentDetailVo;

import com.pritazo.activity.R;
import com.pritazo.news.adapter.ImageNewsAdapter;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.api.ContentDetailService;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.T;

import java.io.Serializable;
import java.util.List;

/**
 * A picture set (news_detail = content id), or the pictures of an article body opened at the one
 * tapped (arguments from makeArguments).
 */
public class ImageNewsActivity extends BaseNewsActivity {
	private static final String IMAGE_URL = "image_url";

	private Serializable mDetail;
	private ViewPager mPager;
	private TextView mIndex;

	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface result) {
			ContentDetailService service = (ContentDetailService) result;
			if (!service.isOperationSuccess()) {
				showContent(BackGroundType.DEFAULT_ERROR);
				return;
			}
			mContent = service.getResult();
			if (mContent == null || mContent.getContentPictureList() == null) {
				T.showShort(ImageNewsActivity.this, "数据异常", 2);
				finish();
				return;
			}
			if (mContent.getCommentCount() != null) {
				updateComment(mContent.getCommentCount().toString());
			}
			showPictures(null);
		}
	};

	/**
	 * A tap beside a recommended picture set does what a tap on its picture (the container's first
	 * child, item_image_recommend) does in ImageNewsAdapter.
	 */
	private View.OnClickListener mRecommendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((ViewGroup) v).getChildAt(0).performClick();
		}
	};

	/**
	 * The pictures of vo, opened at imageUrl (a src of the article body); null if there is none.
	 */
	public static Bundle makeArguments(String imageUrl, ContentDetailVo vo) {
		if (imageUrl == null || vo == null || vo.getContentPictureList() == null || vo.getContentPictureList().isEmpty()) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("news_detail", vo);
		bundle.putString(IMAGE_URL, imageUrl);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_news);
		mDetail = getIntent().getSerializableExtra("news_detail");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		if (mDetail instanceof ContentDetailVo) {
			// Pictures of an article body have no content of their own to collect or share.
			initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		} else {
			initTitleBar((String) mDetail);
			initCommentView();
		}
		mIndex = (TextView) findViewById(R.id.image_index);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		if (mDetail instanceof ContentDetailVo) {
			mContent = (ContentDetailVo) mDetail;
			// The picture list holds the full URLs of the body's src values.
			showPictures(ImageUrlUtils.getValidImageUrl(getIntent().getStringExtra(IMAGE_URL)));
		} else {
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(new ContentDetailService((String) mDetail));
		}
	}

	private void showPictures(String imageUrl) {
		List<ContentPicture> pictures = mContent.getContentPictureList();
		mPager.setAdapter(new ImageNewsAdapter(this, pictures, mContent.getContentExtList(), mRecommendListener));
		int current = 0;
		for (int i = 0; i < pictures.size(); i++) {
			if (imageUrl != null && imageUrl.equals(pictures.get(i).getImgPath())) {
				current = i;
			}
		}
		mPager.setCurrentItem(current);
		showIndex(current);
		showContent(BackGroundType.CONTENT);
	}

	private void showIndex(int position) {
		int count = mContent.getContentPictureList().size();
		// The page after the last picture lists the recommended picture sets.
		if (position < count) {
			String title = mContent.getTitle() == null ? "" : mContent.getTitle();
			mIndex.setText((position + 1) + "/" + count + "  " + title);
		}
	}
}
