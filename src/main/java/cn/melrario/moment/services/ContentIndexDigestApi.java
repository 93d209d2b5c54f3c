package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ContentDigestVo;

import java.util.List;
import java.util.Map;

public abstract interface ContentIndexDigestApi
  extends BaseApi
{
  /**
   * The order is userhabit, channelId, userId, pageNo, frompage. Three of the first four are
   * Strings, so swapping them compiles silently.
   */
  public abstract Map<String, List> queryIndexList(String userhabit,
                                                   String channelId,
                                                   String userId, Integer pageNo,
                                                   String frompage) throws ApiException;
  
  public abstract Map<String, List> queryIndividuationList(String areaCode, String userId, Integer pageNo,
                                                     String displayType)
    throws ApiException;
  
  /**
   * topicId and channelId are Strings here, while queryListByTopic takes topicId as an Integer.
   */
  public abstract Map<String, Object> querySubCotentList(Integer pageNo, String topicId, String channelId)
    throws ApiException;
  
  public abstract Map<String, Object> queryListByTopic(Integer topicId)
    throws ApiException;
  
  public abstract Map<String, Object> queryListByTopicForH5(Integer topicId, Integer pageNo)
    throws ApiException;
  
  /**
   * Unlike the other paged queries here, which take only pageNo, this one also takes an explicit
   * pageSize.
   */
  public abstract List<ContentDigestVo> queryTopicContentsPage(Integer topicId, Integer pageNo,
                                                               String channelId, Integer pageSize,
                                                               String homeUrl) throws ApiException;
  
  public abstract Map<String, Object> searchContentList(String key, String platformCode, Integer pageNo, String areaCode)
    throws ApiException;
  
  public abstract Map<String, Object> queryListByPid(Integer areaId)
    throws ApiException;
  
  public abstract Map<String, Object> queryListForWiFiMaste(Integer start, Integer end, Integer areaId)
    throws ApiException;

  /*
   * The lists below page by date: at most count items, newest first; operator "new" with no date
   * gives the newest, "new" with a date those after it, "old" those before it.
   */

  /** "digestList", "bannerList" (ContentDigestVo), "delList" (withdrawn content ids) of a channel, of an area when given. */
  public abstract Map<String, List> queryIndexListByDate(String channelId, String areaCode, String date,
                                                         Integer count, String operator) throws ApiException;

  /** As queryIndexListByDate, plus "channelList": the channel's sub-columns (ChannelInfoVo). */
  public abstract Map<String, List> queryIndividuationListByDate(String channelId, String areaCode, String date,
                                                                 Integer count, String operator) throws ApiException;

  public abstract List<ContentDigestVo> queryTopicContentsByDate(Integer topicId, String categoryId, String date,
                                                                 Integer count, String operator) throws ApiException;

  /** "digestList": the page; "totalCount": Integer, all matches. */
  public abstract Map<String, Object> searchContentListByDate(String key, String date, String operator, Integer count)
    throws ApiException;

  public abstract List<ContentDigestVo> queryVisionList(Integer count, String operator, String date)
    throws ApiException;

  /** "digestList": contents of the user's subscribed columns; "hotChannel": UserChannelVo to subscribe. */
  public abstract Map<String, List> queryRecommendContentList(Integer userId, String date, String operator)
    throws ApiException;

  /** The area's radio contents. */
  public abstract List<ContentDigestVo> queryRadioList(String areaCode);
}
