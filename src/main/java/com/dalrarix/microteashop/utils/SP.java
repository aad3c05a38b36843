/*
 * Persists shop-owner data in Android SharedPreferences, one private preferences file per topic,
 * each with a save method and a matching get method that must use the same file name and keys.
 * Save methods write through Editor.commit(), which writes to disk synchronously on the calling
 * thread; its boolean result is ignored here. Get methods never return null for plain strings. A
 * missing key yields an empty string, a missing JSON list yields "[]" for JUtils to parse, and the
 * goods-alert flag defaults to true.
 */
package com.dalrarix.microteashop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.dalrarix.microteashop.entity.ItemMyShopEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.entity.User;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.entity.VipSetEntity;

import java.util.List;

//Class: 保存微店基本数据到SP
public class SP {

	// 保存并获取是否新安装的状态
	public static void saveCreateLogo(Context context) {
		// getCreateLogo returns "1" only after this has run and an empty string before, so a first
		// run can be told apart from later ones.
		SharedPreferences sp = context.getSharedPreferences("create_logo",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("createLogo", "1");
		edit.commit();
	}

	public static String getCreateLogo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("create_logo",
				Context.MODE_PRIVATE);
		String createLoge = sp.getString("createLogo", "");
		return createLoge;
	}

	// 保存并获取店主信息
	public static void saveUserInfo(Context context, UserEntity user) {
		SharedPreferences sp = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// A null value from a getter removes that key, so it reads back as an empty string.
		edit.putString("userid", user.getUserid());
		edit.putString("username", user.getUsername());
		edit.putString("head", user.getHead());
		edit.putString("create_time", user.getCreate_time());
		edit.commit();
	}

