/*
 * Has no fields, so an instance carries no data of its own.
 */
package com.dalrarix.microteashop.entity;

/**
 * 会员消费明细（JUtils.getItemVipSellDetail 的元素类型）。
 * 应用没有读取它的任何字段。
 */
public class ItemVipSellDetailEntity {

	public ItemVipSellDetailEntity() {
	}

}
