/*
 * Declares user account operations: lookup by id, login with a device id or with full device and
 * app details, registration with an invite code, mobile validation and binding, profile update,
 * initial area, push id lookup and activation codes per activity.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.UserInfoVo;

import java.util.Map;

public abstract interface UserInfoApi extends BaseApi
{
  /**
   * userId is a Long here, an Integer in most other methods and a String in getPushId.
   */
  public abstract UserInfoVo getUserInfo(Long userId) throws ApiException;
  
  public abstract UserInfoVo userLogin(String userName, String password, String devId)
    throws ApiException;
  
  public abstract UserInfoVo userLoginV2(String userName, String password, String devId, String phoneModel, String systemVersion, String versionName, String appChannel)
    throws ApiException;
  
  public abstract UserInfoVo userRegister(String userName, String pwd, String inviteCode)
    throws ApiException;
  
  public abstract Integer validateMobile(String mobile)
    throws ApiException;
  
  public abstract String updateUser(UserInfoVo userInfoVo)
    throws ApiException;
  
  /**
   * Takes an array of user ids and returns a raw Map; it and updateInitAreaByUserId are the only
   * methods here declaring no ApiException.
   */
  public abstract Map validateUsers(Integer[] users);
  
  public abstract boolean updaeUserBindingMobile(Integer userId, String mobile)
    throws ApiException;
  
  public abstract boolean updateInitAreaByUserId(Integer userId, String areaCode);
  
  public abstract String getPushId(String devId, String pushChannel, String userId)
    throws ApiException;
  
  public abstract String queryActivationCode(Integer userId)
    throws ApiException;
  
  public abstract boolean updateUserActivationCode(Integer userId, Integer activityId, String activationCode)
    throws ApiException;
  
  public abstract int totalUserActivationCode(Integer activityId)
    throws ApiException;
}
