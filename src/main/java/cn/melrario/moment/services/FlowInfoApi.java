/*
 * Declares a user's data-flow operations: ordering flow for a mobile number with deposit info,
 * reading the user's flow count, paging the exchanged and obtained flow records, and taking an
 * order status callback keyed by order code. Every method declares ApiException, and the interface
 * takes a header map through BaseApi.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ExchangeFlowVo;
import cn.melrario.moment.vo.FlowInfoVo;
import cn.melrario.moment.vo.ObtainFlowVo;

import java.util.List;

public abstract interface FlowInfoApi
  extends BaseApi
{
  public abstract FlowInfoVo UserFlowOrder(Integer userId, Integer flowId, String mobile, String depositInfo)
    throws ApiException;
  
  public abstract FlowInfoVo getUserFlowCount(Integer userId)
    throws ApiException;
  
  public abstract List<ExchangeFlowVo> queryUserExchangeFlowList(Integer userId, Integer pageNum)
    throws ApiException;
  
  public abstract String FlowOrderCallBack(String orderCode, String orderStatus, String mobile)
    throws ApiException;
  
  public abstract List<ObtainFlowVo> queryUserObtainFlowList(Integer userId, Integer pageNo)
    throws ApiException;
}