	/**
	 * The keys must match those written by saveUserInfo. Any key never written comes back as an
	 * empty string, so an unsaved owner yields a UserEntity of four empty strings.
	 */
	public static UserEntity getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String userid = sp.getString("userid", "");
		String username = sp.getString("username", "");
		String head = sp.getString("head", "");
		String create_time = sp.getString("create_time", "");
		UserEntity user = new UserEntity(userid, username, head, create_time);
		return user;
	}

	// 保存并获取店主扩展信息
	public static void saveUserExtra(Context context, UserExtraEntity userExtra) {
		SharedPreferences sp = context.getSharedPreferences("user_extra",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("host_id", userExtra.getHost_id());
		edit.putString("host_company", userExtra.getHost_company());
		edit.putString("goods_alert", userExtra.getGoods_alert());
		edit.putString("balance", userExtra.getBalance());
		edit.putString("host_star", userExtra.getHost_star());
		edit.putString("sale_top", userExtra.getSale_top());
		edit.putString("host_cer", userExtra.getHost_cer());
		edit.putString("fcode_id", userExtra.getFcode_id());
		edit.commit();
	}

	public static UserExtraEntity getUserExtra(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_extra",
				Context.MODE_PRIVATE);
		String Host_id = sp.getString("host_id", "");
		String Host_company = sp.getString("host_company", "");
		String Goods_alert = sp.getString("goods_alert", "");
		String Balance = sp.getString("balance", "");
		String Host_star = sp.getString("host_star", "");
		String Sale_top = sp.getString("sale_top", "");
		String host_cer = sp.getString("host_cer", "");
		String fcode_id = sp.getString("fcode_id", "");
		// The constructor takes its arguments in the order balance, goods alert, company, host id,
		// star, sale top, cer, fcode id, which is not the key order; keep this aligned with
		// UserExtraEntity's parameters when adding a field.
		UserExtraEntity userExtra = new UserExtraEntity(Balance, Goods_alert,
				Host_company, Host_id, Host_star, Sale_top, host_cer, fcode_id);
		return userExtra;
	}

	// 保存并获取店主名下店铺数
	public static void saveitemShopsInfo(Context context,
			ItemMyShopEntity itemMyShop) {
		SharedPreferences sp = context.getSharedPreferences("itemshop_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("shop_wcd", itemMyShop.getShop_wcd());
		edit.commit();
	}

	public static ItemMyShopEntity getitemShopsInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("itemshop_info",
				Context.MODE_PRIVATE);
		// Only shop_wcd is persisted, and the entity is rebuilt from that one string.
		String shop_wcd = sp.getString("shop_wcd", "");
		ItemMyShopEntity itemMyShop = new ItemMyShopEntity(shop_wcd);
		return itemMyShop;
	}

	// 保存和读取手机号和密码
	public static void saveMobileAndPassword(Context context, String phone,
			String pwd, String autoLogin) {
		SharedPreferences sp = context.getSharedPreferences("mb_and_pwd",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// autoLogin is kept as a string, so callers compare text rather than reading a boolean.
		edit.putString("mb", phone);
		edit.putString("pwd", pwd);
		edit.putString("autoLogin", autoLogin);
		edit.commit();
	}

	/**
	 * The slots are fixed: [0] phone, [1] password, [2] autoLogin flag; each is an empty string if
	 * never saved.
	 */
	public static String[] getMobileAndPassword(Context context) {
		String[] str = new String[3];
		SharedPreferences sp = context.getSharedPreferences("mb_and_pwd",
				Context.MODE_PRIVATE);
		str[0] = sp.getString("mb", "");
		str[1] = sp.getString("pwd", "");
		str[2] = sp.getString("autoLogin", "");
		return str;
	}

	// 保存和读取用户号店铺信息
	public static void saveShopsInfo(Context context, String shopJson) {
		SharedPreferences sp = context.getSharedPreferences("shop_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The raw JSON is stored unparsed; it is parsed only on read, in getShopsInfo.
		edit.putString("shopJson", shopJson);
		edit.commit();
	}

	public static List<ShopEntity> getShopsInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("shop_info",
				Context.MODE_PRIVATE);
		// The "[]" default, rather than an empty string, hands JUtils.getShops an empty JSON array
		// before anything has been saved.
		String shopJson = sp.getString("shopJson", "[]");
		return JUtils.getShops(shopJson);
	}

	// 保存和读取店铺条码
	public static void saveShopBarcode(Context context, String barcodeUrl) {
		SharedPreferences sp = context.getSharedPreferences("shop_barcode",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("url", barcodeUrl);
		edit.commit();
	}

	public static String getShopBarcode(Context context) {
		SharedPreferences sp = context.getSharedPreferences("shop_barcode",
				Context.MODE_PRIVATE);
		String barcodeUrl = sp.getString("url", "");
		return barcodeUrl;
	}

	// 保存和读取店主初次登陆的日期
	public static void saveFirstLoginDate(Context context,
			String firstLoginDate, String HostID) {
		SharedPreferences sp = context.getSharedPreferences("login_date",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("date", firstLoginDate);
		edit.putString("hostID", HostID);
		edit.commit();
	}

	/**
	 * Slot [0] holds the date and [1] the host ID, which saveFirstLoginDate writes together; both
	 * are empty strings if it never ran.
	 */
	public static String[] getFirstLoginDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_date",
				Context.MODE_PRIVATE);
		String[] strLogo = new String[2];
		strLogo[0] = sp.getString("date", "");
		strLogo[1] = sp.getString("hostID", "");
		return strLogo;
	}

	// 保存和读取VIP等级信息
	public static void saveVipLevelInfo(Context context, String shopJson) {
		SharedPreferences sp = context.getSharedPreferences("viplevel_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The argument named shopJson is stored as-is under the vipsetJson key, which
		// getVipLevelInfo reads back.
		edit.putString("vipsetJson", shopJson);
		edit.commit();
	}

	public static List<VipSetEntity> getVipLevelInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("viplevel_info",
				Context.MODE_PRIVATE);
		// As with shops, the "[]" default keeps JUtils.getVipSetList from receiving an empty
		// string.
		String vipSetJson = sp.getString("vipsetJson", "[]");
		return JUtils.getVipSetList(vipSetJson);
	}
	
	//保存获取提醒到货信息
	public static void saveGoodsAlert(Context context, boolean isAlert) {
		SharedPreferences sp = context.getSharedPreferences("goods_alert",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// This flag is stored as a real boolean, unlike the string flags elsewhere in this class.
		edit.putBoolean("goods_alert", isAlert);
		edit.commit();
	}

	public static boolean  getGoodsAlert(Context context) {
		SharedPreferences sp = context.getSharedPreferences("goods_alert",
				Context.MODE_PRIVATE);
		// The default is true, so alerts count as on until saveGoodsAlert(false) is called.
		return sp.getBoolean("goods_alert",true);
	}
	
	
	// 获取登录信息
	public static User getUserPreference(Context con) {
		// This reads the same user_info file as getUserInfo but with a different key set (hostid,
		// hostcompany and so on) that saveUserInfo does not write; every absent key becomes an
		// empty string on the User.
		SharedPreferences sp = con.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		User user = new User();
		user.setHostid(sp.getString("hostid", ""));
		user.setHostcompany(sp.getString("hostcompany", ""));
		user.setHostmobile(sp.getString("hostmobile", ""));
		user.setHostcreate(sp.getString("hostcreate", ""));
		user.setHostexp(sp.getString("hostexp", ""));
		user.setRegcode(sp.getString("regcode", ""));
		user.setMccno(sp.getString("mccno", ""));
		user.setMccname(sp.getString("mccname", ""));
		user.setHostlevel(sp.getString("hostlevel", ""));
		user.setShopcnt(sp.getString("shopcnt", ""));
		user.setViplevel(sp.getString("viplevel", ""));
		user.setVipalert(sp.getString("vipalert", ""));
		user.setGoodsalert(sp.getString("goodsalert", ""));
		user.setOfflineflag(sp.getString("offlineflag", ""));
		Log.i("LoginUser", user.toString() + "-getUser-");
		return user;
	}
}
