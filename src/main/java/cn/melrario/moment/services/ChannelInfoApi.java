/*
 * Declares channel lookups: every channel, channel status, channels grouped for an area code, a
 * channel's special column and a column's sub-columns. Being a BaseApi, it also takes a header map
 * through setHeadMap.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ChannelMapInfoVo;
import cn.melrario.moment.vo.SpecialColumnVo;

import java.util.List;
import java.util.Map;

public abstract interface ChannelInfoApi
  extends BaseApi
{
  public abstract List<ChannelInfoVo> queryAllChannel()
    throws ApiException;
  
  public abstract List<ChannelInfoVo> queryAllChannelStuats()
    throws ApiException;
  
  /**
   * Values are raw Lists, so callers cast their elements; the V2 form below returns plain Object
   * values instead.
   */
  public abstract Map<Object, List> queryAllChannelByGroup(String paramString)
    throws ApiException;

  public abstract Map<Object, Object> queryAllChannelByGroupV2(String areaCode)
    throws ApiException;

  public abstract SpecialColumnVo querySpecialColumn(Integer channelId)
    throws ApiException;

  /** The sub-columns of a column. */
  public abstract ChannelMapInfoVo querySubColumnInfo(Integer columnId)
    throws ApiException;
}
