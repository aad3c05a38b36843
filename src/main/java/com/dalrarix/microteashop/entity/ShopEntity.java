/*
 * Holds twelve string fields for a shop, each with a plain getter and setter. There are two
 * constructors, the second seeding only the id and name. Unlike ItemMyShopEntity, this class is
 * not Serializable, has no areaname_str field and does not override toString.
 */
package com.dalrarix.microteashop.entity;

public class ShopEntity {
	/**
	 * No accessor or constructor checks these values for null or format.
	 */
	private String shop_id;
	private String shop_name;
	private String shop_wcd;
	/**
	 * Capitalised like the same field in ItemMyShopEntity. Its setter assigns without this because
	 * the parameter name differs in case.
	 */
	private String Shop_logo;// 门店主图
	private String order_count;// 今日订单量
	private String shop_tel; // 门店电话
	private String areaid;// 地域ID
	private String shop_flag;// 门店状态说明
	private String shop_address;// 门店地址
	private String shop_decs;// 门店描述
	private String mcc_id;// 商户类型ID
	private String mcc_name;// 商户类型名称
	
	/**
	 * Must be declared explicitly, because the two-argument constructor would otherwise remove
	 * Java's implicit no-argument one. It leaves all fields null.
	 */
	public ShopEntity() {

	}
	/**
	 * Sets only the id and name. For example, new ShopEntity("5", "Tea") still returns null from
	 * getShop_wcd() and from the other nine getters until their setters are called.
	 */
	public ShopEntity(String shopId,String shopName){
		this.shop_id = shopId;
		this.shop_name = shopName;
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
	public String getShop_wcd() {
		return shop_wcd;
	}
	public void setShop_wcd(String shop_wcd) {
		this.shop_wcd = shop_wcd;
	}
	public String getShop_logo() {
		return Shop_logo;
	}
	public void setShop_logo(String shop_logo) {
		Shop_logo = shop_logo;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	public String getShop_tel() {
		return shop_tel;
	}
	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getShop_flag() {
		return shop_flag;
	}
	public void setShop_flag(String shop_flag) {
		this.shop_flag = shop_flag;
	}
	public String getShop_address() {
		return shop_address;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	public String getShop_decs() {
		return shop_decs;
	}
	public void setShop_decs(String shop_decs) {
		this.shop_decs = shop_decs;
	}
	/**
	 * The mcc fields are declared last, and their accessors follow the same order.
	 */
	public String getMcc_id() {
		return mcc_id;
	}
	public void setMcc_id(String mcc_id) {
		this.mcc_id = mcc_id;
	}
	public String getMcc_name() {
		return mcc_name;
	}
	public void setMcc_name(String mcc_name) {
		this.mcc_name = mcc_name;
	}
	
	
	
	

}
