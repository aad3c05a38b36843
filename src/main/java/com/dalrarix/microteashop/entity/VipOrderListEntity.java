/*
 * Groups five String summary values with a list of ItemVipSellListEntity rows. The list starts
 * empty, so its getter returns a usable list until the setter is given null. The setter stores the
 * caller's list reference as is.
 */
package com.dalrarix.microteashop.entity;

import java.util.ArrayList;
import java.util.List;

public class VipOrderListEntity {

	private String d_count;
	private String d_back;
	private String d_amt;
	private String d_credit;
	
	
	

	public String getD_count() {
		return d_count;
	}




	public void setD_count(String d_count) {
		this.d_count = d_count;
	}




	public String getD_back() {
		return d_back;
	}




	public void setD_back(String d_back) {
		this.d_back = d_back;
	}




	public String getD_amt() {
		return d_amt;
	}




	public void setD_amt(String d_amt) {
		this.d_amt = d_amt;
	}




	public String getD_credit() {
		return d_credit;
	}




	public void setD_credit(String d_credit) {
		this.d_credit = d_credit;
	}




	public String getD_redamt() {
		return d_redamt;
	}




	public void setD_redamt(String d_redamt) {
		this.d_redamt = d_redamt;
	}




	public List<ItemVipSellListEntity> getItemViporderList() {
		return itemViporderList;
	}




	public void setItemViporderList(List<ItemVipSellListEntity> itemViporderList) {
		this.itemViporderList = itemViporderList;
	}




	/**
	 * A field declared after the methods that use it still compiles, because Java does not require
	 * declaration before use for fields.
	 */
	private String  d_redamt;
	/**
	 * Starting with an empty ArrayList lets callers add rows right away without a null check.
	 */
	private List<ItemVipSellListEntity> itemViporderList = new ArrayList<ItemVipSellListEntity>();
	
	
	
	
	
}
