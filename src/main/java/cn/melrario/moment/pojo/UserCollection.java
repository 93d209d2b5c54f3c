/*
 * Serializable record of a content item that a user has collected: user, content id and type,
 * creation time, title, title image and an H5 link. Every field has a setter except h5Link, which
 * can only be read.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class UserCollection implements Serializable {
    private Integer userId;
    private Integer contentId;
    private Integer contentType;
    /**
     * Creation time is kept as a String, not a Date, so its format is whatever the writer supplies
     * and nothing here parses it.
     */
    private String creatTime;
    private String title;
    private String titleImg;
    /**
     * No setter exists, so code using this class's setters leaves it null.
     */
    private String h5Link;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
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

    public String getH5Link() {
        return h5Link;
    }
}
