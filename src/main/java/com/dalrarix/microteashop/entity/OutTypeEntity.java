/*
 * Pairs an expense type's ID with the name that OutTypeAdapter shows in each row; both stay
 * strings.
 */
package com.dalrarix.microteashop.entity;

/**
 * 支出类型，Out/getouttypelist 返回的一行。
 */
public class OutTypeEntity {
	private String type_id;// 类型ID
	private String type_name;// 类型名称

	public OutTypeEntity() {
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
