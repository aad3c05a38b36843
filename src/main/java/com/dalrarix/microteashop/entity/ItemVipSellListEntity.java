/*
 * Holds one order row as strings and serves both the home order list and a member's purchase
 * history. Amount and status are stored unparsed too. A row whose money is not a decimal number,
 * or whose order_status is not an integer, fails only where it is read.
 */
package com.dalrarix.microteashop.entity;

/**
 * 订单一行（首页订单和会员消费记录）；money 必须能被 Double.parseDouble 解析，order_status 必须能被 Integer.valueOf 解析。
 */
public class ItemVipSellListEntity {
	private String order_id;// 订单ID
	private String vip_name;// 会员姓名
	private String create_time;// 下单时间
	private String order_type;// 订单类型
	/**
	 * "2" parses with Integer.valueOf, but "2.0" or an empty string throws NumberFormatException.
	 */
	private String order_status;// 订单状态
	/**
	 * "12.50" parses to 12.5; an empty string throws NumberFormatException.
	 */
	private String money;// 金额
	private String goods_str;// 商品
	private String order_res;// 备注
	private String shop_name;// 门店名称
	private String order_source;// 订单来源

	public ItemVipSellListEntity() {
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getVip_name() {
		return vip_name;
	}

	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGoods_str() {
		return goods_str;
	}

	public void setGoods_str(String goods_str) {
		this.goods_str = goods_str;
	}

	public String getOrder_res() {
		return order_res;
	}

	public void setOrder_res(String order_res) {
		this.order_res = order_res;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getOrder_source() {
		return order_source;
	}

	public void setOrder_source(String order_source) {
		this.order_source = order_source;
	}

}
