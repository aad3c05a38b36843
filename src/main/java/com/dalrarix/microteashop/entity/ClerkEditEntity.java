/*
 * Holds six string fields for a clerk record, each read and written through a plain getter and
 * setter with no checks or conversion. It implements Serializable without declaring a
 * serialVersionUID, so the runtime derives one from the class shape, and adding or renaming a
 * field changes it.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

public class ClerkEditEntity implements Serializable {
		  /**
		   * No constructor is declared, so every field stays null until its setter is called.
		   */
		  private String clerk_head;
		  private String man_id;
		  private String man_name;
		  private String mobile;
		  private String man_flag;
		  private String shop_id;
		  
		public String getClerk_head() {
			return clerk_head;
		}
		public void setClerk_head(String clerk_head) {
			this.clerk_head = clerk_head;
		}
		public String getMan_id() {
			return man_id;
		}
		public void setMan_id(String man_id) {
			this.man_id = man_id;
		}
		public String getMan_name() {
			return man_name;
		}
		public void setMan_name(String man_name) {
			this.man_name = man_name;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getMan_flag() {
			return man_flag;
		}
		public void setMan_flag(String man_flag) {
			this.man_flag = man_flag;
		}
		public String getShop_id() {
			return shop_id;
		}
		public void setShop_id(String shop_id) {
			this.shop_id = shop_id;
		}
	
}
