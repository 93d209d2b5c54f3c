/*
 * Chooses which detail screen opens for a news digest or a sub-column, and starts it.
 * openActivity(digest) first branches on the digest's special type (0 ordinary, 1 customized page,
 * 2 topic). It hands any digest with an H5 link to openH5News; otherwise it picks an activity from
 * the content type. The class and Bundle then go to the general openActivity, which starts the
 * screen and applies the chosen transition. openSubColumn does the same for a ChannelInfoVo, using
 * its channel type and display type.
 */
package com.pritazo.news.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.activity.ColumnNewsDetailActivity;
import com.pritazo.news.activity.ColumnVideoNewsActivity;
import com.pritazo.news.activity.CommonNewsDetailActivity;
import com.pritazo.news.activity.ImageNewsActivity;
import com.pritazo.news.activity.NewsDetailActivity;
import com.pritazo.news.activity.RadioDetailActivity;
import com.pritazo.news.activity.SubColumnActivity;
import com.pritazo.news.activity.SubColumnDetailActivity;
import com.pritazo.news.activity.TopicDetailActivity2;
import com.pritazo.news.activity.TopicNewsDetailActivity;
import com.pritazo.news.activity.TopicVideoNewsActivity;
import com.pritazo.news.activity.VideoNewsActivity;
import com.pritazo.news.activity.WebViewActivity;
import com.pritazo.news.support.utils.L;

public class IntentSelector {
	private static final String TAG = "IntentSelector";
	/**
	 * Transition codes for the anim argument: JUMP_SCALE is 1, JUMP_TRANSLATEE_TOLEFT is 0x01 << 1
	 * = 2 and JUMP_TRANSLATEE_TORIGHT is 3; openActivity switches on these values.
	 */
	public final static byte JUMP_SCALE = 0x01;						// 跳转，不设置切换动画
	public final static byte JUMP_TRANSLATEE_TOLEFT = 0x01 << 1;	// 跳转，从右往左推效果
	public final static byte JUMP_TRANSLATEE_TORIGHT = 0x03;		// 跳转，从左往右推效果
	
	/**
	 * 打开某一条新闻详情
	 * @param context
	 * @param digest
	 * @param anim	跳转动画
	 */
	public static void openActivity(Activity context, ContentDigestVo digest, int anim) {
		// A null digest is logged and ignored, so nothing opens and no event is recorded.
		if (digest == null) {
			L.e("打开新闻详情页参数非法");
			return;
		}
        // Analytics event name sent after a successful open; only the video branch of the
        // customized-page case changes it.
        String umengEvent="news_view";//友盟统计
		Class<?> pClass = null;
		Bundle bundle = new Bundle();
		// Special types other than 0, 1 and 2 leave pClass null, so the final check logs and opens
		// nothing.
		int specialType = digest.getSpecialType();
		
		switch (specialType) {
		case 0: 	      // 普通类型新闻，根据内容类型跳转对应的页面
			if (openH5News(context, digest, anim)) {    // H5新闻链接，使用WebView进行页面跳转
				return;
			} else {
				// The content ID travels as a string under NEWS_DETAIL; for audio (6) it is then
				// replaced by the whole digest under the same key.
				bundle.putString(Constant.NEWS_DETAIL, digest.getContentId().toString());     // 传新闻ID
				switch (digest.getContentType()) {
					case 1:   // 内容类型，图文新闻
					case 2:   // 内容类型
					case 8:   // 内容类型
						pClass = NewsDetailActivity.class;
						break;
					case 5:   // 组图
						pClass = ImageNewsActivity.class;
						break;
					case 6:   // 音频新闻
						bundle.putSerializable(Constant.NEWS_DETAIL, digest);     // 传音视频新闻对象，不传新闻ID了
						pClass = RadioDetailActivity.class;    
						break;
					case 7:
						pClass = VideoNewsActivity.class;
						break;
					default:
						break;
					
				}
				// This break sits inside the else, and the if branch returns, so control never
				// falls into case 1.
				break;	
			}			
		case 1:   // 特殊类型为定制页
			
			if (openH5News(context, digest, anim)) {    // H5新闻链接，使用WebView进行页面跳转
				return;
			} else {
				bundle.putString(Constant.NEWS_DETAIL, digest.getContentId().toString()); 
				switch (digest.getContentType()) {
					case 1:   // 内容类型，图文新闻
					case 2:   // 内容类型
					case 8:   // 内容类型
						pClass = ColumnNewsDetailActivity.class;
						break;
					case 5:   // 组图
						pClass = ImageNewsActivity.class;
						break;
					case 6:   // 音频新闻
						bundle.putSerializable(Constant.NEWS_DETAIL, digest);     // 传音视频新闻对象，不传新闻ID了
						pClass = RadioDetailActivity.class;    
						break;
					case 7:    // 视频新闻
						umengEvent="video_news_view";
						pClass = ColumnVideoNewsActivity.class;
						break;
					default:
						break;
					
				}
				break;	
			}	
		case 2:		// 特殊类型为专题
			
			// A null topic flag counts as 1 and takes the default branch; only 2 selects the
			// list-style topic screen, which is keyed by topic ID instead of content ID.
			int topicFlag = (digest.getTopicFlag() == null ? 1 : digest.getTopicFlag());
			switch (topicFlag) {
				default:			// topicFlag不为2表示专题是普通类型的专题
					if (openH5News(context, digest, anim)) {    // H5新闻链接，使用WebView进行页面跳转
						return;
					} else {
						bundle.putString(Constant.NEWS_DETAIL, digest.getContentId().toString()); 
						switch (digest.getContentType()) {
							case 1:   // 内容类型，图文新闻
							case 2:   // 内容类型
							case 8:   // 内容类型
								pClass = TopicNewsDetailActivity.class;
								break;
							case 5:   // 组图
								pClass = ImageNewsActivity.class;
								break;
							
							case 6:   // 音频新闻
								bundle.putSerializable(Constant.NEWS_DETAIL, digest);     // 传音视频新闻对象，不传新闻ID了
								pClass = RadioDetailActivity.class;    
								break;
								
							case 7:   // 视频新闻
								pClass = TopicVideoNewsActivity.class;
								break;
							default:
								break;
							
						}
						// Leaves only the inner switch; the outer break below then ends case 2.
						break;	
					}	
				case 2:  		 // topicFlag为2表示专题是列表型
					bundle.putString(Constant.NEWS_DETAIL, digest.getTopicId().toString()); 
					pClass = TopicDetailActivity2.class;
					break;
				
			}
		break;	
	
		default:
			break;
		}
		// Reached when a content type outside 1, 2, 5, 6, 7 and 8 leaves pClass null, or for
		// unknown special types. Example: special type 1 with content type 7 opens
		// ColumnVideoNewsActivity and records "video_news_view".
		if (pClass == null || bundle == null) {
			L.e("无法识别新闻详情页类别");
		} else {
			openActivity(context, pClass, bundle, 0, anim);
			MobclickAgent.onEvent(context, umengEvent);
		}
	}
	
