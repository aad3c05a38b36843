package com.dalrarix.microteashop.entity;

/**
 * 商品单位（JUtils.getUnitList 的元素类型）。
 * 应用没有读取它的任何字段。
 */
public class UnitEntity {

	/**
	 * No fields: the keys of parsed JSON objects are dropped.
	 */
	public UnitEntity() {
	}

}
