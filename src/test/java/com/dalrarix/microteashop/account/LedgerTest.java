/*
 * Drives the ledger and add-expense screens against the fixture service after logging in as the
 * seeded host. Each step that reloads the ledger is wrapped in books, which counts
 * "Out/getbooklist" requests before the step and waits for the expected number more before
 * settling, so the assertions read the refreshed list. Popups and dialogs are driven through pick,
 * which clicks a list row by position. The list and total views are read back as text through rows
 * and assertTotals. Expense cases check the new row in the service's "outs" table and how the
 * ledger totals move.
 */
package com.dalrarix.microteashop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 账本 (TodayAccountActivity) 与添加支出 (AnoteActivity).
 */
public class LedgerTest extends AppTestCase {

	@Test
	public void ledgerListsSalesExpensesAndTotals() throws Exception {
		TodayAccountActivity ledger = openLedger();
		assertEquals("全部账本", text(ledger, R.id.title));
		// Totals are profit, income and expense in that order: 1040 income minus 200 expense gives
		// 840.
		assertTotals(ledger, "￥840.00", "￥1,040.00", "￥200.00");
		// Income 1040 is the 1360 sale plus the -320 return row.
		assertEquals(Arrays.asList("1 西湖龙井 销售2斤、 退货0斤 ￥1,360.00", "2 安吉白茶 销售0盒、 退货1盒 ￥-320.00"),
				rows(ledger));

		// The spending tab reloads once and replaces the sales rows with the single seeded
		// expense.
		books(1, () -> click(ledger, R.id.spending));
		assertEquals(Arrays.asList("1 电费 ￥200.00 水电"), rows(ledger));
		assertSame(ledger.getResources().getDrawable(R.drawable.zzd_et_line_onfocus).getConstantState(),
				((ImageView) ledger.findViewById(R.id.vip_expense_iv)).getDrawable().getConstantState());

		// 时间段弹窗: 本年, 仍是支出标签
		click(ledger, R.id.account_time_set_rl);
		// Position 3 in the period list is 本年; after the reload the spending tab stays selected.
		books(1, () -> pick(popup().getContentView(), R.id.pub_list, 3));
		assertEquals("本年", text(ledger, R.id.account_time_set_tv));
		assertEquals(Arrays.asList("1 电费 ￥200.00 水电"), rows(ledger));

		// Back is sent straight through onKeyDown and must start the order home.
		ledger.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(ledger, MyOrderActivity.class);
	}

