/*
 * A plain bean for a collected news item: content id, content type, title, title image, creation
 * time and H5 link, all set and read through accessors.
 */
package com.pritazo.news.bean;

public class NewsCollect extends BaseModel {
	/**
	 * NewsCollectManager deletes stored collection rows by matching this id.
	 */
	private String contentId;
	private Integer contentType;
	private String title;
	private String titleImg;
	private String creatTime;
	private String h5Url;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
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

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
}
