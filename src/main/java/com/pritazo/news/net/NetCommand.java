/*
 * Integer command ids that each remote service stores in cmdType_. UpNotify sends them as
 * Message.what, so the receiving Handler can tell which call finished. All values lie between 4096
 * and 4181. Several are derived from neighbours by adding or subtracting, so changing a base
 * constant shifts every value built on it. The shown values are all distinct, and a new command
 * needs an unused value to stay distinguishable.
 */
package com.pritazo.news.net;

/**
 * The derived chain resolves as GET_SPECIAL_COLUMN 4099, INSERT_SPECIAL_COLUMN 4100,
 * DELETE_SPECIAL_COLUMN 4101, GET_TOPIC_DETAIL 4102, GET_VOICE_LIST 4103, SEARCH_VOICE_LIST 4104,
 * GET_VOICE_DETAIL 4105, USER_UPDATE 4114, VISION_GET_LIST 4116 and GET_VOICE_COMMENT_LIST 4121.
 * For example, GET_VOICE_COMMENT_LIST is GET_VOICE_LIST plus 18, that is 4103 + 18.
 */
public interface NetCommand {
	// 新闻类的命令 --------------------------
	
	/** 客户端记录用户分享新闻内容记录*/
	public static final int SHARE_CONTENT_LOG = 4163;
	/** 获取用户推荐频道接口*/
	public static final int GET_RECOMMEND_USER_CHANNEL = 4178;
	
	/** 获取热门订阅用户列表 */
    public static final int GET_HOT_SUBSCRIBE_USER_CHANNEL = 4180;
	/** 获取已订阅用户的新闻内容列表 */
	public static final int QUERY_SUBSCRIBE_CONTENT_LIST = 4179;
	
	/** 搜索内容列表 */
	public static final int QUERY_SEARCH_CONTENT_LIST = 4166;
	
	public static final int QUERY_HOT_SEARCH = 4165;
	
    /** 首次进入app时，获取默认的地区和频道信息*/
	public static final int UPDATE_INIT_AREA = 4164;
	
    /** 获取所有的频道接口，包括地区频道的详情 */
	public static final int GET_NEWS_CHANNEL_LIST_BY_GROUP_V3 = 4168;
	
	/**获取频道列表的新闻内容接口V2*/
	public static final int QUERY_RADIO_CONTENT_LIST_V2 = 4167;
	
	
    /** 获取频道内容列表 */
    public static final int GET_CONTENT_LIST = 4098;
    
    /** 获取频道列表信息 */
	public static final int GET_NEWS_CHANNEL_LIST = 4096;
	
	/**个性化订阅 V2保存用户设置的频道接口*/
	public static final int UPLOAD_USER_CHANNEL_LIST_V2 = 4152;
	/**个性化订阅V2:获取用户频道的接口*/
	public static final int DOWNLOAD_USER_CHANNEL_LIST_V2 = 4153;
	/**个性化订阅v2 获取所有可订阅频道分组接口*/
	public static final int GET_NEWS_CHANNEL_LIST_BY_GROUP_V2 = 4151;
	/**V2获取所有可订阅频道接口*/
	public static final int GET_NEWS_CHANNEL_LIST_V2 = 4150;
	 
	/**提交意见**/
	public static final int INSERT_FEEDBACK = 4128;
	
	/**活动**/
	public static final int QUERY_ACTIVITY = 4129;
	public static final int INSERT_ACTIVITY = 4130;
	
	
	/**订阅推荐,个性化**/
	public static final int QUERY_INDIVIDUATION_LIST_V2 = 4160;
	
	/**登录v2**/
	public static final int USER_LOGIN_V2 = 4162;
	
	/**根据分组ID获取频道下的内容列表接口*/
	public static final int QUERY_RADIO_CONTENT_LIST = 4132;
	
	/**获取内容详情**/
	public static final int QUERY_RADIO_CONTENT_DETAIL = 4133;
	
	  /**获取内容列表(根据消息类型查询)*/
    public static final int QUERY_RADIO_LIST = 4131;
    
    public static final int QUERY_AREA_PIC_LIST = 4134;
    
