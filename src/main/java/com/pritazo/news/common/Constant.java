/*
 * Gathers app-wide constants as interface fields, which Java makes public, static and final. They
 * cover time spans in milliseconds, status flags, SysConfig keys read by Config, intent extra
 * keys, broadcast actions, fixed channel IDs, channel type codes, request codes and list refresh
 * operators. The ChannelDisplayType enum maps display types to integers, which IntentSelector
 * compares with a channel's parsed display type string.
 */
package com.pritazo.news.common;

import android.os.Environment;

import java.io.File;

public interface Constant {
	
	/**
	 * Time spans in milliseconds: ONE_MINUTE is 60,000, ONE_HOUR is 3,600,000 and ONE_DAY is
	 * 86,400,000.
	 */
	long ONE_MINUTE = 1000 * 60 ;

	long ONE_HOUR = ONE_MINUTE * 60 ;
	
	long ONE_DAY = ONE_HOUR * 24 ;
	
	public Integer STATUS_NO = 0;
	
    public Integer STATUS_OK = 1;
    
  	public Integer STATUS_PENDING = 2;
  	
  	long REFRESH_ANIMATION_SHOW_TIME = 1 * 1000  ;
  	
	/**
	 * 5 × 60,000 = 300,000 ms, that is, five minutes.
	 */
	long NEWS_REFRESH_TIME_DIFFERENCE = ONE_MINUTE * 5;
	
	int VISION_LIST_ITEM_PADDING_LEFT = 12; 
	int VISION_LIST_ITEM_PADDING_TOP = 6;
	
	int NEWS_LIST_ITEM_PADDING_LEFT = 6;
	int NEWS_LIST_ITEM_PADDING_TOP = 3;
	
	public String OS_TYPE = "android";
	public String VERSION = "version";
	public String NO_MORE_DATA = "已加载全部";

	/**
	 * Flag values written into SysConfig rows; each Config.buildSysConfigObj call passes
	 * FLAG_VALID.
	 */
	public String FLAG_VALID = "1";
	public String FLAG_INVALID = "0";
	public String HTTP_PREFIX = "http://";
	public String IMAGE_URL_PREFIX = "http://img.portal.example";
	public String COMMENT_URL_PREFIX ="http://app.portal.example/palm-http/comment/?";
	public String MY_COMMENT_URL_PREFIX ="http://app.portal.example/palm-http/comment/myComment.html?ostype=android&";
	public String REPLY_MY_COMMENT_URL_PREFIX ="http://app.portal.example/palm-http/comment/replyMycomment.html?ostype=android&";
	public String FIND_URL_PATH="http://www.portal.example/discovery/index.html";
	public static final String IMAGE_UPLOAD_URL_PREFIX = HTTP_PREFIX + "app.portal.example/palm-http/upload/common/uploadfileApi?fileType=1" ;
	/*默认图片保存目录*/
	public String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() 
			+ File.separator + "OSChina" + File.separator + "osc_img" + File.separator;

	/*系统配置字段*/
	public String SYS_CONFIG_VOICE_AREACODE = "voice_code";
	/**
	 * Keys of the SysConfig rows that Config reads and writes for the user area code and the area
	 * logo.
	 */
	public String SYS_CONFIG_USER_AREA_CODE = "area_code";
	public String SYS_CONFIG_PUSH_FLAG = "push_flag";

	public String SYS_CONFIG_AREA_LOGO = "area_logo";

	public String USER_ID = "userId";
	
	public String[] VALID_MOMENT_URL_PREFIX = {"http://moment.portal.example","http://3g.portal.example","http://203.0.113.104","http://172.16.1.72"};

	/*定义的分类*/
	public String VOICE_AREA_CHOICE = "voice_choice";
	public String SUBSCRIBE_AREA_CHOICE = "subscribe_choice";
	public String VOICE_ALL = "listbyall";
	public String VOICE_LOCAL = "listbyarea";
	public String VOICE_DAILY_ESSENCE = "listbytj";
	public String VOICE_TYPE_PUBLISH = "1";
	public String VOICE_TYPE_COLLECT = "2";

	/*push_flag*/
	public String PUSH_ON = "on";
	public String PUSH_OFF = "off";
	public String PUSH_SWITCH = "push_switch";
	public String PUSH_MESSAGE_NOTIFY_ID = "push_id";
	public String PUSH_MESSAGE_TILE = "title";
	public String PUSH_MESSAGE_CONTENT = "message";

	/*栏目广播相关*/
	public String COLUMN_SUBSCRIBE = "column_subscribe";
	public String COLUMN_TITLE = "column_title";
	public String COLUMN_SUBSCRIBED_STATUS = "订阅";
	public String COLUMN_UNSUBSCRIBE_STATUS = "取消订阅";

	public String VOICE_SHOW_LOCAL_SWITCH_BROADCAST = "com.melrario.moment.showLocalAreaSwitchBroadcast";
	public String VOICE_AREA_SWITCH_BROADCAST = "com.melrario.moment.voiceAreaSwitchBroadcast";
	public String NEWS_PUSH_BROADCAST = "com.melrario.moment.newsPushBroadcast";
	
	public String IS_NEWS_LINK = "is_news_link";
	
	/**
	 * AREA_CODE_CHANGSHA has 7 characters, matching CITY_AREA_CODE_LENGTH, and begins with the
	 * 4-character HUNAN_AREA_CODE.
	 */
	public String AREA_CODE_CHANGSHA = "1018001";
	
	public String HUNAN_AREA_CODE = "1018";
	public int  CITY_AREA_CODE_LENGTH = 7;
	public String AREA_CODE = "AREA_CODE";

