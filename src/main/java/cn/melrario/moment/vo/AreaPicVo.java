/*
 * Carries one area start-up picture, as ServiceInfoApi.queryAreaPicList returns it: its URL, size,
 * description, link URI, area code, creation time, wait time and skip flag, with a getter and
 * setter for each field.
 */
package cn.melrario.moment.vo;

import java.util.Date;

public class AreaPicVo extends BaseVo
{
  private String picSize;
  private String picDesc;
  private String httpUri;
  private String areaCode;
  private String picUrl;
  private Date createTime;
  /**
   * waitTime and isSkip are boxed Integers, so they read null until set, and isSkip is an Integer
   * rather than a Boolean.
   */
  private Integer waitTime;
  private Integer isSkip;

  public String getPicSize()
  {
    return picSize;
  }

  public void setPicSize(String picSize)
  {
    this.picSize = picSize;
  }

  public String getPicDesc()
  {
    return picDesc;
  }

  public void setPicDesc(String picDesc)
  {
    this.picDesc = picDesc;
  }

  public String getHttpUri()
  {
    return httpUri;
  }

  public void setHttpUri(String httpUri)
  {
    this.httpUri = httpUri;
  }

  public String getAreaCode()
  {
    return areaCode;
  }

  public void setAreaCode(String areaCode)
  {
    this.areaCode = areaCode;
  }

  public String getPicUrl()
  {
    return picUrl;
  }

  public void setPicUrl(String picUrl)
  {
    this.picUrl = picUrl;
  }

  public Date getCreateTime()
  {
    return createTime;
  }

  public void setCreateTime(Date createTime)
  {
    this.createTime = createTime;
  }

    public Integer getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(Integer waitTime) {
        this.waitTime = waitTime;
    }

    public Integer getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(Integer isSkip) {
        this.isSkip = isSkip;
    }
}
