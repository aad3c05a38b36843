/*
 * Holds nine string fields describing an activity entry: its id, host_star, title, content,
 * picture and type, its begin and end times, and a shop name. Each field has a plain getter and
 * setter. Unlike several entities beside it, the class does not implement Serializable.
 */
package com.dalrarix.microteashop.entity;

public class ItemActiveEntity {
	private String active_id;
	private String host_star;
	private String active_title;
	private String active_content;
	/**
	 * The accessors for active_pic come after those of active_type rather than in field order.
	 */
	private String active_pic;
	private String active_type;
	/**
	 * Both times are raw strings. Nothing here checks that begin_time precedes end_time or that
	 * either one parses as a date.
	 */
	private String begin_time;
	private String end_time;
	private String shop_name;

	public String getActive_id() {
		return active_id;
	}

	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}

	public String getHost_star() {
		return host_star;
	}

	public void setHost_star(String host_star) {
		this.host_star = host_star;
	}

	public String getActive_title() {
		return active_title;
	}

	public void setActive_title(String active_title) {
		this.active_title = active_title;
	}

	public String getActive_content() {
		return active_content;
	}

	public void setActive_content(String active_content) {
		this.active_content = active_content;
	}

	public String getActive_type() {
		return active_type;
	}

	public void setActive_type(String active_type) {
		this.active_type = active_type;
	}

	public String getActive_pic() {
		return active_pic;
	}

	public void setActive_pic(String active_pic) {
		this.active_pic = active_pic;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

}
