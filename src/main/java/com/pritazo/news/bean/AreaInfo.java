/*
 * Holds one area record as seven string fields with plain getters and setters, and is serializable
 * through BaseModel; every field stays null until its setter runs.
 */
package com.pritazo.news.bean;

public class AreaInfo extends BaseModel{
	
	private static final long serialVersionUID = 1L;
	
	private String mAreaCode;
	
	private String mParentArea;
	
	private String mArea;
	
	private String mLevel;
	
	private String mParentAreaCode;
	
	private String mWeatherCode;
	
	private String mFunctionCode;
	
	
	public String getAreaCode() {
		return mAreaCode;
	}


	public void setAreaCode(String areaCode) {
		mAreaCode = areaCode;
	}


	public String getParentArea() {
		return mParentArea;
	}


	public void setParentArea(String parentArea) {
		mParentArea = parentArea;
	}


	public String getArea() {
		return mArea;
	}


	public void setArea(String area) {
		mArea = area;
	}


	public String getLevel() {
		return mLevel;
	}


	public void setLevel(String level) {
		mLevel = level;
	}


	public String getParentAreaCode() {
		return mParentAreaCode;
	}


	public void setParentAreaCode(String parentAreaCode) {
		mParentAreaCode = parentAreaCode;
	}
	
	public String getWeatherCode() {
		return mWeatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		mWeatherCode = weatherCode;
	}

	public String getFunctionCode() {
		return mFunctionCode;
	}

	public void setFunctionCode(String functionCode) {
		mFunctionCode = functionCode;
	}

	/**
	 * Returns the area name alone, so this object's text is null when setArea was never called,
	 * and no other field, such as the area code, appears in it.
	 */
	@Override
	public String toString() {
		return mArea;
	}


}
