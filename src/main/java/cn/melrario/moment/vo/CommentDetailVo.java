/*
 * Carries one comment as CommentApi's list queries return it: author, reply target, the content it
 * belongs to, text, up count, status, location and display fields. equals and hashCode go by
 * commentId alone, so two objects with the same id count as the same comment whatever their other
 * fields hold.
 */
package cn.melrario.moment.vo;

import java.util.Date;

/**
 * 评论
 */
public class CommentDetailVo
  extends BaseVo
{
  /**
   * Cache for hashCode(); Integer.MIN_VALUE marks it unset. If the computed hash is itself
   * Integer.MIN_VALUE, it is recomputed on every call, always to the same value.
   */
  private int hashCode = Integer.MIN_VALUE;
  
  /**
   * Set commentId before adding the object to a HashSet or using it as a HashMap key; while it is
   * null, equals returns false for every object.
   */
  private Integer commentId;
  
  private Integer commentUserId;
  
  private String commentUserName;
  
  private Integer replyUserId;
  
  private String replyUserName;
  /**
   * contentId and contentType have the same Integer types as the parameters
   * CommentApi.createComment takes for the content being commented on.
   */
  private Integer contentId;
  private String contentTitle;
  private Integer contentType;
  /**
   * Starts at 0 rather than null, so a fresh object reports specialType 0 while the other boxed
   * fields read null.
   */
  private Integer specialType = 0;
  
  private Integer replyCommentId;
  
  private Date createTime;
  
  /**
   * A String kept apart from createTime; nothing in this class derives one from the other.
   */
  private String commentTime;
  
  /**
   * A primitive int, so it reads 0 until set, unlike the boxed status and isChecked, which read
   * null.
   */
  private int ups;
  
  private Boolean isChecked;
  
  /**
   * status is an Integer, the same type CommentApi.queryMyCommentList takes as its status
   * argument.
   */
  private Integer status;
  
  private String areaSite;
  
  /**
   * longitude and latitude are Strings, like the createComment parameters, so no numeric parsing
   * or range check happens here.
   */
  private String longitude;
  
  private String latitude;
  
  private String commentText;
  
  private String replyCommentText;
  
  /**
   * With the accessors isHot() and setHot(), bean introspection names this property hot, not
   * isHot.
   */
  private boolean isHot;
  
  private String userImg;
  
  /**
   * origin and releaseDate have accessors, but toString leaves both out.
   */
  private String origin;
  
  private String releaseDate;
  
  public Integer getContentType()
  {
    return contentType;
  }
  
  public void setContentType(Integer contentType)
  {
    this.contentType = contentType;
  }
  
  public Integer getSpecialType()
  {
    return specialType;
  }
  
  public void setSpecialType(Integer specialType)
  {
    this.specialType = specialType;
  }
  
  public String getContentTitle()
  {
    return contentTitle;
  }
  
  public void setContentTitle(String contentTitle)
  {
    this.contentTitle = contentTitle;
  }
  
  public String getUserImg()
  {
    return userImg;
  }
  
  public void setUserImg(String userImg)
  {
    this.userImg = userImg;
  }
  
  public String getCommentTime()
  {
    return commentTime;
  }
  
  public void setCommentTime(String commentTime)
  {
    this.commentTime = commentTime;
  }
  
  public boolean isHot()
  {
    return isHot;
  }
  
  public void setHot(boolean isHot)
  {
    this.isHot = isHot;
  }
  
  public Integer getCommentId()
  {
    return commentId;
  }
  
  public void setCommentId(Integer commentId)
  {
    this.commentId = commentId;
  }
  
  public Integer getCommentUserId()
  {
    return commentUserId;
  }
  
  public void setCommentUserId(Integer commentUserId)
  {
    this.commentUserId = commentUserId;
  }
  
  public Integer getReplyUserId()
  {
    return replyUserId;
  }
  
  public void setReplyUserId(Integer replyUserId)
  {
    this.replyUserId = replyUserId;
  }
  
  public Integer getContentId()
  {
    return contentId;
  }
  
  public void setContentId(Integer contentId)
  {
    this.contentId = contentId;
  }
  
  public Integer getReplyCommentId()
  {
    return replyCommentId;
  }
  
  public void setReplyCommentId(Integer replyCommentId)
  {
    this.replyCommentId = replyCommentId;
  }
  
  public Date getCreateTime()
  {
    return createTime;
  }
  
  public void setCreateTime(Date createTime)
  {
    this.createTime = createTime;
  }
  
  public int getUps()
  {
    return ups;
  }
  
  public void setUps(int ups)
  {
    this.ups = ups;
  }
  
  public Boolean getIsChecked()
  {
    return isChecked;
  }
  
  public void setIsChecked(Boolean isChecked)
  {
    this.isChecked = isChecked;
  }
  
  public Integer getStatus()
  {
    return status;
  }
  
  public void setStatus(Integer status)
  {
    this.status = status;
  }
  
  public String getAreaSite()
  {
    return areaSite;
  }
  
  public void setAreaSite(String areaSite)
  {
    this.areaSite = areaSite;
  }
  
  public String getLongitude()
  {
    return longitude;
  }
  
  public void setLongitude(String longitude)
  {
    this.longitude = longitude;
  }
  
  public String getLatitude()
  {
    return latitude;
  }
  
  public void setLatitude(String latitude)
  {
    this.latitude = latitude;
  }
  
  public String getCommentText()
  {
    return commentText;
  }
  
  public void setCommentText(String commentText)
  {
    this.commentText = commentText;
  }
  
  public String getReplyCommentText()
  {
    return replyCommentText;
  }
  
  public void setReplyCommentText(String replyCommentText)
  {
    this.replyCommentText = replyCommentText;
  }
  
  public String getCommentUserName()
  {
    return commentUserName;
  }
  
  public void setCommentUserName(String commentUserName)
  {
    this.commentUserName = commentUserName;
  }
  
  public String getReplyUserName()
  {
    return replyUserName;
  }
  
  public void setReplyUserName(String replyUserName)
  {
    this.replyUserName = replyUserName;
  }
  
  public String getOrigin()
  {
    return origin;
  }
  
  public String getReleaseDate()
  {
    return releaseDate;
  }
  
  public void setReleaseDate(String releaseDate)
  {
    this.releaseDate = releaseDate;
  }
  
  public void setOrigin(String origin)
  {
    this.origin = origin;
  }
  
  /**
   * The hash is built from the class name and commentId. For example, with commentId 42 it is the
   * hash of "cn.melrario.moment.vo.CommentDetailVo:42". Once computed it is cached, so changing
   * commentId afterwards does not change the hash. With a null commentId it falls back to
   * super.hashCode() and caches nothing, so setting commentId later gives a different hash. That
   * object can then no longer be found in a hash-based set or map it was added to.
   */
  public int hashCode()
  {
    if (Integer.MIN_VALUE == hashCode)
    {
      if (getCommentId() == null) {
        return super.hashCode();
      }
      String hashStr = getClass().getName() + ":" + getCommentId().hashCode();
      hashCode = hashStr.hashCode();
    }
    return hashCode;
  }
  
  public boolean equals(Object obj)
  {
    boolean equal = false;
    if ((obj != null) && ((obj instanceof CommentDetailVo)))
    {
      CommentDetailVo other = (CommentDetailVo)obj;
      // With either id null the result stays false, so an object whose commentId is null is not
      // equal even to itself.
      if ((getCommentId() != null) && (other.getCommentId() != null)) {
        equal = getCommentId().equals(other.getCommentId());
      }
    }
    return equal;
  }
  
  /**
   * Prints the hashCode field, not hashCode(), so it shows -2147483648 until hashCode() has run
   * with a non-null commentId.
   */
  public String toString()
  {
    return "CommentDetailVo [hashCode=" + this.hashCode + ", commentId=" + this.commentId + ", commentUserId=" + this.commentUserId + ", commentUserName=" + this.commentUserName + ", replyUserId=" + this.replyUserId + ", replyUserName=" + this.replyUserName + ", contentId=" + this.contentId + ", contentTitle=" + this.contentTitle + ", contentType=" + this.contentType + ", specialType=" + this.specialType + ", replyCommentId=" + this.replyCommentId + ", createTime=" + this.createTime + ", commentTime=" + this.commentTime + ", ups=" + this.ups + ", isChecked=" + this.isChecked + ", status=" + this.status + ", areaSite=" + this.areaSite + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", commentText=" + this.commentText + ", replyCommentText=" + this.replyCommentText + ", isHot=" + this.isHot + ", userImg=" + this.userImg + "]";
  }
}
