/*
 * Exercises the member screens end to end against the member seed: listing, sorting and searching
 * members, calling or texting one, paging through a member's purchase records, and adding or
 * editing a member. openVips logs in and opens the member list. It keeps the screen's
 * ActivityController in the vips field, so a test can later pause and resume the screen to force a
 * reload. The list helpers unwrap the HeaderViewListAdapter so that row indexes start at the first
 * member. The picker helpers drive the level and region popups and assert what they write back
 * into the form.
 */
package com.dalrarix.microteashop.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSONObject;
import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemVipMyEntity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.module.vip.activity.AddVipActivity;
import com.dalrarix.microteashop.module.vip.activity.EditVipActivity;
import com.dalrarix.microteashop.module.vip.activity.MyVipActivity;
import com.dalrarix.microteashop.module.vip.activity.VipSellListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import teaservice.Service;

/**
 * 会员: 列表与排序、联系会员、消费记录、添加、编辑 (种子 vip-seed.json).
 */
public class VipTest extends AppTestCase {

	/**
	 * Set by openVips; addMember pauses and resumes it to check that the list reloads with the new
	 * member.
	 */
	private ActivityController<MyVipActivity> vips;

	@Test
	public void listSortAndSearchMembers() throws Exception {
		MyVipActivity vip = openVips();
		assertEquals(Arrays.asList("李雷", "张伟", "王芳"), names(vip));
		View row = row(vip.findViewById(R.id.vip_my_lv), 2);
		assertEquals("王芳", text(row, R.id.vip_name));
		assertEquals("(金卡会员)", text(row, R.id.vip_level));
		assertEquals("13900000001", text(row, R.id.vip_mobile));
		// The expected date is formatted from the current day at run time, so this holds only
		// while the row shows today's date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.activity_time));
		assertEquals("￥1,630.00", text(row, R.id.pay_total));
		assertEquals("爱喝龙井", text(row, R.id.vip_remark));
		assertEquals("3", text(vip, R.id.footer_sum_tv));
		assertEquals("￥4,630.00", text(vip, R.id.vip_totalconsumption_tv));
		assertEquals("92.67%", text(vip, R.id.vip_contributionratio_tv));

		// The first click on a sort button gives ascending order and the second descending, and
		// the arrow image follows the direction.
		sort(vip, R.id.vip_new_patronize_btn, "李雷", "张伟", "王芳");
		assertIcon(vip, R.id.vip_new_patronize1_iv, R.drawable.list_asc1);
		sort(vip, R.id.vip_new_patronize_btn, "王芳", "张伟", "李雷");
		assertIcon(vip, R.id.vip_new_patronize1_iv, R.drawable.list_desc1);
		sort(vip, R.id.vip_expense_btn, "李雷", "王芳", "张伟");
		assertIcon(vip, R.id.vip_expense1_iv, R.drawable.list_asc1);
		// Switching to another column resets the previous column's arrow to the neutral sort icon
		// and moves the focused underline to the new column.
		assertIcon(vip, R.id.vip_new_patronize1_iv, R.drawable.list_sort);
		assertIcon(vip, R.id.vip_expense_iv, R.drawable.zzd_et_line_onfocus);
		assertIcon(vip, R.id.vip_new_patronize_iv, R.drawable.zzd_et_line_offfocus);
		sort(vip, R.id.vip_expense_btn, "张伟", "王芳", "李雷");
		assertIcon(vip, R.id.vip_expense1_iv, R.drawable.list_desc1);

		// Search matches on a name fragment and also on part of a mobile number.
		type(vip, R.id.search_myvip_et, "王");
		assertEquals(Arrays.asList("王芳"), names(vip));
		type(vip, R.id.search_myvip_et, "1860");
		assertEquals(Arrays.asList("张伟"), names(vip));
	}

