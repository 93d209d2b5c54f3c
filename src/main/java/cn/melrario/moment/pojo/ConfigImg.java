/*
 * Serializable holder for a single image URL, read through one getter.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class ConfigImg implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
