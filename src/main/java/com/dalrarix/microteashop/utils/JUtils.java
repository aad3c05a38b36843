/*
 * Holds screen title strings and one parser per entity type, each turning a JSON array string into
 * a typed list with fastjson. Each parser returns a new empty ArrayList when the input is exactly
 * "[]". Otherwise it returns whatever JSON.parseArray yields. The input must be non-null, because
 * the equals check runs first. Some titles share the same text, and some parsers produce the same
 * entity type.
 */
package com.dalrarix.microteashop.utils;

import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.entity.ClerkEntity;
import com.dalrarix.microteashop.entity.InfoNoticeEntity;
import com.dalrarix.microteashop.entity.InventoryEntity;
import com.dalrarix.microteashop.entity.ItemActiveEntity;
import com.dalrarix.microteashop.entity.ItemChooseGoodsEntity;
import com.dalrarix.microteashop.entity.ItemGetVipEntity;
import com.dalrarix.microteashop.entity.ItemMyOrderEntity;
import com.dalrarix.microteashop.entity.ItemMyShopEntity;
import com.dalrarix.microteashop.entity.ItemVipMyEntity;
import com.dalrarix.microteashop.entity.ItemVipSellDetailEntity;
import com.dalrarix.microteashop.entity.ItemVipSellListEntity;
import com.dalrarix.microteashop.entity.MccEntity;
import com.dalrarix.microteashop.entity.Month;
import com.dalrarix.microteashop.entity.OutTypeEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.entity.UnitEntity;
import com.dalrarix.microteashop.entity.VipSetEntity;

import java.util.ArrayList;
import java.util.List;

public class JUtils {

	public static final String TITLE_ADDVIP = "添加会员";
	public static final String TITLE_EDITVIP = "编辑会员";
	public static final String TITILE_ORDERDETAIL = "订单详情";
	public static final String TITILE_ACTIVITYMANAGE = "活动管理";
	/**
	 * Same text as the title above, so both screens show an identical heading.
	 */
	public static final String TITILE_WEIEVENT = "活动管理";
	public static final String TITILE_ADDWEIBOEVENT = "添加微活动";
	public static final String TITILE_EDITWEIEVENT = "编辑微活动";
	public static final String TITILE_EVENTDETAILS = "活动详情";

	public static final String TITILE_ACCOUNT = "账本";
	/**
	 * Begins with an em dash, unlike the full titles around it.
	 */
	public static final String TITILE_QUARTERACCOUNT = "—本季度";
	public static final String TITILE_YEARACCOUNT = "—本年份";
	public static final String TITILE_MYACCOUNT = "所有门店—账本";
	public static final String TITILE_INFONOTICE = "消息公告";
	public static final String TITILE_MEMBERLOSS = "会员流失设置";
	public static final String TITILE_VIPSET = "会员设置";
	public static final String TITILE_MEMBERLEVEL = "会员晋级设置";
	public static final String TITILE_COMMONVIPSET = "普通会员设置";
	public static final String TITILE_DAYACCOUNT = "—本日";
	public static final String TITILE_MYORDER = "订单";
	public static final String TITILE_PERSONALINFO = "个人信息";
	public static final String TITILE_MYSHOP = "我的店铺";
	public static final String TITILE_SHOPPALM = "关于微茶店";
	public static final String TITILE_STOREACCOUNT = "国贸店账本";
	public static final String TITILE_QRCODE = "二维码";
	public static final String TITILE_CLERKMANAGE = "店员管理";
	public static final String TITILE_ADDCLERK = "添加店员";
	public static final String TITILE_EDITCLERK = "编辑店员";
	public static final String TITILE_ADDSTORE = "添加店铺";
	public static final String TITILE_SHOPEDIT = "店铺编辑";
	public static final String TITILE_COMPANYNAME = "修改名称";
	public static final String TITILE_CHANGEPASSWORD = "修改密码";
	public static final String TITILE_SET = "设置";
	public static final String TITILE_ACCOUNTMONTH = "—本月份";
	public static final String TITILE_NOTESPENDING = "记录支出";
	public static final String TITILE_ADDSPENDING = "添加支出";
	/**
	 * Same text as the add-spending title above.
	 */
	public static final String TITILE_ADDBRANCHACCOUNT = "添加支出";
	public static final String TITILE_INVENTORYALERTSET = "库存预警设置";
	public static final String TITILE_INVENTORY = "库存";
	public static final String TITILE_ADDGOODS = "添加商品";
	public static final String TITILE_EDITCOMMODITY = "编辑商品";
	public static final String TITILE_VIDEOMONITOR = "视频监控";
	public static final String TITILE_CHOOSEGOODS = "选择商品";
	public static final String TITILE_FEEDBACK = "意见反馈";

	public static List<ItemVipSellListEntity> getItemVipSellList(String itemVipSellListJson) {
		// Only the exact string "[]" takes this shortcut; "[ ]" or an empty string go to the
		// parser, and null throws NullPointerException here.
		if (itemVipSellListJson.equals("[]")) {
			// A fresh mutable list is returned on each call, so callers can add to it without
			// affecting other callers.
			return new ArrayList<ItemVipSellListEntity>();
		}
		// fastjson matches JSON field names to the entity's properties and keeps array order in
		// the list.
		return JSON.parseArray(itemVipSellListJson, ItemVipSellListEntity.class);
	}
	/**
	 * Produces the same entity type as getActiveList further down and behaves identically.
	 */
	public static List<ItemActiveEntity> getItemactive(String itemactiviteListJson) {
		if (itemactiviteListJson.equals("[]")) {
			return new ArrayList<ItemActiveEntity>();
		}
		return JSON.parseArray(itemactiviteListJson, ItemActiveEntity.class);
	}
	