	public String LE_CLOUD_USER_ID = "YOUR_LECLOUD_USER_ID";
	/*地区页跳转栏目的状态*/
	public String ACTIVITY_TYPE = "activity_type";
	public String ACTIVITY_NEWS_EXTERNAL_URL = "activity_news_external_url";
	public String ACTIVITY_SHARE = "activity_share";

	public String NEWS_DETAIL = "news_detail";
	
	/**
	 * 在泡友圈中发表图片或解析图片时进行传递图片类型的key
	 */
	public String MOMENT_IMAGE_TYPE = "momenttype";
	
	/**
	 * 在泡友圈中发表图片时传递的图片为系统图片的标识代码
	 */
	public String MOMENT_SYSTEM_IMAGE = "system";
	
	/**
	 * 在泡友圈中发表图片时传递的文本描述信息，并用该图片亦描述作为相应图片的key
	 */
	public String MOMENT_IMAGE_DESCR = "description";
	
	/**
	 * 界面启动的分发频道
	 */
	public int VOICE_CHANNEL = 80;
	
	/**
	 * 头条频道
	 */
	public int TOU_TIAO_CHANNEL_ID = 70;
	
	/**
	 * 新头条频道
	 */
	public int NEW_TOU_TIAO_CHANNEL_ID = 175;
	
	/**
	 * 本地频道ID
	 */
	public int LOCAL_CHANNEL_ID = 71;
	
	/**
	 * 订阅频道ID
	 */
	public int SUBSCRIBE_CHANNEL_ID = 85;
	
	/**
	 * 列表页的默认“头条”频道名
	 */
	public String TOU_TIAO_CHANNEL_NAME = "头条";
	
	/**
	 * 需要进行分页的频道的每页内容条数
	 */
	public int PAGE_COUNT = 20;
	
	public String VIDEO_SERVER_PATH = "http://www.portal.example/cms/news/";
	
	/**
	 * Activity request codes. All are nonzero, so passing one to IntentSelector.openActivity takes
	 * the startActivityForResult path. They are also distinct: 0x2001 to 0x2003 are 8193 to 8195,
	 * 0x100 to 0x105 are 256 to 261, and CHANNEL_AREA_REQUEST is decimal 100.
	 */
	public int REQUEST_CODE_PHOTO_GRAPH = 0x2001;
	
	public int REQUEST_CODE_PHOTO_ZOOM = 0x2002;
	
	public int REQUEST_CODE_PHOTO_RESULT = 0x2003;
	
	public int REQUEST_CODE_CHANNEL_LIST = 0x100;
	
	public int REQUEST_AREA_SWITCH_NEWS = 0x101;
	
	public int REQUEST_AREA_SWITCH_VOICE = 0x102;
	
	public int REQUEST_CODE_OPEN_GUIDE = 0x103;
	
	public int REQUEST_CODE_OPEN_MAIN_AFTER_GUIDE = 0x104;
	
	public int REQUEST_CODE_OPEN_AD = 0x105;
	
	public int CHANNEL_AREA_REQUEST = 100;					// 请求地市（县）码的request code
	
	public String STATUS_TRUE = "true";
	
	public String MAIN_TUTORIAL_LAYER1 = "main_tutorial_layer1";
	
	public String MAIN_TUTORIAL_LAYER2 = "main_tutorial_layer2";
	
	public String NEWS_TUTORIAL_LAYER = "news_tutorial_layer";
	
	/**
	 * Channel status codes held as the strings "0", "1" and "2"; static is implicit on interface
	 * fields, so the modifier changes nothing.
	 */
	public static String NEWS_CHANNEL_STATUS_UNSELECTED = "0";		// 新闻频道的已退订状态（即未订阅）
	
	public static String NEWS_CHANNEL_STATUS_SELECTED = "1";		// 新闻频道的已订阅状态
	
	public static String NEWS_CHANNEL_STATUS_INVALID = "2";		// 新闻频道的无效（已删除）状态
	
	/**
	 * Type codes 1 to 4 stored in NewsChannel.mType, whose default of 1 equals
	 * CHANNEL_TYPE_ORDINARY; IntentSelector.openSubColumn compares a column's type with
	 * CHANNEL_TYPE_H5.
	 */
	public static int CHANNEL_TYPE_ORDINARY = 1;						// 新闻频道的普通类型
	
	public static int CHANNEL_TYPE_LOCAL = 2;						// 新闻频道的本地类型
	
    public static int CHANNEL_TYPE_H5 = 3;							// 新闻频道的H5类型

    /**
     * 定制页频道类型
     */
    public static int CHANNEL_TYPE_CUSTOMIZATION = 4;				

	public enum ActionType {								// 刷新ListView的动作类型
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_LOAD_MORE, AUTO_PULL_DOWN_TO_REFRESH, ACTION_NONE
	}
	
	public static String OPERATOR_REFRESH = "new";			// 拉取最新数据
	
	public static String OPERATOR_LOAD_MORE = "old"; 		// 获取旧数据
	
	public static String OPERATOR_NONE = "none";			// 无
	
	public enum ChannelDisplayType{		
		
		CHANNEL_DISPLAY_TYPE1(1), 
		
		CHANNEL_DISPLAY_TYPE2(2), 
		
		CHANNEL_DISPLAY_TYPE3(3),
		
		CHANNEL_DISPLAY_TYPE4(4),
		 
		/**
		 * A value outside 1 to 4: 0xFFFFFF is 16,777,215, so toString gives "16777215".
		 */
		CHANNEL_DISPALY_TYPE_INVALID(0xFFFFFF);

		private int mType;

		private ChannelDisplayType(int type) {
			this.mType = type;
		}
		
		public int getType() {
			return mType;
		}
		
		@Override
		public String toString() {
			return Integer.valueOf(mType).toString();
		}
	}
}
