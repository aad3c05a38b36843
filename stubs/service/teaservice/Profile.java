/* Part of the web service stand-in (see Service): the host's profile edits (User/edituser head, host_company, password) and notices. */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

class Profile {

	static void register(final Service s) {
		// 头像: 存从 /Uploads/ 起的路径, 登录时返回
		s.routes.put("User/edituser#head", req -> {
			if (!req.has("head")) {
				throw new Service.Refuse(1, "请先上传头像");
			}
			req.host.put("head", Service.path(req.get("head")));
			return "头像修改成功";
		});
		// 公司名称: 不能为空, getother 返回新名称
		s.routes.put("User/edituser#host_company", req -> {
			if (req.has("host_id") && !req.get("host_id").equals(req.host.getString("host_id"))) {
				throw new Service.Refuse(1, "店主不符");
			}
			String company = req.has("host_company") ? req.get("host_company").trim() : "";
			if (company.length() == 0) {
				throw new Service.Refuse(1, "公司名称不能为空");
			}
			req.host.put("host_company", company);
			return "公司名称修改成功";
		});
		// 密码: 核对原密码 (错时 state 2 带提示), 新密码至少 6 位; 之后的 token 随之改变
		s.routes.put("User/edituser#password", req -> {
			if (!req.host.getString("password").equals(req.get("oldpwd"))) {
				throw new Service.Refuse(2, "原密码错误");
			}
			if (!req.has("newpwd") || req.get("newpwd").length() < 6) {
				throw new Service.Refuse(1, "新密码不能少于6位");
			}
			req.host.put("password", req.get("newpwd"));
			return "密码修改成功";
		});
		// 公告: 新的在前, 再分页
		s.routes.put("Notice/getnoticelist", req -> {
			List<JSONObject> notices = s.table("notices");
			Collections.sort(notices, (a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			JSONArray out = new JSONArray();
			for (JSONObject notice : Service.page(notices, req)) {
				JSONObject row = new JSONObject(true);
				for (String key : new String[] { "notice_title", "create_time", "notice_content" }) {
					row.put(key, Service.text(notice.getString(key)));
				}
				out.add(row);
			}
			return out;
		});
	}
}