	/**
	 * Despite the parameter name, the elements become detail entities.
	 */
	public static List<ItemVipSellDetailEntity> getItemVipSellDetail(String itemVipSellListJson) {
		if (itemVipSellListJson.equals("[]")) {
			return new ArrayList<ItemVipSellDetailEntity>();
		}
		return JSON.parseArray(itemVipSellListJson, ItemVipSellDetailEntity.class);
	}

	public static List<ItemGetVipEntity> getItemGetVipList(String itemGetVipListyJson) {
		if (itemGetVipListyJson.equals("[]")) {
			return new ArrayList<ItemGetVipEntity>();
		}
		return JSON.parseArray(itemGetVipListyJson, ItemGetVipEntity.class);
	}

	public static List<ItemVipMyEntity> getItemVipMyList(String itemVipMyListJson) {
		if (itemVipMyListJson.equals("[]")) {
			return new ArrayList<ItemVipMyEntity>();
		}
		return JSON.parseArray(itemVipMyListJson, ItemVipMyEntity.class);
	}
	/**
	 * Each JSON element becomes one Month object, in array order.
	 */
	public static List<Month> getMonths(String monthJson) {
		if (monthJson.equals("[]")) {
			return new ArrayList<Month>();
		}
		return JSON.parseArray(monthJson, Month.class);
	}
	public static List<ClerkEntity> getClerk(String clerkJson) {
		if (clerkJson.equals("[]")) {
			return new ArrayList<ClerkEntity>();
		}
		return JSON.parseArray(clerkJson, ClerkEntity.class);
	}
	/**
	 * Builds ShopEntity objects, while getMyShopList below builds ItemMyShopEntity objects from
	 * the same kind of input.
	 */
	public static List<ShopEntity> getShops(String shopJson) {
		if (shopJson.equals("[]")) {
			return new ArrayList<ShopEntity>();
		}
		return JSON.parseArray(shopJson, ShopEntity.class);
	}

	public static List<ItemMyShopEntity> getMyShopList(String shopJson) {
		if (shopJson.equals("[]")) {
			return new ArrayList<ItemMyShopEntity>();
		}
		return JSON.parseArray(shopJson, ItemMyShopEntity.class);
	}

	/**
	 * Has the same result type and behaviour as getipsetList at the end of the class.
	 */
	public static List<VipSetEntity> getVipSetList(String shopJson) {
		if (shopJson.equals("[]")) {
			return new ArrayList<VipSetEntity>();
		}
		return JSON.parseArray(shopJson, VipSetEntity.class);
	}

	/**
	 * Anything other than the exact "[]" string, including whitespace around it, is left to
	 * fastjson.
	 */
	public static List<InventoryEntity> getInvenoryList(String inventoryJson) {
		if (inventoryJson.equals("[]")) {
			return new ArrayList<InventoryEntity>();
		}
		return JSON.parseArray(inventoryJson, InventoryEntity.class);
	}

	/**
	 * Elements become ItemChooseGoodsEntity objects; an empty array gives an empty mutable list.
	 */
	public static List<ItemChooseGoodsEntity> getChooseGoodList(String chooseGoodJson) {
		if (chooseGoodJson.equals("[]")) {
			return new ArrayList<ItemChooseGoodsEntity>();
		}
		return JSON.parseArray(chooseGoodJson, ItemChooseGoodsEntity.class);
	}

	public static List<MccEntity> getMccList(String mccJson) {
		if (mccJson.equals("[]")) {
			return new ArrayList<MccEntity>();
		}
		return JSON.parseArray(mccJson, MccEntity.class);
	}

	/**
	 * Same pattern: an exact "[]" gives an empty list, and anything else is parsed into
	 * InfoNoticeEntity objects.
	 */
	public static List<InfoNoticeEntity> getInfoNoticeList(String infonoticeJson) {
		if (infonoticeJson.equals("[]")) {
			return new ArrayList<InfoNoticeEntity>();
		}
		return JSON.parseArray(infonoticeJson, InfoNoticeEntity.class);
	}
	public static List<UnitEntity> getUnitList(String unitJson) {
		if (unitJson.equals("[]")) {
			return new ArrayList<UnitEntity>();
		}
		return JSON.parseArray(unitJson, UnitEntity.class);
	}
	
	/**
	 * Parses into OutTypeEntity objects, with the same "[]" shortcut and the same null
	 * precondition.
	 */
	public static List<OutTypeEntity> getOutTypeList(String outTypeJson) {
		if (outTypeJson.equals("[]")) {
			return new ArrayList<OutTypeEntity>();
		}
		return JSON.parseArray(outTypeJson, OutTypeEntity.class);
	}
	/**
	 * Behaves exactly as getItemactive does, building ItemActiveEntity objects.
	 */
	public static List<ItemActiveEntity> getActiveList(String activeJson) {
		if (activeJson.equals("[]")) {
			return new ArrayList<ItemActiveEntity>();
		}
		return JSON.parseArray(activeJson, ItemActiveEntity.class);
	}

	/**
	 * Elements become ItemMyOrderEntity objects in array order.
	 */
	public static List<ItemMyOrderEntity> getMyOrderList(String itemOrderListJson) {
		if (itemOrderListJson.equals("[]")) {
			return new ArrayList<ItemMyOrderEntity>();
		}
		return JSON.parseArray(itemOrderListJson, ItemMyOrderEntity.class);
	}
	/**
	 * Behaves exactly as getVipSetList does; both build VipSetEntity lists the same way.
	 */
	public static List<VipSetEntity> getipsetList(String vipsetJson) {
		if (vipsetJson.equals("[]")) {
			return new ArrayList<VipSetEntity>();
		}
		return JSON.parseArray(vipsetJson, VipSetEntity.class);
	}

}
