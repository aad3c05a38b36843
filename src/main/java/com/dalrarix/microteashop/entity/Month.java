package com.dalrarix.microteashop.entity;

/**
 * 月份（JUtils.getMonths 的元素类型）。
 * 应用没有读取它的任何字段。
 */
public class Month {

	/**
	 * No fields: the keys of parsed JSON objects are dropped.
	 */
	public Month() {
	}

}
