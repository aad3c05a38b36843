/*
 * Holds a goods item's id, name, stock, picture, sell and price values as strings, plus a boolean
 * flag, all through plain accessors.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

/** 商品对应实体类 */
public class ItemChooseGoodsEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes;
	 * without it the runtime would compute a new value from the class shape.
	 */
	private static final long serialVersionUID = -2999803284894897794L;
	/**
	 * These field names begin with a capital letter, so tools that map by field name see Goods_id,
	 * while tools that map by accessor see goods_id.
	 */
	private String Goods_id;
	private String Goods_name;
	private String Goods_stock;
	private String Goods_pic;
	/**
	 * The only non-string field. It defaults to false, and its getter uses the is prefix instead
	 * of get.
	 */
	private boolean goods_cb;
	private String Goods_sell;
	private String Goods_price;

	public String getGoods_id() {
		return Goods_id;
	}

	public void setGoods_id(String goods_id) {
		Goods_id = goods_id;
	}

	public String getGoods_name() {
		return Goods_name;
	}

	public void setGoods_name(String goods_name) {
		Goods_name = goods_name;
	}

	public String getGoods_pic() {
		return Goods_pic;
	}

	public void setGoods_pic(String goods_pic) {
		Goods_pic = goods_pic;
	}

	public String getGoods_stock() {
		return Goods_stock;
	}

	public void setGoods_stock(String goods_stock) {
		Goods_stock = goods_stock;
	}

	public String getGoods_sell() {
		return Goods_sell;
	}

	public void setGoods_sell(String goods_sell) {
		Goods_sell = goods_sell;
	}

	public String getGoods_price() {
		return Goods_price;
	}

	public void setGoods_price(String goods_price) {
		Goods_price = goods_price;
	}

	public boolean isGoods_cb() {
		return goods_cb;
	}

	public void setGoods_cb(boolean goods_cb) {
		this.goods_cb = goods_cb;
	}

}
