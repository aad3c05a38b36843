package com.dalrarix.microteashop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.module.account.activity.TodayAccountActivity;
import com.dalrarix.microteashop.module.anote.activity.AnoteActivity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** 账本 (TodayAccountActivity) 与添加支出 (AnoteActivity) */
public class LedgerTest extends AppTestCase {

	@Test
	public void ledgerListsSalesExpensesAndTotals() throws Exception {
		TodayAccountActivity ledger = open(R.id.slid_account_Rel, TodayAccountActivity.class);
		assertEquals("全部账本", text(ledger, R.id.title));
		long t0 = System.currentTimeMillis();
		try { until(() -> text(ledger, R.id.account_profit_tv).length() > 0 || toast() != null); } catch (AssertionError e) { System.out.println("DEBUG timeout"); for (java.util.Map.Entry<Thread, StackTraceElement[]> en : Thread.getAllStackTraces().entrySet()) { StringBuilder sb = new StringBuilder("DEBUG THREAD " + en.getKey().getName()); for (StackTraceElement el : en.getValue()) sb.append("\n   ").append(el); System.out.println(sb); } }
		System.out.println("DEBUG " + (System.currentTimeMillis() - t0) + " " + service.requests + " toast=" + toast() + " " + org.robolectric.shadows.ShadowToast.shownToastCount());
		assertTotals(ledger, "￥840.00", "￥1,040.00", "￥200.00");
		assertEquals(Arrays.asList("1 西湖龙井 销售2斤、 退货0斤 ￥1,360.00", "2 安吉白茶 销售0盒、 退货1盒 ￥-320.00"),
				rows(ledger));

		click(ledger, R.id.spending);
		settle();
		assertEquals(Arrays.asList("1 电费 ￥200.00 水电"), rows(ledger));
		assertSame(ledger.getResources().getDrawable(R.drawable.zzd_et_line_onfocus).getConstantState(),
				((ImageView) ledger.findViewById(R.id.vip_expense_iv)).getDrawable().getConstantState());

		// 时间段弹窗: 本年, 仍是支出标签
		click(ledger, R.id.account_time_set_rl);
		pick((ListView) popup().getContentView().findViewById(R.id.pub_list), 3);
		settle();
		assertEquals("本年", text(ledger, R.id.account_time_set_tv));
		assertEquals(Arrays.asList("1 电费 ￥200.00 水电"), rows(ledger));

		ledger.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MyOrderActivity.class.getName(),
				shadowOf(ledger).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shopFilterStaysAfterDatePicked() throws Exception {
		TodayAccountActivity ledger = open(R.id.slid_account_Rel, TodayAccountActivity.class);
		click(ledger, R.id.icon_r);
		pick((ListView) popup().getContentView().findViewById(R.id.pub_list), 1);
		settle();
		assertEquals("东街总店", text(ledger, R.id.title));
		assertTotals(ledger, "￥1,160.00", "￥1,360.00", "￥200.00");

		// 开始日期改到 401 天前: 东街总店 400 天前的订单也算入, 西街分店的退货仍不算
		ledger.findViewById(R.id.datefrom_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -401);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTotals(ledger, "￥1,840.00", "￥2,040.00", "￥200.00");
		assertEquals("东街总店", text(ledger, R.id.title));
	}

	@Test
	public void expenseRecordedShowsInLedger() throws Exception {
		AnoteActivity anote = open(R.id.slid_anote_tv, AnoteActivity.class);
		assertEquals("添加支出", text(anote, R.id.title));
		type(anote, R.id.note_money_et, "50");
		click(anote, R.id.note_shop_rl);
		pick((ListView) shownDialog(R.id.outType_lv).findViewById(R.id.outType_lv), 1);
		click(anote, R.id.note_type_rl);
		pick((ListView) shownDialog(R.id.outType_lv).findViewById(R.id.outType_lv), 0);
		click(anote, R.id.amount_paid_rl);
		pick((ListView) popup().getContentView().findViewById(R.id.goods_store_list), 1);
		type(anote, R.id.remark_et, "茶具");
		assertEquals(Arrays.asList("西街分店", "房租", "银行卡"), Arrays.asList(text(anote, R.id.note_shop_tv),
				text(anote, R.id.note_type_tv), text(anote, R.id.amount_paid_tv)));

		click(anote, R.id.not_save_btn);
		TodayAccountActivity ledger = next(anote, TodayAccountActivity.class);
		settle();
		assertEquals("添加支出成功", toast());
		List<JSONObject> outs = service.table("outs");
		JSONObject added = outs.get(outs.size() - 1);
		assertEquals(Arrays.asList("72", "1", "1"),
				Arrays.asList(added.getString("shop_id"), added.getString("type_id"), added.getString("pay_status")));
		click(ledger, R.id.spending);
		settle();
		assertEquals(Arrays.asList("1 茶具 ￥50.00 房租", "2 电费 ￥200.00 水电"), rows(ledger));
		assertTotals(ledger, "￥790.00", "￥1,040.00", "￥250.00");
	}

	@Test
	public void saveWithoutAmountIsRefused() throws Exception {
		AnoteActivity anote = open(R.id.slid_anote_tv, AnoteActivity.class);
		click(anote, R.id.not_save_btn);
		assertEquals("请输入费用金额", toast());
		settle();
		assertNull(shadowOf(anote).getNextStartedActivity());
		assertFalse(service.requests.contains("Out/addout"));
	}

	@Test
	public void paymentPopupShowsOnFirstTap() throws Exception {
		AnoteActivity anote = open(R.id.slid_anote_tv, AnoteActivity.class);
		click(anote, R.id.amount_paid_rl);
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		assertTrue(pop.getContentView().findViewById(R.id.goods_store_list) != null);
	}

	/** 登录, 点首页侧栏的一项, 打开它的界面 */
	private <T extends Activity> T open(int menuItem, Class<T> type) throws Exception {
		serve("test-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		settle();
		home.findViewById(menuItem).performClick();
		T screen = next(home, type);
		settle();
		return screen;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void assertTotals(TodayAccountActivity ledger, String profit, String income, String pay) {
		assertEquals(Arrays.asList(profit, income, pay), Arrays.asList(text(ledger, R.id.account_profit_tv),
				text(ledger, R.id.account_income_tv), text(ledger, R.id.account_pay_tv)));
	}

	/** 账本列表各行的文字, 以空格相连 */
	private static List<String> rows(TodayAccountActivity ledger) {
		ListView list = (ListView) ledger.findViewById(R.id.today_account_list);
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewGroup row = (ViewGroup) ((ViewGroup) adapter.getView(i, null, list)).getChildAt(0);
			StringBuilder line = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) {
				line.append(j == 0 ? "" : " ").append(((TextView) row.getChildAt(j)).getText());
			}
			rows.add(line.toString());
		}
		return rows;
	}
}
