/*
 * Carries an order's id, time, paid amount, shop name, man name and count as six strings. A
 * toString override is provided for logging.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

public class ItemMyOrderEntity implements Serializable {
	private String orderId;
	private String orderTime;
	/**
	 * The paid amount and the count are strings, so they keep whatever formatting the source
	 * supplied.
	 */
	private String orderPayamt;
	private String shopName;
	private String manName;
	private String orderCnt;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderPayamt() {
		return orderPayamt;
	}

	public void setOrderPayamt(String orderPayamt) {
		this.orderPayamt = orderPayamt;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getManName() {
		return manName;
	}

	public void setManName(String manName) {
		this.manName = manName;
	}

	public String getOrderCnt() {
		return orderCnt;
	}

	public void setOrderCnt(String orderCnt) {
		this.orderCnt = orderCnt;
	}

	@Override
	public String toString() {
		// Concatenates all six fields, printing null ones as the text null. For example, with only
		// orderId set to 7 it yields Detail [orderId=7,orderTime=null,orderPayamt=null ,
		// shopName=null, manName=nullorderCnt=null].
		return "Detail [orderId=" + orderId + ",orderTime=" + orderTime
				+ ",orderPayamt=" + orderPayamt + " , shopName=" + shopName
				+ ", manName=" + manName + "orderCnt=" + orderCnt + "]";
	}
}
