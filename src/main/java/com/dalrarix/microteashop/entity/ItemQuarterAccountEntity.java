/*
 * Holds one accounting row of five strings (goods_name, money, unit_name, detail_cnt and
 * detail_refund) with plain accessors. ItemBookEntity keeps rows of this type in its bookin and
 * bookout lists.
 */
package com.dalrarix.microteashop.entity;

public class ItemQuarterAccountEntity {
	private String goods_name;
	/**
	 * money is set on its own and is never computed here from detail_cnt or detail_refund.
	 */
	private String money;
	private String unit_name;
	private String detail_cnt;
	private String detail_refund;

	public String getMoney() {
		return money;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDetail_cnt() {
		return detail_cnt;
	}

	public void setDetail_cnt(String detail_cnt) {
		this.detail_cnt = detail_cnt;
	}

	public String getDetail_refund() {
		return detail_refund;
	}

	public void setDetail_refund(String detail_refund) {
		this.detail_refund = detail_refund;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

}
