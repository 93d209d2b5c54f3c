package com.pritazo.news.activity;

import android.os.Bundle;

import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ServiceInfoVo;

/**
 * A news item whose body is an H5 page: the web page screen opened on the digest's H5 link.
 */
public class CommonNewsDetailActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// WebViewActivity reads a ServiceInfoVo under "news_detail"; the router passes the digest.
		ContentDigestVo digest = null;
		if (getIntent().getSerializableExtra("news_detail") instanceof ContentDigestVo) {
			digest = (ContentDigestVo) getIntent().getSerializableExtra("news_detail");
			ServiceInfoVo info = new ServiceInfoVo();
			info.setServiceName(digest.getTitle());
			info.setServiceUrl(digest.getH5Link());
			getIntent().putExtra("news_detail", info);
		}
		super.onCreate(savedInstanceState);
		// The digest already names the content, so share works before the page reports it.
		if (digest != null && digest.getContentId() != null && mContent == null) {
			setContentId(digest.getContentId().toString());
			mContent = new ContentDetailVo();
			mContent.setContentId(digest.getContentId());
			mContent.setTitle(digest.getTitle());
			mContent.setShareUrl(digest.getH5Link());
		}
	}
}
