/*
 * Holds one clerk row entirely as strings, including the IDs and the level flag, so any comparison
 * or parsing happens in the caller. The empty constructor and a get/set pair per field let a bean
 * mapper create and fill it.
 */
package com.dalrarix.microteashop.entity;

/**
 * 店员，Man/getmanlist 返回的一行。man_flag："1" 店长，"2" 店员。
 */
public class ClerkEntity {
	/**
	 * IDs are strings as well, so nothing here parses them as numbers.
	 */
	private String man_id;// 店员ID
	private String username;// 店员姓名
	private String head;// 头像
	private String mobile;// 手机号
	private String shop_id;// 所属门店ID
	private String shop_name;// 所属门店名称
	private String man_flag;// 级别：1 店长，2 店员

	public ClerkEntity() {
	}

	public String getMan_id() {
		return man_id;
	}

	public void setMan_id(String man_id) {
		this.man_id = man_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getMan_flag() {
		return man_flag;
	}

	public void setMan_flag(String man_flag) {
		this.man_flag = man_flag;
	}

}
