/*
 * Holds thirteen string fields for a VIP record: id, head, mobile, level, name, birthday, address
 * and work, the balance and two payment totals, an activity time and site_star. Every value, money
 * and dates included, is kept as text, so arithmetic or comparison needs parsing by the caller,
 * and a null or malformed value only shows up at that point.
 */
package com.dalrarix.microteashop.entity;

public class ItemGetVipEntity {
	private String vip_id;
	private String vip_head;
	private String vip_mobile;
	private String vip_level;
	private String vip_name;
	/**
	 * Stored with no format check and no conversion to a date type.
	 */
	private String vip_birthday;
	private String vip_address;
	private String vip_work;
	/**
	 * acct_bal, pay_total and nopay_total are set independently; nothing here ties the balance to
	 * the two totals.
	 */
	private String acct_bal;
	/**
	 * The accessors for active_time sit at the end of the class, after those of site_star.
	 */
	private String active_time;
	private String pay_total;
	private String nopay_total;
	private String site_star;

	public String getVip_id() {
		return vip_id;
	}

	public void setVip_id(String vip_id) {
		this.vip_id = vip_id;
	}

	public String getVip_head() {
		return vip_head;
	}

	public void setVip_head(String vip_head) {
		this.vip_head = vip_head;
	}

	public String getVip_mobile() {
		return vip_mobile;
	}

	public void setVip_mobile(String vip_mobile) {
		this.vip_mobile = vip_mobile;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getVip_name() {
		return vip_name;
	}

	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}

	public String getVip_birthday() {
		return vip_birthday;
	}

	public void setVip_birthday(String vip_birthday) {
		this.vip_birthday = vip_birthday;
	}

	public String getVip_address() {
		return vip_address;
	}

	public void setVip_address(String vip_address) {
		this.vip_address = vip_address;
	}

	public String getVip_work() {
		return vip_work;
	}

	public void setVip_work(String vip_work) {
		this.vip_work = vip_work;
	}

	public String getAcct_bal() {
		return acct_bal;
	}

	public void setAcct_bal(String acct_bal) {
		this.acct_bal = acct_bal;
	}

	public String getPay_total() {
		return pay_total;
	}

	public void setPay_total(String pay_total) {
		this.pay_total = pay_total;
	}

	public String getNopay_total() {
		return nopay_total;
	}

	public void setNopay_total(String nopay_total) {
		this.nopay_total = nopay_total;
	}

	public String getSite_star() {
		return site_star;
	}

	public void setSite_star(String site_star) {
		this.site_star = site_star;
	}

	public String getActive_time() {
		return active_time;
	}

	public void setActive_time(String active_time) {
		this.active_time = active_time;
	}

}
