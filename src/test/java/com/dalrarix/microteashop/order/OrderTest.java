/*
 * Covers the order home against the fixture service and, in serviceOrderRules, the service's order
 * query itself. UI cases log in as the seeded host, read rows through the header-wrapped adapter
 * and the five total views, and drive the period, date and shop filters through the latest popup
 * or date dialog. Other cases check the daily notice, that each side-menu entry starts its screen,
 * that back finishes the stacked homes, and that failed order or shop requests leave the home
 * usable. serviceOrderRules skips the app and posts form bodies straight to the service with host
 * 7's token from Code.accessToken, checking ids, totals and paging.
 */
package com.dalrarix.microteashop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.module.Invent.activity.InventmainActivity;
import com.dalrarix.microteashop.module.account.activity.TodayAccountActivity;
import com.dalrarix.microteashop.module.anote.activity.AnoteActivity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.module.perinfo.activity.PersonalInfoActivity;
import com.dalrarix.microteashop.module.shop.activity.QRCodeActivity;
import com.dalrarix.microteashop.module.vip.activity.MyVipActivity;
import com.dalrarix.microteashop.module.vipset.activity.Set;
import com.dalrarix.microteashop.utils.Code;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 订单首页: 列表与合计、筛选、每日公告、侧边菜单、返回键; 服务的订单规则 */
public class OrderTest extends AppTestCase {

	/** 5x3 的 PNG, 当作上传过的头像 */
	private static final String AVATAR = "iVBORw0KGgoAAAANSUhEUgAAAAUAAAADCAYAAABbNsX4AAAAEklEQVR4nGMwTjvzHx0zEC0IAFUiI93pSxVOAAAAAElFTkSuQmCC";

	@Test
	public void ordersTotalsAndFilters() throws Exception {
		serve("test-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		settle();
		// Today the seeded host has two orders, and the return lists first.
		assertEquals(2, rows(home).getCount());
		View refund = row(home, 0);
		assertEquals("散客", text(refund, R.id.ordervip_name_tv));
		// Only the time part is checked, because the date is today's.
		assertTrue(text(refund, R.id.ordercreate_time_tv).endsWith("11:00:00"));
		assertEquals("￥320.00", text(refund, R.id.money_tv));
		assertEquals("西街分店", text(refund, R.id.shop_name_tv));
		assertEquals("安吉白茶x1", text(refund, R.id.goods_str_tv));
		assertEquals("退货", text(refund, R.id.order_res_tv));
		assertEquals("(线上)", text(refund, R.id.order_source_tv));
		// Returns and sales are told apart by the drawable resource the status icon was created
		// from.
		assertEquals(R.drawable.wcd_order_t, icon(refund));
		View sale = row(home, 1);
		assertEquals("王芳", text(sale, R.id.ordervip_name_tv));
		assertEquals("￥1,360.00", text(sale, R.id.money_tv));
		assertEquals("(门店)", text(sale, R.id.order_source_tv));
		assertEquals(R.drawable.wcd_order_s, icon(sale));
		// Arguments follow the id order in assertTotals; the amount 1040 is the 1360 sale minus
		// the 320 return.
		assertTotals(home, "2单", "1单", "￥1,040.00", "￥100.00", "￥0.50");

		// 时段: 本年
		service.requests.clear();
		click(home, R.id.order_time_rl);
		ListView periods = popupList();
		// Period entries are maps whose "level" key holds the label; position 3 is 本年.
		assertEquals("本年", ((Map<?, ?>) periods.getItemAtPosition(3)).get("level"));
		periods.performItemClick(null, 3, 3);
		settle();
		assertEquals("本年", text(home, R.id.order_time_tv));
		assertTrue(service.requests.contains("Order/getorderlist"));
		// Still two rows, since the seeded order from 400 days ago always falls before the current
		// year.
		assertEquals(2, rows(home).getCount());

		// 开始日期: 500 天前, 含 400 天前的一单
		click(home, R.id.datefrom_et);
		until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar from = Calendar.getInstance();
		// 500 days back takes in the order from 400 days ago, which adds 680: 1040 + 680 = 1720.
		from.add(Calendar.DAY_OF_MONTH, -500);
		picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()),
				text(home, R.id.datefrom_et));
		assertEquals(3, rows(home).getCount());
		assertTotals(home, "3单", "1单", "￥1,720.00", "￥100.00", "￥0.50");

