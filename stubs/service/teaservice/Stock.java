/* Part of the web service stand-in (see Service): stock (Stock/getstocklist). */
package teaservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Stock {

	static void register(final Service s) {
		s.routes.put("Stock/getstocklist", req -> stock(s, req));
	}

	/**
	 * 库存: 一个门店 (有库存记录的商品) 或全部门店相加 (店主的全部商品); 已售数量和金额来自销售单
	 * (退货单不计); 按 order / order_type 排序 (默认按销量降序), 再分页; 合计是全部匹配的.
	 */
	static Object stock(Service s, Service.Req req) {
		final boolean all = !req.has("shop_id") || "0".equals(req.get("shop_id"));
		if (!all) {
			s.mine("shops", "shop_id", req.get("shop_id"), req.host, "门店不存在");
		}
		String order = req.has("order") ? req.get("order") : "goods_sell";
		if (!Arrays.asList("goods_sell", "goods_stock", "goods_price").contains(order)) {
			throw new Service.Refuse(1, "排序方式不正确");
		}
		BigDecimal alert = number(req.host.getString("goods_alert"), s.config().getString("goods_alert"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		BigDecimal sellMoney = BigDecimal.ZERO;
		int alerts = 0;
		for (JSONObject goods : s.ofHost("goods", req.host)) {
			String id = goods.getString("goods_id");
			BigDecimal stock = BigDecimal.ZERO;
			boolean held = all;
			for (JSONObject st : s.table("stock")) {
				if (id.equals(st.getString("goods_id")) && (all || req.get("shop_id").equals(st.getString("shop_id")))) {
					stock = stock.add(number(st.getString("stock"), "0"));
					held = true;
				}
			}
			if (!held) {
				continue;
			}
			BigDecimal sold = BigDecimal.ZERO;
			for (JSONObject o : s.ofHost("orders", req.host)) {
				JSONArray lines = o.getJSONArray("lines");
				if ("1".equals(o.getString("order_type")) || lines == null
						|| (!all && !req.get("shop_id").equals(o.getString("shop_id")))) {
					continue;
				}
				for (int i = 0; i < lines.size(); i++) {
					JSONObject line = lines.getJSONObject(i);
					if (id.equals(line.getString("goods_id"))) {
						sold = sold.add(number(line.getString("cnt"), "0"));
						sellMoney = sellMoney.add(number(line.getString("money"), "0"));
					}
				}
			}
			if (stock.compareTo(alert) <= 0) {
				alerts++;
			}
			JSONObject row = new JSONObject(true);
			row.put("goods_id", id);
			row.put("goods_pic", Service.url(goods.getString("goods_pic")));
			row.put("goods_name", Service.text(goods.getString("goods_name")));
			row.put("unit_name", Service.text(goods.getString("unit_name")));
			row.put("goods_res", Service.text(goods.getString("goods_res")));
			row.put("goods_price", number(goods.getString("goods_price"), "0").toPlainString());
			row.put("goods_sell", sold.stripTrailingZeros().toPlainString());
			row.put("goods_stock", stock.stripTrailingZeros().toPlainString());
			rows.add(row);
		}
		final String key = order;
		Comparator<JSONObject> by = Comparator.comparing(r -> new BigDecimal(r.getString(key)));
		if (!"asc".equals(req.get("order_type"))) {
			by = by.reversed();
		}
		Collections.sort(rows, by.thenComparing(r -> Integer.parseInt(r.getString("goods_id"))));
		List<JSONObject> page = Service.page(rows, req);
		if (page.isEmpty() && req.has("beginnum") && Integer.parseInt(req.get("beginnum")) > 0) {
			throw new Service.Refuse(1, "库存已经全部加载");
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : page) {
			row.remove("goods_id");
			list.add(row);
		}
		JSONObject result = new JSONObject(true);
		result.put("list", list.isEmpty() ? "" : list);
		result.put("g_count", String.valueOf(rows.size()));
		result.put("g_sell", Accounts.money(sellMoney.doubleValue()));
		result.put("g_alert", String.valueOf(alerts));
		return result;
	}

	private static BigDecimal number(String value, String otherwise) {
		try {
			return new BigDecimal(value);
		} catch (Exception e) {
			return new BigDecimal(otherwise == null ? "0" : otherwise);
		}
	}
}
