/*
 * Serializable picture entry for a content item: an image path that can be read and written, plus
 * a description that can be set but has no getter.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class ContentPicture implements Serializable {
    private String imgPath;
    private String description;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
