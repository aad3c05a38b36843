/*
 * Holds one inventory goods row as strings. Price, sales and stock are not converted here, so a
 * malformed value fails where it is parsed, not when the row is filled.
 */
package com.dalrarix.microteashop.entity;

/**
 * 库存商品一行；goods_price 必须能被 Double.parseDouble 解析。
 */
public class InventoryEntity {
	private String goods_pic;// 商品图片
	private String goods_name;// 商品名称
	private String goods_res;// 商品备注
	private String goods_price;// 单价
	/**
	 * Sales and stock are strings with no stated parse rule, unlike goods_price, so do not assume
	 * they are numeric.
	 */
	private String goods_sell;// 销量
	private String goods_stock;// 库存
	private String unit_name;// 单位

	public InventoryEntity() {
	}

	public String getGoods_pic() {
		return goods_pic;
	}

	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_res() {
		return goods_res;
	}

	public void setGoods_res(String goods_res) {
		this.goods_res = goods_res;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_sell() {
		return goods_sell;
	}

	public void setGoods_sell(String goods_sell) {
		this.goods_sell = goods_sell;
	}

	public String getGoods_stock() {
		return goods_stock;
	}

	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

}