	@Test
	public void shopFilterStaysAfterDatePicked() throws Exception {
		TodayAccountActivity ledger = openLedger();
		click(ledger, R.id.icon_r);
		// Position 1 is the first shop after the leading entry, and the title switches to it.
		books(1, () -> pick(popup().getContentView(), R.id.pub_list, 1));
		assertEquals("东街总店", text(ledger, R.id.title));
		// For this shop alone, income is 1360 with no -320 return from the other shop, so profit
		// is 1360 - 200 = 1160.
		assertTotals(ledger, "￥1,160.00", "￥1,360.00", "￥200.00");

		// 开始日期改到 401 天前: 东街总店 400 天前的订单算入, 西街分店的退货仍不算
		ledger.findViewById(R.id.datefrom_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A touch-down on the date field opens its picker, so the test waits until the latest
		// dialog is a DatePickerDialog.
		until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// 401 days back puts the start before the order dated 400 days ago.
		c.add(Calendar.DAY_OF_MONTH, -401);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		books(1, () -> picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// That older order adds 680: income 1360 + 680 = 2040 and profit 2040 - 200 = 1840.
		assertTotals(ledger, "￥1,840.00", "￥2,040.00", "￥200.00");
	}

	/** 填支出表单: 金额, 西街分店, 第一种类型, 第 pay 种付款方式 */
	private static void fill(AnoteActivity anote, String money, int pay) {
		// Shop and type are chosen in turn from the dialog holding outType_lv, each opened by its
		// row. The payment method comes from the latest popup's goods_store_list.
		type(anote, R.id.note_money_et, money);
		click(anote, R.id.note_shop_rl);
		// Position 1 in the shop dialog is 西街分店, which the service stores as shop_id 72.
		pick(shownDialog(R.id.outType_lv).getWindow().getDecorView(), R.id.outType_lv, 1);
		click(anote, R.id.note_type_rl);
		pick(shownDialog(R.id.outType_lv).getWindow().getDecorView(), R.id.outType_lv, 0);
		click(anote, R.id.amount_paid_rl);
		pick(popup().getContentView(), R.id.goods_store_list, pay);
	}

	@Test
	public void expenseRecordedShowsInLedger() throws Exception {
		AnoteActivity anote = openAnote();
		assertEquals("添加支出", text(anote, R.id.title));
		// Payment position 1 shows as 银行卡 and is saved as pay_status 1.
		fill(anote, "50", 1);
		type(anote, R.id.remark_et, "茶具");
		assertEquals(Arrays.asList("西街分店", "房租", "银行卡"), Arrays.asList(text(anote, R.id.note_shop_tv),
				text(anote, R.id.note_type_tv), text(anote, R.id.amount_paid_tv)));

		// Saving starts the ledger, and two book requests must arrive before the ledger is read.
		TodayAccountActivity ledger = books(2, () -> {
			click(anote, R.id.not_save_btn);
			until(() -> shadowOf(anote).peekNextStartedActivity() != null);
			return next(anote, TodayAccountActivity.class);
		});
		assertEquals("添加支出成功", toast());
		List<JSONObject> outs = service.table("outs");
		JSONObject added = outs.get(outs.size() - 1);
		// The last row in "outs" is the one just added: shop 72, type 1 and payment 1.
		assertEquals(Arrays.asList("72", "1", "1"),
				Arrays.asList(added.getString("shop_id"), added.getString("type_id"), added.getString("pay_status")));
		books(1, () -> click(ledger, R.id.spending));
		// The new 50 expense lists ahead of the seeded 200 one.
		assertEquals(Arrays.asList("1 茶具 ￥50.00 房租", "2 电费 ￥200.00 水电"), rows(ledger));
		// Expense grows from 200 to 250, so profit falls by 50 to 790 while income stays the same.
		assertTotals(ledger, "￥790.00", "￥1,040.00", "￥250.00");
	}

	@Test
	public void refusedSaveStaysOnForm() throws Exception {
		AnoteActivity anote = openAnote();
		// An empty amount is refused on the form: the toast shows, nothing starts, and no
		// "Out/addout" request is sent.
		click(anote, R.id.not_save_btn);
		assertEquals("请输入费用金额", toast());
		settle();
		assertNull(shadowOf(anote).getNextStartedActivity());
		assertFalse(service.requests.contains("Out/addout"));

		// 服务拒绝金额 0: 仍在表单, 不打开账本
		fill(anote, "0", 0);
		// An amount of 0 gets past the form and is refused by the service, so the test waits for
		// that toast.
		click(anote, R.id.not_save_btn);
		until(() -> "请输入正确的费用金额".equals(toast()));
		settle();
		assertNull(shadowOf(anote).getNextStartedActivity());
	}

	/** 门店列表请求失败: 账本与添加支出照常, 另一请求的答复不当作门店存下 */
	@Test
	public void shopListFailureKeepsSavedShops() throws Exception {
		MyOrderActivity home = home();
		// Marking "Shop/getshoplist" as down makes that request fail while the others still
		// answer.
		service.down.add("Shop/getshoplist");
		TodayAccountActivity ledger = books(2, () -> {
			click(home, R.id.slid_account_Rel);
			return next(home, TodayAccountActivity.class);
		});
		assertTotals(ledger, "￥840.00", "￥1,040.00", "￥200.00");
		click(ledger, R.id.icon_r);
		// The shop popup still has three entries: the leading one plus the two shops saved at
		// login.
		assertEquals(3, ((ListView) popup().getContentView().findViewById(R.id.pub_list)).getCount());

		// The home is still the caller here, so the add-expense screen is started from it.
		click(home, R.id.slid_anote_tv);
		AnoteActivity anote = next(home, AnoteActivity.class);
		settle();
		click(anote, R.id.note_shop_rl);
		pick(shownDialog(R.id.outType_lv).getWindow().getDecorView(), R.id.outType_lv, 1);
		// Position 1 still resolves to 西街分店 from the shops saved earlier.
		assertEquals("西街分店", text(anote, R.id.note_shop_tv));
	}

	@Test
	public void paymentPopupShowsOnFirstTap() throws Exception {
		// A single tap on the payment row must already show the popup with its list.
		AnoteActivity anote = openAnote();
		click(anote, R.id.amount_paid_rl);
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		assertNotNull(pop.getContentView().findViewById(R.id.goods_store_list));
	}

	/** 登录, 点首页侧栏的 "账本" */
	private TodayAccountActivity openLedger() throws Exception {
		MyOrderActivity home = home();
		// Opening the ledger is expected to produce two book requests.
		return books(2, () -> {
			click(home, R.id.slid_account_Rel);
			return next(home, TodayAccountActivity.class);
		});
	}

	/** 登录, 点首页侧栏的 "记一笔" */
	private AnoteActivity openAnote() throws Exception {
		MyOrderActivity home = home();
		click(home, R.id.slid_anote_tv);
		AnoteActivity anote = next(home, AnoteActivity.class);
		// Settling lets the form finish its startup work before the caller touches it.
		settle();
		return anote;
	}

	private MyOrderActivity home() throws Exception {
		serve("test-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		settle();
		return home;
	}

	/** 做一步, 等到账本的 n 个请求到了服务, 回调也都运行了 (https 的握手可能长于 settle 的静默期) */
	private <T> T books(int n, Supplier<T> step) {
		// The count is taken before the step so that requests the step sends are counted. until
		// waits for n more, and settle then drains the callbacks.
		int before = bookRequests();
		T result = step.get();
		until(() -> bookRequests() >= before + n);
		settle();
		return result;
	}

	private void books(int n, Runnable step) {
		// The step is wrapped in a Supplier that returns null, so both overloads share the same
		// waiting.
		books(n, () -> {
			step.run();
			return null;
		});
	}

	private int bookRequests() {
		// Collections.frequency walks the list, so it runs while holding the list's own monitor.
		synchronized (service.requests) {
			return Collections.frequency(service.requests, "Out/getbooklist");
		}
	}

	private static PopupWindow popup() {
		// This is the latest popup recorded for the application, so callers open the popup right
		// before using it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void pick(android.view.View root, int listId, int position) {
		ListView list = (ListView) root.findViewById(listId);
		// A fresh row view is built from the adapter, and the position is passed as both position
		// and id, so the item-click listener sees it as a tap on that row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}


	private static void assertTotals(TodayAccountActivity ledger, String profit, String income, String pay) {
		assertEquals(Arrays.asList(profit, income, pay), Arrays.asList(text(ledger, R.id.account_profit_tv),
				text(ledger, R.id.account_income_tv), text(ledger, R.id.account_pay_tv)));
	}

	/** 账本列表各行的文字, 以空格相连 */
	private static List<String> rows(TodayAccountActivity ledger) {
		ListView list = (ListView) ledger.findViewById(R.id.today_account_list);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so rows are read from the
		// wrapped adapter, whose positions leave out headers.
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row's text views sit under its first child. Their texts are joined with single
			// spaces, for example "1 电费 ￥200.00 水电".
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
