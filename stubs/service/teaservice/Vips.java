/* Part of the web service stand-in (see Service): members (Vip/getviplist, addvip, editvip). */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Vips {

	static void register(final Service s) {
		// 会员列表: 合计是全部会员的; percent = 会员的销售单 / 本店主全部销售单
		s.routes.put("Vip/getviplist", req -> {
			double memberSales = 0, allSales = 0;
			for (JSONObject o : s.ofHost("orders", req.host)) {
				if (!"1".equals(o.getString("order_type"))) {
					allSales += o.getDoubleValue("money");
					JSONObject vip = s.one("vips", "vip_id", o.getString("vip_id"));
					if (vip != null && vip.getString("host_id").equals(req.host.getString("host_id"))) {
						memberSales += o.getDoubleValue("money");
					}
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			double money = 0;
			for (JSONObject vip : s.ofHost("vips", req.host)) {
				JSONObject row = row(s, req.host, vip);
				money += row.getDoubleValue("order_amt");
				rows.add(row);
			}
			// time: 最近光顾 (active_time); money: 累计消费 (order_amt); 缺省为按时间倒序
			Comparator<JSONObject> by = "money".equals(req.get("order"))
					? Comparator.comparingDouble(r -> r.getDoubleValue("order_amt"))
					: Comparator.comparing(r -> r.getString("active_time"));
			Collections.sort(rows, "asc".equals(req.get("order_type")) ? by : by.reversed());
			List<JSONObject> page = Service.page(rows, req);
			JSONObject result = new JSONObject(true);
			result.put("list", page.isEmpty() ? "" : new JSONArray(new ArrayList<Object>(page)));
			result.put("vip_count", String.valueOf(rows.size()));
			result.put("money", Accounts.money(money));
			result.put("percent", Accounts.money(allSales > 0 ? memberSales * 100 / allSales : 0) + "%");
			return result;
		});
		s.routes.put("Vip/addvip", req -> {
			JSONObject vip = new JSONObject(true);
			vip.put("vip_id", s.newId("vips", "vip_id"));
			vip.put("host_id", req.host.getString("host_id"));
			fill(s, req, vip);
			vip.put("create_time", Service.now());
			vip.put("vip_res", "");
			s.insert("vips", vip);
			return "添加会员成功";
		});
		s.routes.put("Vip/editvip", req -> {
			JSONObject vip = s.mine("vips", "vip_id", req.get("vip_id"), req.host, "会员不存在");
			fill(s, req, vip);
			return "编辑会员成功";
		});
	}

	/** 检查并写入会员的字段; 地区、头像、街道没有给出时保留原值 */
	private static void fill(Service s, Service.Req req, JSONObject vip) {
		if (!req.has("username")) {
			throw new Service.Refuse(1, "会员姓名不能为空");
		}
		if (req.get("mobile") == null || !req.get("mobile").matches("\\d{11}")) {
			throw new Service.Refuse(1, "手机号必须为11位");
		}
		for (JSONObject other : s.ofHost("vips", req.host)) {
			if (other != vip && req.get("mobile").equals(other.getString("mobile"))) {
				throw new Service.Refuse(1, "该手机号已是会员");
			}
		}
		s.mine("levels", "level_id", req.get("vip_levelid"), req.host, "会员级别不存在");
		vip.put("username", req.get("username"));
		vip.put("mobile", req.get("mobile"));
		vip.put("vip_levelid", req.get("vip_levelid"));
		if (req.has("areaid") || vip.getString("areaid") == null) {
			vip.put("areaid", req.has("areaid") ? req.get("areaid") : "");
		}
		if (req.has("head") || vip.getString("head") == null) {
			vip.put("head", Service.path(req.get("head")));
		}
		if (req.has("address") || vip.getString("address") == null) {
			vip.put("address", req.has("address") ? req.get("address") : "");
		}
	}

	/** 会员行: 累计消费 = 销售单减退货单, 最近光顾 = 最后一单的时间, 没有则为入会时间 */
	private static JSONObject row(Service s, JSONObject host, JSONObject vip) {
		double amt = 0;
		String active = vip.getString("create_time");
		String last = "";
		for (JSONObject o : s.ofHost("orders", host)) {
			if (vip.getString("vip_id").equals(o.getString("vip_id"))) {
				amt += ("1".equals(o.getString("order_type")) ? -1 : 1) * o.getDoubleValue("money");
				if (o.getString("create_time").compareTo(last) > 0) {
					last = o.getString("create_time");
				}
			}
		}
		JSONObject level = s.one("levels", "level_id", vip.getString("vip_levelid"));
		JSONObject row = new JSONObject(true);
		row.put("vip_id", vip.getString("vip_id"));
		row.put("username", vip.getString("username"));
		row.put("mobile", vip.getString("mobile"));
		row.put("head", Service.url(vip.getString("head")));
		row.put("level_name", level == null ? "" : level.getString("level_name"));
		row.put("order_amt", Accounts.money(amt));
		row.put("active_time", last.length() > 0 ? last : active);
		row.put("vip_res", Service.text(vip.getString("vip_res")));
		return row;
	}
}
