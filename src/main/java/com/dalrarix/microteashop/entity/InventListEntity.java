/*
 * Groups three string counters with a list of InventoryEntity rows, all reached through plain
 * accessors.
 */
package com.dalrarix.microteashop.entity;

import java.util.ArrayList;
import java.util.List;

public class InventListEntity {
	private String g_count;
	private String g_sell;
	private String g_alert;
	/**
	 * Starts as an empty ArrayList, so the getter returns an empty list rather than null unless
	 * setInventorylist is given null. The getter hands back the live list, so adding to it changes
	 * this object.
	 */
	private List<InventoryEntity> inventorylist = new ArrayList<InventoryEntity>();

	public String getG_count() {
		return g_count;
	}

	public void setG_count(String g_count) {
		this.g_count = g_count;
	}

	public String getG_sell() {
		return g_sell;
	}

	public void setG_sell(String g_sell) {
		this.g_sell = g_sell;
	}

	public String getG_alert() {
		return g_alert;
	}

	public void setG_alert(String g_alert) {
		this.g_alert = g_alert;
	}

	public List<InventoryEntity> getInventorylist() {
		return inventorylist;
	}

	public void setInventorylist(List<InventoryEntity> inventorylist) {
		this.inventorylist = inventorylist;
	}

}