		// 门店: 全部在前, 再是保存的门店; 选东街总店
		click(home, R.id.icon_r);
		ListView shops = popupList();
		// The list holds the 全部 entry plus the two saved shops.
		assertEquals(3, shops.getCount());
		assertEquals("全部", ((ShopEntity) shops.getItemAtPosition(0)).getShop_name());
		shops.performItemClick(null, 1, 1);
		settle();
		assertEquals("东街总店订单", text(home, R.id.title));
		assertEquals(2, rows(home).getCount());
		// For 东街总店 alone, the 1360 and 680 sales make 2040, with no return, credit or rounding.
		assertTotals(home, "2单", "0单", "￥2,040.00", "￥0.00", "￥0.00");
	}

	@Test
	public void dailyNoticeOnFirstOpenOfDayOrHost() throws Exception {
		serve("test-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		settle();
		// The notice shows on the host's first home of the day.
		Dialog notice = shownDialog(R.id.close_iv);
		assertEquals("今日公告：新茶到店", ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
		notice.findViewById(R.id.close_iv).performClick();
		assertFalse(notice.isShowing());

		// Reopening home for the same host on the same day must not show it again; the loop fails
		// on any showing dialog that holds close_iv.
		click(home, R.id.slid_order_Rel);
		next(home, MyOrderActivity.class);
		settle();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing() && d.findViewById(R.id.close_iv) != null);
		}

		// A different seeded host gets the notice again.
		login("13833334444", "other88");
		settle();
		shownDialog(R.id.close_iv);
	}

	@Test
	public void sideMenuOpensEachScreen() throws Exception {
		serve("test-seed.json");
		// The avatar bytes are served at the path stored as the host's head.
		service.files.put("/Uploads/head/me.png", Base64.getDecoder().decode(AVATAR));
		service.one("hosts", "userid", "7").put("head", "/Uploads/head/me.png");
		MyOrderActivity home = login("13811112222", "secret1");
		settle();
		click(home, R.id.icon_l);
		assertTrue(home.findViewById(R.id.login_fl).isShown());
		assertEquals("清风茶社", text(home, R.id.login_status_tv));
		final ImageView avatar = (ImageView) home.findViewById(R.id.head_avatar_iv);
		// A width of 5 confirms the served image was decoded, rather than some other drawable
		// being shown.
		until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 5);

		// Each pair is a side-menu view id and the activity its click must start.
		Object[][] items = { { R.id.login_fl, PersonalInfoActivity.class }, { R.id.slid_order_Rel, MyOrderActivity.class },
				{ R.id.slid_account_Rel, TodayAccountActivity.class }, { R.id.slid_vip_Rel, MyVipActivity.class },
				{ R.id.slid_stock_Rel, InventmainActivity.class }, { R.id.slid_microtea_Rel, QRCodeActivity.class },
				{ R.id.slid_anote_tv, AnoteActivity.class }, { R.id.slid_set_tv, Set.class } };
		for (Object[] item : items) {
			click(home, (Integer) item[0]);
			started(home, (Class<?>) item[1]);
		}
		// A second tap on the left icon hides the menu.
		click(home, R.id.icon_l);
		assertFalse(home.findViewById(R.id.login_fl).isShown());
	}

	@Test
	public void backFinishesTheAppsActivities() throws Exception {
		serve("test-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		click(home, R.id.slid_order_Rel);
		MyOrderActivity again = next(home, MyOrderActivity.class);
		settle();
		// Back on the second home finishes it and the first home as well.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertTrue(home.isFinishing());
	}

	/** 订单或门店请求失败: 首页不崩溃, 加载框关掉; 另一请求的答复不当作门店存下 */
	@Test
	public void failedRequestsLeaveHomeUsable() throws Exception {
		serve("test-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		settle();
		// With the order request down, the home must still open and leave no progress dialog after
		// settling.
		service.down.add("Order/getorderlist");
		click(home, R.id.slid_order_Rel);
		MyOrderActivity failed = next(home, MyOrderActivity.class);
		settle();
		assertNoProgress();

		service.down.clear();
		service.down.add("Shop/getshoplist");
		click(failed, R.id.slid_order_Rel);
		MyOrderActivity again = next(failed, MyOrderActivity.class);
		settle();
		assertEquals(2, rows(again).getCount());
		click(again, R.id.icon_r);
		assertEquals(3, popupList().getCount());
		// With the shop request down, the popup still lists the saved shops at their places, so no
		// other reply was stored as shops.
		assertEquals("西街分店", ((ShopEntity) popupList().getItemAtPosition(2)).getShop_name());
	}

	/** 服务的订单规则: 店主, 门店, season, 日期优先于 season (缺的一端不限), 合计覆盖全部匹配 */
	@Test
	public void serviceOrderRules() throws Exception {
		serve("test-seed.json");
		// Times are yyyyMMdd followed by HHmmss.
		String old = day(-500) + "000000";
		JSONObject today = orders("shop_id", "0", "season", "0");
		// shop_id 0 with season 0 returns today's two orders, newest first.
		assertEquals("[\"2\",\"1\"]", ids(today));
		assertEquals("2", today.getString("d_count"));
		assertEquals("1", today.getString("d_back"));
		assertEquals(1040, today.getDoubleValue("d_amt"), 0.001);
		assertEquals(100, today.getDoubleValue("d_credit"), 0.001);
		assertEquals(0.5, today.getDoubleValue("d_redamt"), 0.001);

		JSONObject shop72 = orders("shop_id", "72", "season", "0");
		assertEquals("[\"2\"]", ids(shop72));
		// Shop 72 has only the 320 return, so its amount is -320.
		assertEquals(-320, shop72.getDoubleValue("d_amt"), 0.001);
		// season 3 on its own still gives today's two orders.
		assertEquals("[\"2\",\"1\"]", ids(orders("season", "3")));
		// With no fields the query is unlimited and returns all three orders.
		assertEquals("[\"2\",\"1\",\"3\"]", ids(orders()));
		// A begin date overrides season 0, and the missing end stays open, so order 3 joins.
		assertEquals("[\"2\",\"1\",\"3\"]", ids(orders("season", "0", "begintime", old)));
		// An end of yesterday with no begin returns only the old order.
		assertEquals("[\"3\"]", ids(orders("season", "0", "endtime", day(-1) + "235959")));

		JSONObject page = orders("beginnum", "1", "endnum", "1");
		// beginnum and endnum select zero-based positions 1 to 1 of [2, 1, 3], that is order 1,
		// while d_count still counts all three matches.
		assertEquals("[\"1\"]", ids(page));
		assertEquals("3", page.getString("d_count"));

		JSONObject none = orders("begintime", day(1) + "000000");
		// With no match, list comes back as an empty string rather than an array, and the totals
		// are zero.
		assertEquals("", none.getString("list"));
		assertEquals("0", none.getString("d_count"));
		assertEquals(0, none.getDoubleValue("d_amt"), 0.001);

		// state 1 is the refusal for shop 81, which does not belong to host 7.
		assertEquals(1, post("Order/getorderlist", "shop_id", "81").getIntValue("state"));
	}

	// ---------------------------------------------------------------- 帮手

	private static ListAdapter rows(MyOrderActivity home) {
		ListView list = (ListView) home.findViewById(R.id.order_lv);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(MyOrderActivity home, int i) {
		return rows(home).getView(i, null, (ListView) home.findViewById(R.id.order_lv));
	}



	private static int icon(View row) {
		// getCreatedFromResId gives the drawable resource the icon was loaded from, or 0 if it was
		// not loaded from one.
		return shadowOf(((ImageView) row.findViewById(R.id.order_status_iv)).getDrawable()).getCreatedFromResId();
	}

	private static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pub_list);
	}

	private static void assertTotals(MyOrderActivity home, String... totals) {
		int[] ids = { R.id.all_order_tv, R.id.order_ready_tv, R.id.all_money_tv, R.id.credit_tv, R.id.moling_tv };
		// totals must hold at least as many values as ids, in the same order.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(totals[i], text(home, ids[i]));
		}
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static String ids(JSONObject result) {
		List<String> ids = new ArrayList<String>();
		JSONArray list = result.getJSONArray("list");
		for (int i = 0; i < list.size(); i++) {
			ids.add(list.getJSONObject(i).getString("order_id"));
		}
		// Serializing gives a string like ["2","1"] that can be compared in one assertion.
		return JSON.toJSONString(ids);
	}

	/** 店主 7 的订单查询, 答复的 result */
	private JSONObject orders(String... fields) throws Exception {
		JSONObject reply = post("Order/getorderlist", fields);
		// state 0 means success; result holds the list and the totals.
		assertEquals(0, reply.getIntValue("state"));
		return reply.getJSONObject("result");
	}

	/** 以店主 7 的 token 直接向服务替身发请求 */
	private JSONObject post(String path, String... fields) throws Exception {
		// Fields alternate name and value and are appended without URL encoding, so values must
		// not contain & or =. An odd count throws ArrayIndexOutOfBoundsException.
		StringBuilder body = new StringBuilder("userid=7&access_token=" + Code.accessToken("13811112222", "secret1", "7"));
		for (int i = 0; i < fields.length; i += 2) {
			body.append('&').append(fields[i]).append('=').append(fields[i + 1]);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("https://mobile.teashop.example/index.php/Wtea/" + path)
				.openConnection();
		conn.setDoOutput(true);
		// Writing the body makes this a POST, since setDoOutput is set.
		conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The whole reply is copied before it is parsed as UTF-8 JSON.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return JSON.parseObject(out.toString("UTF-8"));
	}
}
