/*
 * Plain holder for an update check: three string fields for version number, upgrade status and
 * package path, each with a getter and setter and no validation.
 */
package com.dalrarix.microteashop.utils;

/***
 * 版本类
 */
public class Version {

	private  String ver_num ; // :  版本序号
	private  String soft_level;//:   升级状态
	private  String soft_url;//:    升级包路径

	public String getVer_num() {
		return ver_num;
	}

	public void setVer_num(String ver_num) {
		this.ver_num = ver_num;
	}

	public String getSoft_level() {
		return soft_level;
	}

	public void setSoft_level(String soft_level) {
		this.soft_level = soft_level;
	}

	public String getSoft_url() {
		return soft_url;
	}

	public void setSoft_url(String soft_url) {
		this.soft_url = soft_url;
	}

	
}
