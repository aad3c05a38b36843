/*
 * Part of the web service stand-in (see Service): logging in, the host's extra info, and the
 * lists that every screen reads (shops, member levels, orders), plus picture uploads.
 */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Accounts {

	static void register(final Service s) {
		s.routes.put("User/login", req -> {
			JSONObject host = s.one("hosts", "mobile", req.get("mobile"));
			if (host == null) {
				throw new Service.Refuse(2, "该手机号未注册");
			}
			if (!host.getString("password").equals(req.get("password"))) {
				throw new Service.Refuse(1, "手机号或密码错误");
			}
			JSONObject user = new JSONObject();
			user.put("userid", host.getString("userid"));
			user.put("username", host.getString("mobile"));
			user.put("head", Service.url(host.getString("head")));
			user.put("create_time", host.getString("create_time"));
			return user;
		});
		s.routes.put("User/getother", req -> {
			JSONObject extra = new JSONObject();
			for (String key : new String[] { "host_id", "host_company", "balance", "goods_alert", "host_star",
					"host_cer", "sale_top", "fcode_id" }) {
				extra.put(key, Service.text(req.host.getString(key)));
			}
			return extra;
		});
		s.routes.put("Shop/getshoplist", req -> {
			List<JSONObject> shops = s.ofHost("shops", req.host);
			Collections.sort(shops, (a, b) -> a.getString("shop_flag").compareTo(b.getString("shop_flag")));
			JSONArray out = new JSONArray();
			for (JSONObject shop : shops) {
				JSONObject row = new JSONObject();
				for (String key : new String[] { "shop_id", "shop_name", "shop_flag", "shop_tel", "areaid",
						"shop_address", "shop_decs", "mcc_id", "mcc_name" }) {
					row.put(key, Service.text(shop.getString(key)));
				}
				row.put("shop_logo", Service.url(shop.getString("shop_logo")));
				row.put("shop_wcd", Service.url(shop.getString("shop_wcd")));
				row.put("areaname_str", regionName(s, shop.getString("areaid")) + row.getString("shop_address"));
				out.add(row);
			}
			return out;
		});
		s.routes.put("Vip/getviplevellist", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject level : s.ofHost("levels", req.host)) {
				JSONObject row = new JSONObject();
				for (String key : new String[] { "level_id", "level_name", "level_discount", "level_lost",
						"level_upgrade" }) {
					row.put(key, level.getString(key));
				}
				out.add(row);
			}
			return out;
		});
		s.routes.put("Order/getorderlist", req -> orders(s, req));
		s.routes.put("Upload/addpic", req -> {
			byte[] image = req.files.get("image");
			if (image == null || image.length == 0) {
				throw new Service.Refuse(1, "请选择图片");
			}
			String type = "shop".equals(req.get("type")) ? "shop" : "head";
			String path = "/Uploads/" + type + "/" + System.nanoTime() + ".jpg";
			s.files.put(path, image);
			return path;
		});
	}

	/** 地区名: areaid 所在的省、市、县名相连 */
	static String regionName(Service s, String areaid) {
		StringBuilder name = new StringBuilder();
		JSONObject region = s.one("regions", "areaid", areaid);
		while (region != null) {
			name.insert(0, region.getString("areaname"));
			region = s.one("regions", "areaid", region.getString("parentid"));
		}
		return name.toString();
	}

	/**
	 * 订单: 按店主、门店、会员和时间筛选, 新的在前, 再分页; 合计是全部匹配的 (d_count 含退单).
	 * 门店、会员须是店主的; 没有匹配时 list 为 "", 合计为 0; 第一页之后没有行时 state 1 (加载更多到底).
	 */
	static Object orders(Service s, Service.Req req) {
		if (req.has("shop_id") && !"0".equals(req.get("shop_id"))) {
			s.mine("shops", "shop_id", req.get("shop_id"), req.host, "门店不存在");
		}
		if (req.has("vip_id")) {
			s.mine("vips", "vip_id", req.get("vip_id"), req.host, "会员不存在");
		}
		List<JSONObject> match = new ArrayList<JSONObject>();
		for (JSONObject o : s.ofHost("orders", req.host)) {
			if (req.has("shop_id") && !"0".equals(req.get("shop_id")) && !req.get("shop_id").equals(o.getString("shop_id"))) {
				continue;
			}
			if (req.has("vip_id") && !req.get("vip_id").equals(o.getString("vip_id"))) {
				continue;
			}
			if (Service.inTime(o.getString("create_time"), req)) {
				match.add(o);
			}
		}
		Collections.sort(match, (a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
		int refunds = 0;
		double amt = 0, credit = 0, redamt = 0;
		for (JSONObject o : match) {
			if ("1".equals(o.getString("order_type"))) {
				refunds++;
				amt -= o.getDoubleValue("money");
			} else {
				amt += o.getDoubleValue("money");
			}
			credit += o.getDoubleValue("credit");
			redamt += o.getDoubleValue("redamt");
		}
		List<JSONObject> page = Service.page(match, req);
		if (page.isEmpty() && req.has("beginnum") && !"0".equals(req.get("beginnum"))) {
			throw new Service.Refuse(1, "没有更多订单了");
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : page) {
			JSONObject row = new JSONObject();
			for (String key : new String[] { "order_id", "create_time", "order_type", "order_status", "money",
					"order_res", "order_source" }) {
				row.put(key, Service.text(o.getString(key)));
			}
			JSONObject vip = s.one("vips", "vip_id", o.getString("vip_id"));
			row.put("vip_name", vip == null ? "散客" : vip.getString("username"));
			JSONObject shop = s.one("shops", "shop_id", o.getString("shop_id"));
			row.put("shop_name", shop == null ? "" : shop.getString("shop_name"));
			row.put("goods_str", goodsText(s, o));
			list.add(row);
		}
		JSONObject result = new JSONObject(true);
		result.put("list", list.isEmpty() ? "" : list);
		result.put("d_count", String.valueOf(match.size()));
		result.put("d_back", String.valueOf(refunds));
		result.put("d_amt", money(amt));
		result.put("d_credit", money(credit));
		result.put("d_redamt", money(redamt));
		return result;
	}

	/** 订单的商品: 名称x数量, 以逗号相连 */
	static String goodsText(Service s, JSONObject order) {
		StringBuilder text = new StringBuilder();
		JSONArray lines = order.getJSONArray("lines");
		for (int i = 0; lines != null && i < lines.size(); i++) {
			JSONObject goods = s.one("goods", "goods_id", lines.getJSONObject(i).getString("goods_id"));
			if (text.length() > 0) {
				text.append("，");
			}
			text.append(goods == null ? "" : goods.getString("goods_name")).append("x")
					.append(lines.getJSONObject(i).getString("cnt"));
		}
		return text.toString();
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}
}
