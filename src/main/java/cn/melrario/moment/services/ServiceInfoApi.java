/*
 * Declares app-wide lookups: the service list, config for an app version, app info, an area's
 * organization count, hot search terms, activities and an area's start-up pictures, plus logging a
 * model URL per user and area. Being a BaseApi, it takes a header map through setHeadMap.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.pojo.Organization;
import cn.melrario.moment.pojo.SearchHot;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.AppInfoVo;
import cn.melrario.moment.vo.AreaPicVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import java.util.List;
import java.util.Map;

public abstract interface ServiceInfoApi extends BaseApi
{
  public abstract List<ServiceInfoVo> queryAllService();
  
  public abstract Map<String, Object> getAppConfigInfo(String version);
  
  public abstract AppInfoVo getAppInfo();
  
  /**
   * Only this method and queryOrganizationCount declare ApiException.
   */
  public abstract boolean createModelLog(Integer userId, String modelUrl, String areasCode)
    throws ApiException;
  
  public abstract Organization queryOrganizationCount(String areaCode)
    throws ApiException;
  
  public abstract List<SearchHot> querySearchHot(Integer num);

  public abstract List<Activity> queryActivityList();

  /** The area's start-up pictures, nearest area first. */
  public abstract List<AreaPicVo> queryAreaPicList(String areaCode);
}