    /**评论新闻*/
    public static final int COMMENT_NEWS = 4136;
    
    /**获取优图、滚动新闻*/
    public static final int QUERY_TOPIC_CATEGORY_DIGEST = 4135;
    
    public static final int COMMENT_NEWS_BY_TYPE = 4169;
    /**
	 * 获取专题列表
	 */
	public static final int GET_SPECIAL_COLUMN = GET_CONTENT_LIST + 1;
	
	/**
	 * 订阅专题分组
	 */
	public static final int INSERT_SPECIAL_COLUMN = GET_SPECIAL_COLUMN + 1;

	/**
	 * 删除专题订阅
	 */
	public static final int DELETE_SPECIAL_COLUMN = INSERT_SPECIAL_COLUMN + 1;
	
	  /**上传文件*/
    public static final int UPLOAD_FILE = 4137;
	
	/**
	 * 获取内容详情信息
	 */
	public static final int GET_CONTENT_DETAIL = 4097;
	
	/**
	 * 获取专题详情信息
	 */
	public static final int GET_TOPIC_DETAIL = DELETE_SPECIAL_COLUMN + 1;
	
	
	// 大声类的命令；
	public static final int GET_VOICE_LIST = GET_TOPIC_DETAIL + 1;
	
	/**
	 * 获取大声回复列表
	 */
	public static final int GET_VOICE_COMMENT_LIST = GET_VOICE_LIST + 18;
	
	/**
	 * 获取大声内容信息
	 */
	public static final int GET_VOICE_DETAIL = GET_VOICE_LIST + 2;
	
	/** 评论大声 */
	public static final int COMMENT_VOICE = 4112;
	
	/**
	 * 用户登录接口
	 */
	public static final int USER_LOGIN = 4113;

	/**
	 * 用户基本信息更新接口
	 */
	public static final int USER_UPDATE = USER_LOGIN + 1;
	
	// 视声类命令 -----------------------------------
	/**
	 * 获取视声列表接口
	 */
	public static final int VISION_GET_LIST = USER_UPDATE + 2;
	
	/**
	 * 查当前应用基本配置接口
	 */
	public static final int SERVICE_QUERY_ALL = 4115;
	
	/**
	 * Literal base for SPECIAL_COLUMN_GET_LIST and SPECIAL_COLUMN_INSERT below, so changing it
	 * moves both.
	 */
	public static final int SPECIAL_COLUMN_DELETE = 4119;
	public static final int PUBLISH_VOICE = 4120;
	/**
	 * 4119 minus 2 gives 4117, so SPECIAL_COLUMN_INSERT is 4118. The three special-column commands
	 * fill 4117 to 4119, next to the literal PUBLISH_VOICE at 4120.
	 */
	public static final int SPECIAL_COLUMN_GET_LIST = SPECIAL_COLUMN_DELETE - 2;
	public static final int SPECIAL_COLUMN_INSERT = SPECIAL_COLUMN_GET_LIST + 1;
	
	/**
	 * GET_VOICE_LIST plus 1, which is 4104. It is declared far from its base constant but still
	 * moves with it.
	 */
	public static final int SEARCH_VOICE_LIST = GET_VOICE_LIST + 1;

	
	public static final int INSERT_FAVORITE_VOICE = 4144;
	/**
	 * 获取子栏目详情
	 */
	public static final int GET_SUBCOLUMN_DETAIL = 4161;
	
    /** 获取内容摘要信息 */
    public static final int GET_CONTENT_DIGEST_INFO = 4176;
	
/**
	 * 收藏
	 */
	public static final int INSERT_COLLECTION_NEWS = 4147;
	
	public static final int DELETE_COLLECTION_NEWS = 4148;
	
	public static final int GET_COLLECTION_NEWS = 4149;
	
	public static final int DELETE_FAVORITE_VOICE = 4145;

	public static final int GET_MY_VOICE_LIST = 4146;
	
	/** 获取热门邮箱 */
	public static final int GET_HOT_MAILBOX = 4181;
    
    public static final int GET_APP_CONFIG_INFO = 4177; 

}