	/**
	 * 判断是否为H5页面并进行跳转
	 * @param context   上下文
	 * @param digest 	新闻对象
	 * @return 如果是H5页面则返回true，否则返回false
	 */
	private static boolean openH5News(Activity context, ContentDigestVo digest, int anim) {
		// Opens CommonNewsDetailActivity with the whole digest when the H5 link is non-empty; the
		// caller must return on true so that a second screen is not opened.
		boolean h5News = false;
		String h5Url = digest.getH5Link();
		if (h5Url != null && !TextUtils.isEmpty(h5Url)) {
			Class<CommonNewsDetailActivity> pClass = CommonNewsDetailActivity.class;
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constant.NEWS_DETAIL, digest);     // 传新闻对象，不传新闻ID了
			openActivity(context, pClass, bundle, 0, anim);
			h5News = true;
		}
		return h5News;
	}
	
	/**
	 * 打开页面
	 * 
	 * @param context
	 * @param pClass 要打开的目标页面类
	 * @param pBundle 传递参数
	 */
	public static void openActivity(Activity context, Class<?> pClass, Bundle pBundle, int requestCode, int anim) {
		Intent intent = new Intent(context, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		// Zero means no result is wanted; any other value is passed on, so onActivityResult
		// receives it.
		if (requestCode == 0) {
			context.startActivity(intent);     // 发起intent请求
		} else {
			context.startActivityForResult(intent, requestCode);
		}
		// overridePendingTransition takes effect only right after startActivity, so it must stay
		// after the start call. Codes other than JUMP_TRANSLATEE_TOLEFT and JUMP_TRANSLATEE_TORIGHT
		// keep the system transition.
		switch (anim) {
		case JUMP_SCALE:
			break;
		case JUMP_TRANSLATEE_TOLEFT:
			context.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;

		case JUMP_TRANSLATEE_TORIGHT:
			context.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 打开栏目详情页面
	 * @param context
	 * @param subColumn 栏目对象
	 */
	public static void openSubColumn(Activity context, ChannelInfoVo subColumn) {
		if (context == null || subColumn == null) {
			return;
		}
		// H5 columns open a WebViewActivity given a ServiceInfoVo built from the column's name and
		// link, not from the channel ID.
		if (Constant.CHANNEL_TYPE_H5 == subColumn.getChannelType()) {
			Bundle bundle = new Bundle();
			ServiceInfoVo pubacc = new ServiceInfoVo();
			pubacc.setServiceName(subColumn.getChannelName());
			pubacc.setServiceUrl(subColumn.getH5Link());
			bundle.putSerializable(Constant.NEWS_DETAIL, pubacc);
			openActivity(context, WebViewActivity.class, bundle, 0, JUMP_TRANSLATEE_TOLEFT);
		} else {
			Class<?> pClass = null;
			Bundle bundle = new Bundle();
			bundle.putString(Constant.NEWS_DETAIL, Integer.valueOf(subColumn.getChannelId()).toString());
			bundle.putString("subcolumn_name", subColumn.getChannelName());
			// The display type string decides the screen. Null or empty, or "3", gives
			// SubColumnDetailActivity; "4" gives SubColumnActivity; any other number leaves pClass
			// null, so nothing opens. The text must parse as an integer, since Integer.valueOf
			// throws NumberFormatException otherwise.
			String displayType = subColumn.getDisplayType();
			if (displayType != null 
					&& !TextUtils.isEmpty(displayType)) {
				Integer type = Integer.valueOf(displayType);
				if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE3.getType() == type) {
					pClass = SubColumnDetailActivity.class;	
				} 
			} else {
				pClass = SubColumnDetailActivity.class;
			}
			
			if (displayType != null && !TextUtils.isEmpty(displayType)) {
				Integer type = Integer.valueOf(displayType);
				if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE4.getType() == type) {
					pClass = SubColumnActivity.class;
				} 
			} 
			
			if (pClass != null) {
				openActivity(context, pClass, bundle, 0, JUMP_TRANSLATEE_TOLEFT);
			}
		}
	}
}
