package com.pritazo.news.Imageselector.model;

import java.io.Serializable;

/**
 * A picture on the phone, by its file path.
 */
public class LocalMedia implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
