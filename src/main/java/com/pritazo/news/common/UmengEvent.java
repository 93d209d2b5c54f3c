/*
 * Defines the string keys for analytics events as constants on an interface, so each field is
 * implicitly public, static and final and can be read through the interface name or by any
 * implementing class. The key is each constant's value, not its field name, and some values do not
 * follow their field names.
 */
package com.pritazo.news.common;

public interface UmengEvent {

    // 频道
    static final String EVENT_CHANNEL_VIEW = "channel_view"; // 频道页面访问
    static final String EVENT_CHANNEL_CHANGE = "channel_change"; // 频道切换

    // 用户菜单
    static final String EVENT_ACTIVITION = "activition"; // 控制菜单展开

    static final String EVENT_AREA_CHANGE = "area_change"; // 地区频道切换

    static final String EVENT_LOCAL_VOICE = "local_voice"; // 地区留言

    // 窗体
    static final String EVENT_NEWS_VIEW = "news_view"; // 新闻阅读
    /**
     * The value runs "recommend" and "news" together with no underscore, unlike the field name, so
     * a search for the key text will not match the field name's spelling.
     */
    static final String EVENT_RECOMMEND_NEWS = "recommendnews_view"; // 推荐阅读
    static final String EVENT_PHOTONEWS_VIEW = "photonews_view"; // 图集阅读
    static final String EVENT_VIDEO_NEWS_VIEW = "video_news_view"; // 视频阅读
    /**
     * The value shares the "activition" prefix with EVENT_ACTIVITION's key, but keys are compared
     * as whole strings, so the two stay distinct events.
     */
    static final String EVENT_ACTIVITY_VIEW = "activition_view"; // 专题浏览
    static final String EVENT_RADIO_VIEW = "radio_view"; // 广播直播访问
    static final String EVENT_SERVICE_VIEW = "service_view"; // 服务访问

    static final String EVENT_NEWS_LIST_NEW = "news_list_new"; // 新闻刷新
    static final String EVENT_NEWS_LIST_OLD = "news_list_old"; // 新闻翻页
    static final String EVENT_NEWS_COMMENT_SUBMIT = "news_comment_submit"; // 新闻评论提交
    static final String EVENT_NEWS_COMMENT_SUBMIT_SUCCESS = "news_comment_submit_success"; //新闻评论提交成功
    static final String EVENT_NEWS_COLLECT = "news_collect"; // 新闻收藏
    static final String EVENT_NEWS_SHARE = "news_share"; // 新闻分享

    /**
     * Both this key and EVENT_SUBSCRIBE_ON carry the same inline description but are different
     * strings, so an event counted under one is not counted under the other.
     */
    static final String EVENT_SUBSCRIBE = "subscribe"; // 订阅
    static final String EVENT_SUBSCRIBE_CHANNEL_LIST = "subscribe_channel_list"; // 订阅频道列表预览
    static final String EVENT_SUBSCRIBE_ON = "subscribe_on"; // 订阅
    static final String EVENT_SUBSCRIBE_OFF = "subscribe_off"; // 取消订阅

    static final String EVENT_VIDEO = "video"; // 视频按钮
    static final String EVENT_QUESTION = "question"; // 随手拍
    static final String EVENT_RADIO = "radio"; // 广播按钮
    static final String EVENT_SERVICE = "service"; // 服务按钮

    /**
     * The value has a "right" segment that the field name leaves out.
     */
    static final String EVENT_MENU_MINE = "menu_right_mine"; // 右边方碰---我
    static final String EVENT_MENU_LEFT = "menu_left"; // 左方碰

    // 用户菜单
    static final String EVENT_MY_COMMENT = "my_comment"; // 我的評論
    static final String EVENT_MY_COLLECT = "my_collect"; // 我的收藏
    static final String EVENT_USER_INFO = "user_info"; // 用户资料
    // 用户菜单
    static final String EVENT_LOGIN = "login"; // 登录
    static final String EVENT_USER_INFO_ICON_CHANGE = "user_info_icon_change"; // 用户头像修改
    static final String EVENT_USER_INFO_NAME_CHANGE = "user_info_name_change"; // 用户昵称修改
    static final String EVENT_USER_INFO_PHONE_CHANGE = "user_info_phone_change"; // 用户手机修改
    static final String EVENT_MY_VOICE = "my_voice"; // 我的留言
    static final String EVENT_VOICE_SUBMIT = "voice_submit"; // 留言提交
    static final String EVENT_VOICE_COMMENT_SUBMIT = "voice_comment_submit"; // 留言评论提交
    static final String EVENT_VOICE_COMMENT_SUBMIT_SUCCESS = "voice_comment_submit_success"; //留言评论提交成功
    static final String EVENT_VOICE_SEARCH = "voice_search";// 搜索留言
    static final String EVENT_VOICE_AREA = "voice_area"; // 广场精彩留言
    static final String EVENT_VOICE_LIST = "voice_list"; // 广场留言列表翻页
    static final String EVENT_PUSH_SWITCH = "push_switch"; // 推送开关
    static final String EVENT_CACHE_CLEAN = "cache_clean"; // 清理缓存
    static final String EVENT_ABOUT = "about"; // 关于按钮

    //广播内容切换
    static final String EVENT_RADIO_CONTENT_CHANGE = "radio_content_change";

}
