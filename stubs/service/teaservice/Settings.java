/* Part of the web service stand-in (see Service): settings (Vip/updateviplevel, User/edituser goods_alert and feed, System/softupdate, Active/getactivelist). */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class Settings {

	static void register(final Service s) {
		// 修改会员等级: 等级须是店主的, 折扣和晋级标准为数字, 流失预警为 1、2、3、6 个月; 没传的字段不变
		s.routes.put("Vip/updateviplevel", req -> {
			crossCheck(req);
			JSONObject level = s.mine("levels", "level_id", req.get("level_id"), req.host, "会员等级不存在");
			JSONObject next = new JSONObject();
			for (String key : new String[] { "level_name", "level_discount", "level_lost", "level_upgrade" }) {
				next.put(key, req.has(key) ? req.get(key).trim() : level.getString(key));
			}
			if (next.getString("level_name").length() == 0) {
				throw new Service.Refuse(1, "请输入等级");
			}
			if (!next.getString("level_discount").matches("\\d{1,9}(\\.\\d+)?")) {
				throw new Service.Refuse(1, "折扣必须是数字");
			}
			if (!next.getString("level_upgrade").matches("\\d{1,12}(\\.\\d+)?")) {
				throw new Service.Refuse(1, "晋级标准必须是数字");
			}
			if (!Arrays.asList("1", "2", "3", "6").contains(next.getString("level_lost"))) {
				throw new Service.Refuse(1, "流失预警只能是一、二、三或六个月");
			}
			level.putAll(next);
			return "保存成功";
		});
		// 库存预警数量: 不小于 0 的整数, 存入店主 (User/getother 的 goods_alert, 库存的 g_alert)
		s.routes.put("User/edituser#goods_alert", req -> {
			crossCheck(req);
			String alert = req.has("goods_alert") ? req.get("goods_alert").trim() : "";
			if (!alert.matches("\\d{1,9}")) {
				throw new Service.Refuse(1, "请输入正确的预警数量");
			}
			req.host.put("goods_alert", String.valueOf(Integer.parseInt(alert)));
			return "设置成功";
		});
		// 意见反馈: 不为空, 最多 200 个字
		s.routes.put("User/edituser#feed", req -> {
			String content = req.has("feed_content") ? req.get("feed_content").trim() : "";
			if (content.length() == 0) {
				throw new Service.Refuse(1, "请输入反馈内容");
			}
			if (content.length() > 200) {
				throw new Service.Refuse(1, "反馈内容最多200个字");
			}
			JSONObject feed = new JSONObject(true);
			feed.put("feed_id", s.newId("feeds", "feed_id"));
			feed.put("host_id", req.host.getString("host_id"));
			feed.put("feed_content", content);
			feed.put("create_time", Service.now());
			s.insert("feeds", feed);
			return "感谢您的评论";
		});
		// 当前版本: 种子 config 的 ver_num、soft_level、soft_url (不查 token)
		s.routes.put("System/softupdate", req -> {
			JSONObject version = new JSONObject(true);
			for (String key : new String[] { "ver_num", "soft_level", "soft_url" }) {
				String value = s.config().getString(key);
				version.put(key, Service.text(value));
			}
			return version;
		});
		// 店主的微活动 (种子), 新开始的在前
		s.routes.put("Active/getactivelist", req -> {
			crossCheck(req);
			List<JSONObject> actives = s.ofHost("actives", req.host);
			Collections.sort(actives, (a, b) -> Service.text(b.getString("begin_time")).compareTo(Service.text(a.getString("begin_time"))));
			JSONArray out = new JSONArray();
			for (JSONObject active : actives) {
				JSONObject row = new JSONObject(true);
				for (String key : new String[] { "active_id", "active_title", "active_content", "active_type",
						"begin_time", "end_time", "shop_name" }) {
					row.put(key, Service.text(active.getString(key)));
				}
				row.put("active_pic", Service.url(active.getString("active_pic")));
				row.put("host_star", active.containsKey("host_star") ? Service.text(active.getString("host_star")) : Service.text(req.host.getString("host_star")));
				out.add(row);
			}
			return out;
		});
	}

	/** 传了 host_id 就须是 token 对应的店主 */
	private static void crossCheck(Service.Req req) {
		if (req.has("host_id") && !req.get("host_id").equals(req.host.getString("host_id"))) {
			throw new Service.Refuse(1, "店铺信息有误");
		}
	}
}
