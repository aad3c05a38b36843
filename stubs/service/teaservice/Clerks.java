/* Part of the web service stand-in (see Service): clerks (Man/*). */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Clerks {

	static void register(final Service s) {
		// 店主的店员, 每行带门店的 id 和名称
		s.routes.put("Man/getmanlist", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject man : s.ofHost("men", req.host)) {
				JSONObject row = new JSONObject();
				for (String key : new String[] { "man_id", "username", "mobile", "man_flag", "shop_id" }) {
					row.put(key, Service.text(man.getString(key)));
				}
				row.put("head", Service.url(man.getString("head")));
				JSONObject shop = s.one("shops", "shop_id", man.getString("shop_id"));
				row.put("shop_name", shop == null ? "" : shop.getString("shop_name"));
				out.add(row);
			}
			return out;
		});
		s.routes.put("Man/addman", req -> {
			s.mine("shops", "shop_id", req.get("shop_id"), req.host, "门店不存在");
			checkMan(s, req, null);
			JSONObject man = new JSONObject();
			man.put("man_id", s.newId("men", "man_id"));
			man.put("host_id", req.host.getString("host_id"));
			man.put("shop_id", req.get("shop_id"));
			man.put("username", req.has("username") ? req.get("username") : "");
			man.put("mobile", req.get("mobile"));
			man.put("head", Service.path(req.get("head")));
			man.put("man_flag", req.get("man_flag"));
			s.insert("men", man);
			return "添加店员成功";
		});
		// 门店不是店主的 (如 "1") 时保留店员原来的门店
		s.routes.put("Man/updateman", req -> {
			JSONObject man = s.mine("men", "man_id", req.get("man_id"), req.host, "店员不存在");
			checkMan(s, req, man);
			for (JSONObject shop : s.ofHost("shops", req.host)) {
				if (shop.getString("shop_id").equals(req.get("shop_id"))) {
					man.put("shop_id", req.get("shop_id"));
				}
			}
			for (String key : new String[] { "username", "mobile", "man_flag" }) {
				if (req.has(key)) {
					man.put(key, req.get(key));
				}
			}
			if (req.get("head") != null) {
				man.put("head", Service.path(req.get("head")));
			}
			return "店员修改成功";
		});
	}

	/** 级别为 1 或 2; 手机号 11 位, 在店主的店员中唯一 (self = 正在修改的店员) */
	private static void checkMan(Service s, Service.Req req, JSONObject self) {
		String flag = req.has("man_flag") || self == null ? req.get("man_flag") : self.getString("man_flag");
		if (!"1".equals(flag) && !"2".equals(flag)) {
			throw new Service.Refuse(1, "级别不能为空");
		}
		String mobile = req.has("mobile") || self == null ? req.get("mobile") : self.getString("mobile");
		if (mobile == null || !mobile.matches("\\d{11}")) {
			throw new Service.Refuse(1, "手机号必须为11位");
		}
		for (JSONObject other : s.ofHost("men", req.host)) {
			boolean same = self != null && self.getString("man_id").equals(other.getString("man_id"));
			if (!same && mobile.equals(other.getString("mobile"))) {
				throw new Service.Refuse(1, "该手机号已是店员");
			}
		}
	}
}
