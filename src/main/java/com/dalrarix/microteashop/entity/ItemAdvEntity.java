/*
 * Holds four strings for an advertisement item (picture, text, url and type), each read and
 * written through a plain getter and setter.
 */
package com.dalrarix.microteashop.entity;

public class ItemAdvEntity {
	private String adv_pic;
	private String adv_txt;
	/**
	 * Stored exactly as passed in; nothing checks its format or whether it is empty.
	 */
	private String adv_url;
	private String adv_type;

	public String getAdv_pic() {
		return adv_pic;
	}

	public void setAdv_pic(String adv_pic) {
		this.adv_pic = adv_pic;
	}

	public String getAdv_txt() {
		return adv_txt;
	}

	public void setAdv_txt(String adv_txt) {
		this.adv_txt = adv_txt;
	}

	public String getAdv_url() {
		return adv_url;
	}

	public void setAdv_url(String adv_url) {
		this.adv_url = adv_url;
	}

	public String getAdv_type() {
		return adv_type;
	}

	public void setAdv_type(String adv_type) {
		this.adv_type = adv_type;
	}

}
