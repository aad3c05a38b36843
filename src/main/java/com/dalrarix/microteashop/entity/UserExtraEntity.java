/*
 * Carries extra account values (balance, alerts, company, id and more) as Strings in snake_case
 * fields, set either one by one or all at once through the eight-argument constructor. No accessor
 * validates or converts anything. Unlike User, this class is not Serializable.
 */
package com.dalrarix.microteashop.entity;

public class UserExtraEntity {
	/**
	 * The balance is text, and nothing here parses or checks its format.
	 */
	private String balance;
	private String goods_alert;
	private String host_company;
	private String host_id;
	
	

	private String host_star;
	private String sale_top;
	
	
	private String host_cer;
	private String fcode_id;

	


	public String getFcode_id() {
		return fcode_id;
	}

	public void setFcode_id(String fcode_id) {
		this.fcode_id = fcode_id;
	}

	public String getHost_cer() {
		return host_cer;
	}

	public void setHost_cer(String host_cer) {
		this.host_cer = host_cer;
	}

	public String getHost_star() {
		return host_star;
	}

	public void setHost_star(String host_star) {
		this.host_star = host_star;
	}

	public String getSale_top() {
		return sale_top;
	}

	public void setSale_top(String sale_top) {
		this.sale_top = sale_top;
	}

	/**
	 * An explicit no-argument constructor is needed because declaring the eight-argument one
	 * removes the implicit default. It leaves every field null.
	 */
	public UserExtraEntity() {
		super();
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getGoods_alert() {
		return goods_alert;
	}

	public void setGoods_alert(String goods_alert) {
		this.goods_alert = goods_alert;
	}

	public String getHost_company() {
		return host_company;
	}

	public void setHost_company(String host_company) {
		this.host_company = host_company;
	}

	public String getHost_id() {
		return host_id;
	}

	public void setHost_id(String host_id) {
		this.host_id = host_id;
	}

	/**
	 * Every parameter is a String, so arguments passed in the wrong order still compile and land
	 * in the wrong fields. The order follows the field declarations.
	 */
	public UserExtraEntity(String balance, String goods_alert,
			String host_company, String host_id, String host_star,
			String sale_top, String host_cer, String fcode_id) {
		super();
		this.balance = balance;
		this.goods_alert = goods_alert;
		this.host_company = host_company;
		this.host_id = host_id;
		this.host_star = host_star;
		this.sale_top = sale_top;
		this.host_cer = host_cer;
		this.fcode_id = fcode_id;
	}

	@Override
	public String toString() {
		// The label printed is "UserExtra", not the class name, so log searches for
		// UserExtraEntity will not match it.
		return "UserExtra [balance=" + balance + ", goods_alert="
				+ goods_alert + ", host_company=" + host_company + ", host_id="
				+ host_id + ", host_star=" + host_star + ", sale_top="
				+ sale_top + ", host_cer=" + host_cer + ", fcode_id=" + fcode_id
				+ "]";
	}
	
	
	
	
	
	
	
}
