/*
 * Pairs an mcc_id with an mcc_name as two strings with plain getters and setters and no checks.
 */
package com.dalrarix.microteashop.entity;

public class MccEntity {
	private String mcc_id;
	private String mcc_name;
	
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
