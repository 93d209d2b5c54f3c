/*
 * A voice post as VoiceManager stores it in voice_table: id, title, author, publish date, city,
 * country and a voice type that separates published entries ("1") from collected ones ("2").
 */
package com.pritazo.news.bean;

public class Voice extends BaseModel {
	private String voiceId;
	private String voiceTitle;
	private String author;
	private String pubdate;
	private String areaCity;
	private String areaCountry;
	/**
	 * deleteVoice matches on this together with voiceId, so deleting removes only the entry of
	 * this type.
	 */
	private String voiceType;

	public String getVoiceId() {
		return voiceId;
	}

	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}

	public String getVoiceTitle() {
		return voiceTitle;
	}

	public void setVoiceTitle(String voiceTitle) {
		this.voiceTitle = voiceTitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getAreaCity() {
		return areaCity;
	}

	public void setAreaCity(String areaCity) {
		this.areaCity = areaCity;
	}

	public String getAreaCountry() {
		return areaCountry;
	}

	public void setAreaCountry(String areaCountry) {
		this.areaCountry = areaCountry;
	}

	public String getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(String voiceType) {
		this.voiceType = voiceType;
	}
}
