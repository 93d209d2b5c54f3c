package com.pritazo.news.bean;

/**
 * One configuration entry as SysConfigManager stores it: a lookup code, a value and a flag, all
 * strings.
 */
public class SysConfig extends BaseModel {
	private String cfgCode;
	private String cfgValue;
	private String flag;

	public String getCfgCode() {
		return cfgCode;
	}

	public void setCfgCode(String cfgCode) {
		this.cfgCode = cfgCode;
	}

	public String getCfgValue() {
		return cfgValue;
	}

	public void setCfgValue(String cfgValue) {
		this.cfgValue = cfgValue;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
