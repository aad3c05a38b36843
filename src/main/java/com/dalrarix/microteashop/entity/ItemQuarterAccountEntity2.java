/*
 * Holds one expense line of the account book as three strings. money stays text until a reader
 * parses it, so a bad value fails at that reader.
 */
package com.dalrarix.microteashop.entity;

/**
 * 账本的支出一行（type_name, money, out_res）；money 必须能被 Double.parseDouble 解析。
 */
public class ItemQuarterAccountEntity2 {
	private String type_name;// 支出类型
	private String money;// 金额
	private String out_res;// 备注

	public ItemQuarterAccountEntity2() {
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOut_res() {
		return out_res;
	}

	public void setOut_res(String out_res) {
		this.out_res = out_res;
	}

}
