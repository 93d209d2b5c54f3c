/*
 * Serializable, read-only summary of a related content item: its id, comment count, type id,
 * title, title image, origin and link. The Integer fields are boxed, so each one may be null when
 * unset.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class ContentExt implements Serializable {
    private Integer contentId;
    private Integer comments;
    private Integer typeId;
    private String title;
    private String titleImg;
    private String origin;
    private String link;

    public Integer getContentId() {
        return contentId;
    }

    public Integer getComments() {
        return comments;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getOrigin() {
        return origin;
    }

    public String getLink() {
        return link;
    }
}
