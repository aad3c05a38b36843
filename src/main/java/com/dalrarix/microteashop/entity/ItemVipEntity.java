package com.dalrarix.microteashop.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表 Vip/getviplist 的返回：会员行在 JSON 键 "list" 下。
 * 合计（vip_count, money, percent）由 MyVipActivity 直接从 JSON 读取，这里不保存。
 */
public class ItemVipEntity {
	/**
	 * 从空列表开始：没有会员时服务返回 "list":""，列表保持为空。
	 */
	private List<ItemVipMyEntity> itemVipMylist = new ArrayList<ItemVipMyEntity>();

	public ItemVipEntity() {
	}

	/**
	 * Never null. This is the live list, not a copy.
	 */
	public List<ItemVipMyEntity> getItemVipMylist() {
		return itemVipMylist;
	}

	/**
	 * fastjson 按键 "list" 调用；null 时保留空列表。
	 */
	public void setList(List<ItemVipMyEntity> list) {
		// A list from the parser is stored as is. Only null is replaced.
		this.itemVipMylist = list == null ? new ArrayList<ItemVipMyEntity>() : list;
	}

}
