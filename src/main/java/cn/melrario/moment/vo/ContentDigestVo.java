/*
 * Summary of one content item for a list: text and image fields, media path and duration, ids and
 * counts, topic fields, a special type, two sort dates and the title pictures. equals and hashCode
 * depend only on contentId, so two digests with the same id match in sets and in List.contains or
 * remove, whatever their other fields hold. Changing contentId while a digest sits in a HashSet or
 * HashMap leaves it filed under its old hash.
 */
package cn.melrario.moment.vo;

import java.util.Date;
import java.util.List;

public class ContentDigestVo extends BaseVo {
    private String bigImgUrl;
    private String description;
    private String duration;
    private String h5Link;
    private String logoUrl;
    private String mediaPath;
    private String origin;
    private String specialChannelName;
    private String tagImg;
    private String title;
    private String titleImg;
    private Integer commentControl;
    private Integer commentCount;
    private Integer contentId;
    private Integer contentType;
    private Integer picsCount;
    private Integer topicFlag;
    private Integer topicId;
    /**
     * Primitive int, so it reads 0 until setSpecialType is called.
     */
    private int specialType;
    /**
     * Both dates are returned as the stored objects, so callers that mutate them change this
     * digest.
     */
    private Date sortDate;
    private Date realSortDate;
    private List<String> titlePics;

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getOrigin() {
        return origin;
    }

    public String getSpecialChannelName() {
        return specialChannelName;
    }

    public String getTagImg() {
        return tagImg;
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

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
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

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getPicsCount() {
        return picsCount;
    }

    public Integer getTopicFlag() {
        return topicFlag;
    }

    public void setTopicFlag(Integer topicFlag) {
        this.topicFlag = topicFlag;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public Date getSortDate() {
        return sortDate;
    }

    public Date getRealSortDate() {
        return realSortDate;
    }

    public List<String> getTitlePics() {
        return titlePics;
    }

    /** Equal when both contentIds are set and equal; a digest without contentId equals only itself. */
    @Override
    public boolean equals(Object obj) {
        // The identity check runs first, so a digest with a null contentId still equals itself and
        // equals stays reflexive.
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false, and a subclass instance can
        // equal a plain digest with the same id. Example: ids 5 and 5 give true, 5 and null give
        // false, and null with null gives false unless both are the same object.
        return obj instanceof ContentDigestVo && contentId != null
                && contentId.equals(((ContentDigestVo) obj).contentId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise this is the Integer's hash, which is its int value, so
        // id 42 hashes to 42. Equal ids therefore always share a hash, as equals requires.
        return contentId == null ? 0 : contentId.hashCode();
    }
}
