package com.pritazo.news.net.result;

/**
 * The upload server's answer: whether the file was kept, and its paths on the image host.
 */
public class FileUploadResult {
    private boolean result;
    private String smallImageUrl;
    private String coverImageUrl;

    public boolean getResult() {
        return result;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }
}
