/* Part of the web service stand-in (see Service): registering an account and resetting a password (Sms/*, User/register, User/forgetpwd). */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

class AccountsRegister {

	/** 验证码有效期: 10 分钟 */
	private static final long VALID_MS = 10 * 60 * 1000L;

	static void register(final Service s) {
		// 手机号 -> {验证码, 发出的时刻}
		final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
		final Random random = new Random();

		s.routes.put("Sms/sendsms", req -> {
			String mobile = req.get("mobile");
			if (mobile == null || !mobile.matches("\\d{11}")) {
				throw new Service.Refuse(1, "手机号格式不正确");
			}
			boolean known = s.one("hosts", "mobile", mobile) != null;
			if ("editpwd".equals(req.get("checktype"))) {
				if (!known) {
					throw new Service.Refuse(1, "该手机号未注册");
				}
			} else if (known) {
				throw new Service.Refuse(1, "该手机号已注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis()) });
			// 代替短信网关: 记下发出的验证码
			s.smsLog.add(mobile + " " + code);
			return "验证码已发送";
		});
		s.routes.put("Sms/checksms", req -> {
			checkCode(codes, req);
			return "验证码正确";
		});
		s.routes.put("User/register", req -> {
			synchronized (s.db) {
				String mobile = req.get("mobile");
				if (s.one("hosts", "mobile", mobile) != null) {
					throw new Service.Refuse(1, "该手机号已注册");
				}
				checkCode(codes, req);
				checkPassword(req);
				if (!req.has("host_company") || req.get("host_company").trim().length() == 0) {
					throw new Service.Refuse(1, "公司名称不能为空");
				}
				JSONObject config = s.config();
				JSONObject host = new JSONObject(true);
				host.put("userid", s.newId("hosts", "userid"));
				host.put("host_id", s.newId("hosts", "host_id"));
				host.put("mobile", mobile);
				host.put("password", req.get("password"));
				host.put("head", "");
				host.put("create_time", Service.now());
				host.put("host_company", req.get("host_company").trim());
				host.put("balance", "0");
				host.put("goods_alert", text(config.getString("goods_alert"), "5"));
				host.put("host_star", "0");
				host.put("host_cer", "0");
				host.put("sale_top", text(config.getString("sale_top"), ""));
				host.put("fcode_id", "F" + host.getString("host_id"));
				s.insert("hosts", host);
				// 新店主的会员等级和支出类型: 取自配置中的模板
				JSONArray levels = config.getJSONArray("level_template");
				for (int i = 0; levels != null && i < levels.size(); i++) {
					JSONObject level = new JSONObject(true);
					level.put("level_id", s.newId("levels", "level_id"));
					level.put("host_id", host.getString("host_id"));
					for (String key : new String[] { "level_name", "level_discount", "level_lost", "level_upgrade" }) {
						level.put(key, text(levels.getJSONObject(i).getString(key), "0"));
					}
					s.insert("levels", level);
				}
				JSONArray types = config.getJSONArray("out_type_template");
				for (int i = 0; types != null && i < types.size(); i++) {
					JSONObject type = new JSONObject(true);
					type.put("type_id", s.newId("out_types", "type_id"));
					type.put("host_id", host.getString("host_id"));
					type.put("type_name", text(types.getJSONObject(i).getString("type_name"), ""));
					s.insert("out_types", type);
				}
				codes.remove(mobile);
				return "注册成功";
			}
		});
		s.routes.put("User/forgetpwd", req -> {
			synchronized (s.db) {
				JSONObject host = s.one("hosts", "mobile", req.get("mobile"));
				if (host == null) {
					throw new Service.Refuse(1, "该手机号未注册");
				}
				checkCode(codes, req);
				checkPassword(req);
				// token 由手机号和密码算出, 随密码一同更换
				host.put("password", req.get("password"));
				codes.remove(req.get("mobile"));
				return "密码已重置";
			}
		});
	}

	/** 该手机号最近发出、未过期的验证码 */
	private static void checkCode(Map<String, String[]> codes, Service.Req req) {
		String[] sent = req.get("mobile") == null ? null : codes.get(req.get("mobile"));
		if (sent == null || !sent[0].equals(req.get("checknum"))
				|| System.currentTimeMillis() - Long.parseLong(sent[1]) > VALID_MS) {
			throw new Service.Refuse(1, "验证码错误或已过期");
		}
	}

	private static void checkPassword(Service.Req req) {
		if (req.get("password") == null || req.get("password").length() < 6) {
			throw new Service.Refuse(1, "密码不能少于6位");
		}
	}

	private static String text(String value, String empty) {
		return value == null ? empty : value;
	}
}