	@Test
	public void callOrMessageMember() throws Exception {
		MyVipActivity vip = openVips();
		// Row 0's call option starts an ACTION_CALL intent for that member's number; row 1's
		// message option starts an ACTION_SENDTO intent with an smsto address.
		option(vip, 0, R.id.vip_call);
		Intent call = shadowOf(vip).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:15800000002", call.getDataString());
		option(vip, 1, R.id.vip_msg);
		Intent msg = shadowOf(vip).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, msg.getAction());
		assertEquals("smsto:18600000003", msg.getDataString());
	}

	@Test
	public void purchaseRecordsMarkRefundsAndLoadMore() throws Exception {
		MyVipActivity vip = openVips();
		option(vip, 2, R.id.vip_wechat);
		VipSellListActivity sell = next(vip, VipSellListActivity.class);
		until(() -> text(sell, R.id.all_viporder_tv).length() > 0); // https: 连接可能慢于 settle 的静默期
		assertEquals("王芳", text(sell, R.id.vipsell_name_tv));
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// Both date fields start at today, written with slashes, unlike the dashes used in the
		// member list.
		assertEquals(today, text(sell, R.id.datefrom_et));
		assertEquals(today, text(sell, R.id.dateto_et));
		assertEquals("11", text(sell, R.id.all_viporder_tv));
		assertEquals("1", text(sell, R.id.order_vipready_tv));
		assertEquals("￥950.00", text(sell, R.id.all_vipmoney_tv));

		AbPullListView orders = sell.findViewById(R.id.order_lv);
		// The wrapped adapter holds only order rows; the first page shows 10 of the 11 orders.
		assertEquals(10, rows(orders).getCount());
		View refund = row(orders, 0);
		// Row 0 is a refund, so it gets the refund status icon and its amount is drawn in the
		// account_year color; row 1 shows the other status icon.
		assertIcon(refund, R.id.order_status_iv, R.drawable.wcd_order_t);
		assertEquals(sell.getResources().getColor(R.color.account_year),
				((TextView) refund.findViewById(R.id.money_tv)).getCurrentTextColor());
		assertIcon(row(orders, 1), R.id.order_status_iv, R.drawable.wcd_order_s);

		// The first footer click loads the eleventh order; the second finds none and only shows
		// the end toast.
		orders.getFooterView().performClick();
		settle();
		assertEquals(11, rows(orders).getCount());
		orders.getFooterView().performClick();
		settle();
		assertEquals("消费记录已经加载完成", toast());
		assertEquals(11, rows(orders).getCount());

		// 起始日期改到 400 天前: 旧的一单也算进来
		long now = SystemClock.uptimeMillis();
		// The field is driven by an ACTION_DOWN touch at (1, 1) rather than a click, and the
		// picker dialog is then awaited.
		sell.findViewById(R.id.datefrom_et).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -400);
		// Calendar months are zero based, and updateDate takes them the same way, so the values
		// pass straight through.
		picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(from.getTime()), text(sell, R.id.datefrom_et));
		// Widening the range counts 12 orders, but the list reloads to its first page of 10.
		assertEquals("12", text(sell, R.id.all_viporder_tv));
		assertEquals(10, rows(orders).getCount());

		// 刷新、加载更多失败或被拒绝: 表头表尾不再转, 之后还能再刷新
		TextView header = (TextView) ((ViewGroup) orders.getAdapter().getView(0, null, orders)).getChildAt(0);
		// With the order route down, both a refresh and a load-more fail, and the header and
		// footer labels must fall back to their idle text.
		service.down.add("Order/getorderlist");
		header.performClick();
		settle();
		assertEquals("下拉刷新", header.getText().toString());
		orders.getFooterView().performClick();
		settle();
		assertEquals("加载更多", ((TextView) orders.getFooterView()).getText().toString());
		service.down.clear();
		// routes.put returns the previous handler, which is kept in list so the real route can be
		// restored after the refusal case.
		Service.Handler list = service.routes.put("Order/getorderlist", req -> {
			// A refusal is a reply carrying an error code and message, which differs from the
			// failed connection above.
			throw new Service.Refuse(1, "暂无数据");
		});
		header.performClick();
		settle();
		assertEquals("下拉刷新", header.getText().toString());
		service.routes.put("Order/getorderlist", list);
		header.performClick();
		settle();
		// After the route is restored, a refresh succeeds and shows the first page of 10 again.
		assertEquals(10, rows(orders).getCount());
		assertEquals("下拉刷新", header.getText().toString());
	}

	@Test
	public void addMember() throws Exception {
		MyVipActivity vip = openVips();
		click(vip, R.id.add_vip_iv);
		AddVipActivity add = next(vip, AddVipActivity.class);
		settle();
		assertEquals("添加会员", text(add, R.id.title));
		type(add, R.id.vip_name_et, "韩梅");
		// A ten-digit mobile is rejected on the device with a toast, and the form stays open.
		type(add, R.id.vip_mobile_et, "1590000000");
		click(add, R.id.add_vip_btn);
		assertEquals("手机号必须为11位", toast());
		assertFalse(add.isFinishing());
		type(add, R.id.vip_addwrite_tv, "长江路8号");

		// The head photo is picked before the other fields; the stored head path checked at the
		// end must come from it.
		pickPhoto(add, R.id.vip_head_iv);
		settle();
		pickRegion(add, R.id.vip_address_tv);
		pickLevel(add, R.id.vip_level_tv, R.id.vip_discount_tv);
		assertLevelRowOpens(add, R.id.vip_level_rl);

		// 服务拒绝 (手机号已是会员): 界面留着, 填的内容还在
		refusedTakenMobile(add, R.id.vip_mobile_et, R.id.add_vip_btn);
		assertEquals("韩梅", text(add, R.id.vip_name_et));

		type(add, R.id.vip_mobile_et, "17900000005");
		click(add, R.id.add_vip_btn);
		settle();
		assertEquals("添加会员成功", toast());
		assertTrue(add.isFinishing());
		// The service stores the new member under the accepted mobile; level id 2 is the second
		// level chosen in pickLevel.
		JSONObject added = service.one("vips", "mobile", "17900000005");
		assertEquals("韩梅", added.getString("username"));
		assertEquals("2", added.getString("vip_levelid"));
		assertEquals("长江路8号", added.getString("address"));
		// head holds a server path under the head upload folder, and areaid is non-empty once a
		// region has been confirmed.
		assertTrue(added.getString("head").startsWith("/Uploads/head/"));
		assertTrue(added.getString("areaid").length() > 0);

		// Pausing and resuming the kept controller makes the list screen load again, so the new
		// member appears.
		vips.pause().resume();
		settle();
		assertTrue(names(vip).contains("韩梅"));
	}

	/** 服务拒绝已是会员的手机号: 界面留着 */
	private void refusedTakenMobile(Activity screen, int mobileId, int buttonId) {
		// This mobile belongs to a seeded member, so the service refuses it with the taken-mobile
		// message.
		type(screen, mobileId, "13900000001");
		click(screen, buttonId);
		settle();
		assertEquals("该手机号已是会员", toast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void editChangesTheMemberAndAddsNone() throws Exception {
		serve("vip-seed.json");
		login("13811112222", "secret1");
		settle();
		// The edit screen is built directly with the vip_id extra of an existing member instead of
		// being reached through the list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVipActivity.class).putExtra("vip_id", "2");
		EditVipActivity edit = Robolectric.buildActivity(EditVipActivity.class, intent).setup().get();
		settle();
		assertEquals("编辑会员", text(edit, R.id.title));
		type(edit, R.id.vipedit_name_et, "李雷雷");
		type(edit, R.id.vipedit_addwrite_tv, "新街口1号");
		pickRegion(edit, R.id.vipedit_address_tv);
		pickLevel(edit, R.id.vipedit_level_tv, R.id.vipedit_discount_tv);
		assertLevelRowOpens(edit, R.id.vipedit_level_rl);
		refusedTakenMobile(edit, R.id.vipedit_mobile_et, R.id.edit_vip_btn);

		type(edit, R.id.vipedit_mobile_et, "19900000022");
		click(edit, R.id.edit_vip_btn);
		settle();
		assertEquals("编辑会员成功", toast());
		assertTrue(edit.isFinishing());
		JSONObject member = service.one("vips", "vip_id", "2");
		assertEquals("李雷雷", member.getString("username"));
		assertEquals("19900000022", member.getString("mobile"));
		assertEquals("新街口1号", member.getString("address"));
		// The level stays 2 because pickLevel chooses the second level, the gold one.
		assertEquals("2", member.getString("vip_levelid"));
		// The table still holds 4 members and no add request was sent, so saving updated the row
		// in place.
		assertEquals(4, service.table("vips").size());
		assertFalse(service.requests.contains("Vip/addvip"));
	}

	// ---------------------------------------------------------------- helpers

	/** 登录, 从首页侧边菜单打开我的会员 */
	private MyVipActivity openVips() throws Exception {
		serve("vip-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		home.findViewById(R.id.slid_vip_Rel).performClick();
		// The intent launched by the menu click is used to build the activity through Robolectric,
		// which keeps a controller for later lifecycle calls.
		vips = Robolectric.buildActivity(MyVipActivity.class, started(home, MyVipActivity.class)).setup();
		settle();
		return vips.get();
	}

	private static ListAdapter rows(ListView lv) {
		// The list wraps its adapter for header and footer views; unwrapping gives indexes that
		// start at the first member. The cast fails if the adapter is not wrapped.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView lv, int i) {
		return rows(lv).getView(i, null, lv);
	}

	private static List<String> names(MyVipActivity vip) {
		ListAdapter rows = rows(vip.findViewById(R.id.vip_my_lv));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(((ItemVipMyEntity) rows.getItem(i)).getUsername());
		}
		return names;
	}

	private void sort(MyVipActivity vip, int button, String... expected) {
		click(vip, button);
		settle();
		assertEquals(Arrays.asList(expected), names(vip));
	}

	/** 点会员行, 再点弹出的操作 */
	private static void option(MyVipActivity vip, int i, int optionId) {
		ListView lv = vip.findViewById(R.id.vip_my_lv);
		int pos = i + lv.getHeaderViewsCount();
		// The real row view is passed with a position shifted past the headers, as a tap would
		// supply.
		lv.performItemClick(row(lv, i), pos, pos);
		shownDialog(optionId).findViewById(optionId).performClick();
	}

	/** 第一次点级别就弹出本店的级别 (显示折扣), 选第二个 */
	private static void pickLevel(Activity activity, int levelId, int discountId) {
		click(activity, levelId);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView lv = pop.getContentView().findViewById(R.id.clerk_lv);
		// Index 1 of the level popup is the gold level, whose row shows discount 9.
		View gold = lv.getAdapter().getView(1, null, lv);
		assertEquals("9", text(gold, R.id.vip_discount_tv));
		lv.performItemClick(gold, 1, 1);
		// Choosing a level closes the popup and fills both the level field and the discount field.
		assertFalse(pop.isShowing());
		assertEquals("金卡会员", text(activity, levelId));
		assertEquals("9", text(activity, discountId));
	}

	/** 点级别那一行也弹出级别 */
	private static void assertLevelRowOpens(Activity activity, int rowId) {
		click(activity, rowId);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Dismissing the popup stops a later check from treating it as the latest popup.
		pop.dismiss();
	}

	/** 第一次点地区就弹出省市县, 确定后显示所选的 */
	private static void pickRegion(Activity activity, int regionId) {
		click(activity, regionId);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View v = pop.getContentView();
		String region = "";
		for (int id : new int[] { R.id.spin_province, R.id.spin_city, R.id.spin_county }) {
			// The label must equal the selected province, city and county joined with no
			// separator.
			region += ((Spinner) v.findViewById(id)).getSelectedItem();
		}
		v.findViewById(R.id.ok_btn).performClick();
		assertFalse(pop.isShowing());
		assertEquals(region, text(activity, regionId));
	}

	private static void assertIcon(Activity activity, int id, int drawable) {
		// This overload searches from the decor view, so the same check works for list rows
		// through the View overload.
		assertIcon(activity.getWindow().getDecorView(), id, drawable);
	}

	private static void assertIcon(View parent, int id, int drawable) {
		assertEquals(drawable, shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId());
	}


}
