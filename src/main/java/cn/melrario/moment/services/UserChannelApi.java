/*
 * Declares a user's column subscriptions: hot and full lists, recommended columns whole or paged,
 * single insert and delete, and bulk upload and download of the whole set; it extends BaseApi.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ReUserChannelVo;
import cn.melrario.moment.vo.UserChannelVo;

import java.util.List;

public abstract interface UserChannelApi
  extends BaseApi
{
  public abstract List<UserChannelVo> getHotSubUserChannel(Integer userId);
  
  public abstract List<UserChannelVo> getAllUserChannel(Integer userId);
  
  public abstract List<ReUserChannelVo> getReUserChannel(Integer userId, Integer isForced);

  /** Recommended columns by page (from 1), each with its newest contents. */
  public abstract List<ReUserChannelVo> getReUserChannelByPage(Integer userId, Integer pageNo)
    throws ApiException;
  
  public abstract int insertUserChannel(UserChannel userChannel);
  
  public abstract int deleteUserChannel(UserChannel userChannel);
  
  /**
   * Takes the whole set as an array; it, downLoadUserChannel and getReUserChannelByPage are the
   * only methods here declaring ApiException.
   */
  public abstract int upLoadUserChannel(UserChannel[] userChannels)
    throws ApiException;
  
  public abstract List<UserChannelVo> downLoadUserChannel(Integer userId)
    throws ApiException;
}
