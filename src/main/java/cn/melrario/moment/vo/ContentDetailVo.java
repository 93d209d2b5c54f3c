/*
 * Full view of one content item: ad fields, body text, media path, origin, share URL, title and
 * title image, ids, comment settings and count, release date, related items, topic and pictures.
 * Most fields are read-only; only shareUrl, title, contentId and contentPictureList have setters,
 * so code holding an instance can change only those.
 */
package cn.melrario.moment.vo;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.pojo.Topic;
import java.util.Date;
import java.util.List;

public class ContentDetailVo extends BaseVo {
    private String adImg;
    private String adLink;
    private String adTitle;
    private String adTypeImg;
    private String contentTex;
    private String mediaPath;
    private String origin;
    private String shareUrl;
    private String title;
    private String titleImg;
    /**
     * Boxed Integers, so any of these may be null and must be checked before unboxing.
     */
    private Integer channelId;
    private Integer commentControl;
    private Integer commentCount;
    private Integer contentId;
    private Integer contentType;
    /**
     * java.util.Date is mutable and getReleaseDate returns this same object, so a caller that
     * changes it changes this item's date.
     */
    private Date releaseDate;
    /**
     * Related items, each carrying its own id, type id, title and link.
     */
    private List<ContentExt> contentExtList;
    private Topic topic;
    private List<ContentPicture> contentPictureList;

    public String getAdImg() {
        return adImg;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdTypeImg() {
        return adTypeImg;
    }

    public String getContentTex() {
        return contentTex;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getOrigin() {
        return origin;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public Integer getCommentControl() {
        return commentControl;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public List<ContentExt> getContentExtList() {
        return contentExtList;
    }

    public Topic getTopic() {
        return topic;
    }

    public List<ContentPicture> getContentPictureList() {
        return contentPictureList;
    }

    /**
     * Stores the reference as given, so later changes to the passed list show through this object.
     */
    public void setContentPictureList(List<ContentPicture> contentPictureList) {
        this.contentPictureList = contentPictureList;
    }
}
