/* Part of the web service stand-in (see Service): the ledger and expenses (Out/*). */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Ledger {

	static void register(final Service s) {
		s.routes.put("Out/getbooklist", req -> books(s, req));
		s.routes.put("Out/getouttypelist", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject type : s.ofHost("out_types", req.host)) {
				JSONObject row = new JSONObject(true);
				row.put("type_id", type.getString("type_id"));
				row.put("type_name", type.getString("type_name"));
				out.add(row);
			}
			return out;
		});
		s.routes.put("Out/addout", req -> {
			s.mine("shops", "shop_id", req.get("shop_id"), req.host, "门店不存在");
			s.mine("out_types", "type_id", req.get("type_id"), req.host, "支出类型不存在");
			BigDecimal money = number(req.get("money"));
			if (money == null || money.signum() <= 0) {
				throw new Service.Refuse(1, "请输入正确的费用金额");
			}
			String day = Service.now().substring(0, 10);
			if (req.has("pay_time")) {
				try {
					SimpleDateFormat in = new SimpleDateFormat("yyyy/MM/dd");
					in.setLenient(false);
					day = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(req.get("pay_time")));
				} catch (ParseException e) {
					throw new Service.Refuse(1, "支出日期格式不正确");
				}
			}
			synchronized (s.db) {
				JSONObject row = new JSONObject(true);
				row.put("out_id", s.newId("outs", "out_id"));
				row.put("host_id", req.host.getString("host_id"));
				row.put("shop_id", req.get("shop_id"));
				row.put("type_id", req.get("type_id"));
				row.put("money", money.toPlainString());
				row.put("pay_time", day);
				row.put("pay_status", req.has("pay_status") ? req.get("pay_status") : "");
				row.put("out_res", req.has("out_res") ? req.get("out_res") : "");
				s.insert("outs", row);
			}
			return "添加支出成功";
		});
	}

	/** 账本: in = 各商品的销售、退货数量和净额, out = 各笔支出; 合计对两种都一样, 按门店和时间筛选 */
	static Object books(Service s, Service.Req req) {
		String booktype = req.get("booktype");
		if (!"in".equals(booktype) && !"out".equals(booktype)) {
			throw new Service.Refuse(1, "账本类型错误");
		}
		final boolean allShops = !req.has("shop_id") || "0".equals(req.get("shop_id"));
		if (!allShops) {
			s.mine("shops", "shop_id", req.get("shop_id"), req.host, "门店不存在");
		}
		// 商品 id -> {销售数量, 退货数量, 净额}
		Map<String, BigDecimal[]> goods = new LinkedHashMap<String, BigDecimal[]>();
		BigDecimal bookin = BigDecimal.ZERO;
		for (JSONObject o : s.ofHost("orders", req.host)) {
			String time = o.getString("pay_time") != null ? o.getString("pay_time") : o.getString("create_time");
			if ((!allShops && !req.get("shop_id").equals(o.getString("shop_id"))) || !Service.inTime(time, req)) {
				continue;
			}
			boolean refund = "1".equals(o.getString("order_type"));
			JSONArray lines = o.getJSONArray("lines");
			for (int i = 0; lines != null && i < lines.size(); i++) {
				JSONObject line = lines.getJSONObject(i);
				BigDecimal[] sum = goods.get(line.getString("goods_id"));
				if (sum == null) {
					sum = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
					goods.put(line.getString("goods_id"), sum);
				}
				BigDecimal cnt = number(line.getString("cnt"));
				BigDecimal money = number(line.getString("money"));
				sum[refund ? 1 : 0] = sum[refund ? 1 : 0].add(cnt == null ? BigDecimal.ZERO : cnt);
				money = money == null ? BigDecimal.ZERO : refund ? money.negate() : money;
				sum[2] = sum[2].add(money);
				bookin = bookin.add(money);
			}
		}
		List<JSONObject> inRows = new ArrayList<JSONObject>();
		for (Map.Entry<String, BigDecimal[]> e : goods.entrySet()) {
			JSONObject g = s.one("goods", "goods_id", e.getKey());
			JSONObject row = new JSONObject(true);
			row.put("goods_name", g == null ? "" : g.getString("goods_name"));
			row.put("unit_name", g == null ? "" : Service.text(g.getString("unit_name")));
			row.put("detail_cnt", e.getValue()[0].stripTrailingZeros().toPlainString());
			row.put("detail_refund", e.getValue()[1].stripTrailingZeros().toPlainString());
			row.put("money", Accounts.money(e.getValue()[2].doubleValue()));
			inRows.add(row);
		}
		List<JSONObject> outs = new ArrayList<JSONObject>();
		BigDecimal bookout = BigDecimal.ZERO;
		for (JSONObject out : s.ofHost("outs", req.host)) {
			if ((allShops || req.get("shop_id").equals(out.getString("shop_id"))) && Service.inTime(out.getString("pay_time"), req)) {
				outs.add(out);
				bookout = bookout.add(number(out.getString("money")));
			}
		}
		// 新的在前
		Collections.sort(outs, (a, b) -> {
			int c = b.getString("pay_time").compareTo(a.getString("pay_time"));
			return c != 0 ? c : Integer.compare(b.getIntValue("out_id"), a.getIntValue("out_id"));
		});
		List<JSONObject> outRows = new ArrayList<JSONObject>();
		for (JSONObject out : outs) {
			JSONObject type = s.one("out_types", "type_id", out.getString("type_id"));
			JSONObject row = new JSONObject(true);
			row.put("type_name", type == null ? "" : type.getString("type_name"));
			row.put("money", Accounts.money(number(out.getString("money")).doubleValue()));
			row.put("out_res", Service.text(out.getString("out_res")));
			outRows.add(row);
		}
		List<JSONObject> page = Service.page("in".equals(booktype) ? inRows : outRows, req);
		JSONObject result = new JSONObject(true);
		result.put("booktype", booktype);
		result.put("list", page.isEmpty() ? "" : new JSONArray(new ArrayList<Object>(page)));
		result.put("bookin", Accounts.money(bookin.doubleValue()));
		result.put("bookout", Accounts.money(bookout.doubleValue()));
		result.put("profit", Accounts.money(bookin.subtract(bookout).doubleValue()));
		return result;
	}

	/** 数字, 不是数字为 null */
	static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
