/*
 * Holds eight string fields for a VIP list row with plain accessors. It also offers
 * getActive_date, which derives a shorter string from active_time.
 */
package com.dalrarix.microteashop.entity;

public class ItemVipMyEntity {
	private String Vip_id;
	private String head;
	private String mobile;
	private String level_name;
	private String username;
	private String order_amt;
	private String active_time;
	private String vip_res;

	public String getVip_id() {
		return Vip_id;
	}

	public void setVip_id(String vip_id) {
		Vip_id = vip_id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrder_amt() {
		return order_amt;
	}

	public void setOrder_amt(String order_amt) {
		this.order_amt = order_amt;
	}

	public String getActive_time() {
		return active_time;
	}

	/**
	 * Returns the first ten characters of active_time; for example, "abcdefghijklmno" yields
	 * "abcdefghij". It throws NullPointerException when active_time is null and
	 * StringIndexOutOfBoundsException when the value is shorter than ten characters.
	 */
	public String getActive_date() {
		String strdate = active_time.substring(0, 10);
		return strdate;
	}

	public void setActive_time(String active_time) {
		this.active_time = active_time;
	}

	public String getVip_res() {
		return vip_res;
	}

	public void setVip_res(String vip_res) {
		this.vip_res = vip_res;
	}

}
