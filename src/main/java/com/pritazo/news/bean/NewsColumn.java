/*
 * A plain bean for a news column: id, name, description, logo and sum. It is filled either field
 * by field or all at once through the five-argument constructor.
 */
package com.pritazo.news.bean;

public class NewsColumn extends BaseModel {
	private String id;
	private String name;
	private String description;
	private String logo;
	private String sum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public NewsColumn() {
	}

	public NewsColumn(String id, String name, String description, String logo, String sum) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.logo = logo;
		this.sum = sum;
	}
}
