/*
 * Carries one channel or column as ChannelInfoApi lists it: ids, name, priority, type, H5 link,
 * icon, area code, display type, a local flag and a status, with a getter and setter for each.
 */
package cn.melrario.moment.vo;

public class ChannelInfoVo extends BaseVo
{
  /** 频道ID */
  private int channelId;
  /** 分组ID */
  private int groupId;
  /** 频道名称 */
  private String channelName;
  /** 频道发布优先级 */
  private int priority;
  /** 频道类型 */
  private int channelType;
  /** 频道H5连接地址 */
  private String h5Link;
  /** 频道图标的地址 */
  private String icoUrl;
  
  private String areaCode;
  private String displayType;
  /**
   * isLocal is a boxed Integer and reads null until set, while the int fields such as channelId
   * and stuats read 0.
   */
  private Integer isLocal;
  /**
   * The spelling stuats is kept in getStuats and setStuats, so the bean property is named stuats;
   * ChannelInfoApi.queryAllChannelStuats uses the same spelling.
   */
  private int stuats;
  
  public String getDisplayType()
  {
    return displayType;
  }
  
  public void setDisplayType(String displayType)
  {
    this.displayType = displayType;
  }
  
  public int getStuats()
  {
    return stuats;
  }
  
  public void setStuats(int stuats)
  {
    this.stuats = stuats;
  }
  
  /**
   * channelId is an int here, while ChannelInfoApi.querySpecialColumn takes it as an Integer, so a
   * null id there has no counterpart in this object.
   */
  public int getChannelId()
  {
    return channelId;
  }
  
  public void setChannelId(int channelId)
  {
    this.channelId = channelId;
  }
  
  public int getPriority()
  {
    return priority;
  }
  
  public void setPriority(int priority)
  {
    this.priority = priority;
  }
  
  public String getChannelName()
  {
    return channelName;
  }
  
  public void setChannelName(String channelName)
  {
    this.channelName = channelName;
  }
  
  public int getGroupId()
  {
    return groupId;
  }
  
  public void setGroupId(int groupId)
  {
    this.groupId = groupId;
  }
  
  public int getChannelType()
  {
    return channelType;
  }
  
  public void setChannelType(int channelType)
  {
    this.channelType = channelType;
  }
  
  public String getH5Link()
  {
    return h5Link;
  }
  
  public void setH5Link(String h5Link)
  {
    this.h5Link = h5Link;
  }
  
  public String getIcoUrl()
  {
    return icoUrl;
  }
  
  public void setIcoUrl(String icoUrl)
  {
    this.icoUrl = icoUrl;
  }
  
  public String getAreaCode()
  {
    return areaCode;
  }
  
  public void setAreaCode(String areaCode)
  {
    this.areaCode = areaCode;
  }
  
  public Integer getIsLocal()
  {
    return isLocal;
  }
  
  public void setIsLocal(Integer isLocal)
  {
    this.isLocal = isLocal;
  }
}
