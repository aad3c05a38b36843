/*
 * Covers the settings area and two web pages: logging out, editing a member level, the stock alert
 * threshold, feedback, the about page with its version check and contact options, the
 * micro-activity list with its detail page, and the micro tea shop page. openSet seeds the
 * service, logs in and opens settings from the side menu; most tests start there and move to a
 * child screen. Several tests first make a request fail through failsThenBack, then repeat the
 * action once the service answers. They check both the local cache and the service tables.
 */
package com.dalrarix.microteashop.vipset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.module.vipset.activity.CommonVipActivity;
import com.dalrarix.microteashop.module.vipset.activity.Feedback;
import com.dalrarix.microteashop.module.vipset.activity.InventoryAlertSet;
import com.dalrarix.microteashop.module.vipset.activity.Set;
import com.dalrarix.microteashop.module.vipset.activity.ShopPalm;
import com.dalrarix.microteashop.module.vipset.activity.VipSetActivity;
import com.dalrarix.microteashop.module.weiactivite.acticity.EventDetailsActivity;
import com.dalrarix.microteashop.module.weiactivite.acticity.WeiboEventActivity;
import com.dalrarix.microteashop.module.weitea.activity.MicroTeaShopActivity;
import com.dalrarix.microteashop.utils.SP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 设置、退出登录、微活动、微茶店页面 */
public class SettingsTest extends AppTestCase {

	/** 登录, 从首页侧滑菜单进入设置 */
	private Set openSet() throws Exception {
		serve("test-seed.json");
		MyOrderActivity home = login("13811112222", "secret1");
		home.findViewById(R.id.slid_set_tv).performClick();
		return next(home, Set.class);
	}

	@Test
	public void logOutAsksThenOpensLogin() throws Exception {
		Set set = openSet();
		click(set, R.id.set_exit_tv);
		// Cancelling the exit dialog closes it and leaves settings open.
		Dialog exit = shownDialog(R.id.cancel_exit);
		exit.findViewById(R.id.cancel_exit).performClick();
		assertFalse(exit.isShowing());
		assertFalse(set.isFinishing());

		click(set, R.id.set_exit_tv);
		shownDialog(R.id.exit).findViewById(R.id.exit).performClick();
		next(set, LoginActivity.class);
		assertTrue(set.isFinishing());
		// Element 2 of the stored login values is emptied, and a freshly built home screen shows
		// the logged-out label.
		assertEquals("", SP.getMobileAndPassword(set)[2]);
		MyOrderActivity home = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		assertEquals("未登录", text(home, R.id.login_status_tv));
	}

	@Test
	public void editMemberLevel() throws Exception {
		Set set = openSet();
		click(set, R.id.vip_set_rl);
		VipSetActivity levels = next(set, VipSetActivity.class);
		ListView list = (ListView) levels.findViewById(R.id.vip_setlist_lv);
		// Waits for both seeded levels before clicking the second one, the gold level.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		CommonVipActivity edit = next(levels, CommonVipActivity.class);
		assertEquals("金卡会员", text(edit, R.id.set_grade_tv));
		assertEquals("9", text(edit, R.id.set_discount_tv));
		assertEquals("5000", text(edit, R.id.set_qualification_standard_tv));
		assertEquals("六月", text(edit, R.id.set_lost_warning_tv));

		// 空的等级名称被拒绝; 不是数字的折扣由服务拒绝
		type(edit, R.id.set_grade_tv, "");
		// The empty name is caught on the device, so the toast is checked at once without waiting.
		click(edit, R.id.save_set_btn);
		assertEquals("请输入等级", toast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.set_grade_tv, "钻石会员");
		type(edit, R.id.set_discount_tv, "九折");
		click(edit, R.id.save_set_btn);
		// The non-numeric discount goes to the service, so its refusal toast is awaited, and the
		// stored level name stays unchanged.
		until(() -> "折扣必须是数字".equals(toast()));
		assertFalse(edit.isFinishing());
		assertEquals("金卡会员", service.one("levels", "level_id", "2").getString("level_name"));

		// The refused screen stays open, so the level is opened again from the list to get a fresh
		// edit screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		edit = next(levels, CommonVipActivity.class);
		type(edit, R.id.set_grade_tv, "钻石会员");
		type(edit, R.id.set_discount_tv, "8.5");
		click(edit, R.id.set_lost_warning_tv);
		ListView lost = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.clerk_lv);
		// Position 2 of the lost-warning popup is the three-month entry, which is stored as
		// level_lost 3.
		lost.performItemClick(null, 2, 2);
		assertEquals("三月", text(edit, R.id.set_lost_warning_tv));
		click(edit, R.id.save_set_btn);
		until(() -> "保存成功".equals(toast()));
		assertTrue(edit.isFinishing());
		JSONObject level = service.one("levels", "level_id", "2");
		// Joining the three stored fields checks the new discount, the lost period and the
		// unchanged upgrade threshold in one assertion.
		assertEquals("8.5/3/5000", level.getString("level_discount") + "/" + level.getString("level_lost") + "/"
				+ level.getString("level_upgrade"));

		click(set, R.id.vip_set_rl);
		// Opening the levels list again confirms that the renamed level is read back from the
		// service.
		VipSetActivity again = next(set, VipSetActivity.class);
		ListView againList = (ListView) again.findViewById(R.id.vip_setlist_lv);
		until(() -> againList.getAdapter() != null && againList.getAdapter().getCount() == 2);
		assertEquals("钻石会员", text(againList.getAdapter().getView(1, null, againList), R.id.vip_name_set));
	}

	@Test
	public void stockAlertIsSavedAndReturned() throws Exception {
		Set set = openSet();
		click(set, R.id.goods_notify_rl);
		InventoryAlertSet alert = next(set, InventoryAlertSet.class);
		assertEquals("库存预警", text(alert, R.id.title));
		// The seeded threshold is 5 before editing.
		assertEquals("5", text(alert, R.id.input_goods_notify));
		type(alert, R.id.input_goods_notify, "8");
		// 请求失败: 不崩溃, 界面留着, 进度框关闭
		failsThenBack("User/edituser", alert, R.id.goods_notify_confirm);
		// After the failure the cached threshold is still 5; only the successful save changes it
		// to 8.
		assertEquals("5", SP.getUserExtra(alert).getGoods_alert());
		click(alert, R.id.goods_notify_confirm);
		until(() -> alert.isFinishing());
		assertEquals("设置成功", toast());
		assertEquals("8", SP.getUserExtra(alert).getGoods_alert());

		// 再次登录, User/getother 带回新的数量
		UserExtraEntity extra = SP.getUserExtra(alert);
		// Writing 0 to the local cache first means the 8 seen after login can only come from the
		// service reply.
		extra.setGoods_alert("0");
		SP.saveUserExtra(alert, extra);
		login("13811112222", "secret1");
		assertEquals("8", SP.getUserExtra(alert).getGoods_alert());
	}

	@Test
	public void feedbackIsCheckedAndSent() throws Exception {
		Set set = openSet();
		click(set, R.id.feedback_rl);
		Feedback feedback = next(set, Feedback.class);
		// Submitting empty text is rejected with a toast, and no request is sent.
		click(feedback, R.id.confirm);
		assertEquals("请评价我们的服务", toast());
		settle();
		assertFalse(service.requests.contains("User/edituser"));

		// 请求失败: 不崩溃, 界面和写下的内容都留着
		type(feedback, R.id.input_feedback, "很好");
		failsThenBack("User/edituser", feedback, R.id.confirm);
		assertEquals("很好", text(feedback, R.id.input_feedback));

		StringBuilder words = new StringBuilder();
		// Builds 201 digits, one over the limit: the field keeps the first 200 and warns, and the
		// service stores exactly those 200.
		for (int i = 0; i < 201; i++) {
			words.append(i % 10);
		}
		type(feedback, R.id.input_feedback, words.toString());
		assertEquals("最多输入200个字", toast());
		assertEquals(200, text(feedback, R.id.input_feedback).length());
		click(feedback, R.id.confirm);
		until(() -> "感谢您的评论".equals(toast()));
		assertTrue(feedback.isFinishing());
		assertEquals(words.substring(0, 200), service.table("feeds").get(0).getString("feed_content"));
	}

	@Test
	public void aboutChecksVersionAndCalls() throws Exception {
		Set set = openSet();
		click(set, R.id.about_zzd_title);
		ShopPalm palm = next(set, ShopPalm.class);
		assertTrue(text(palm, R.id.plam_notice_tv).contains("0330"));

		// 请求失败: 不崩溃, 进度框关闭
		failsThenBack("System/softupdate", palm, R.id.upgrade);

		// With the service reporting no newer version, the check only toasts; raising ver_num to
		// 0331 makes the next check offer an update.
		click(palm, R.id.upgrade);
		until(() -> "微茶店已是最新版本！".equals(toast()));
		service.config().put("ver_num", "0331");
		click(palm, R.id.upgrade);
		// ProgressDialog is itself an AlertDialog, so the wait skips it to reach the update
		// prompt.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 0331，是否立即更新？", String.valueOf(shadowOf(update).getMessage()));
		// Accepting the prompt starts a view intent for the download address.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> shadowOf(palm).peekNextStartedActivity() != null);
		assertEquals("http://mobile.vendor-a.example/soft/app4.1.apk",
				shadowOf(palm).getNextStartedActivity().getData().toString());

		// The agreement entry opens a page whose address ends with the agreement file; contact
		// opens a dialog whose call entry starts an ACTION_CALL intent.
		click(palm, R.id.agreement);
		assertTrue(shadowOf(palm).getNextStartedActivity().getData().toString().endsWith("wcdagreement.html"));
		click(palm, R.id.contact_us);
		shownDialog(R.id.call).findViewById(R.id.call).performClick();
		Intent call = shadowOf(palm).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertTrue(call.getData().toString().startsWith("tel:"));
	}

	@Test
	public void microActivitiesListAndDetails() throws Exception {
		serve("test-seed.json");
		// Two activities are added, for hosts 70 and 80. The list shows two rows: the seeded one
		// first, then the inserted host 70 one, so the host 80 activity is left out.
		service.insert("actives", JSONObject.parseObject("{active_id:'2',host_id:'70',active_title:'新茶上市',"
				+ "active_content:'明前龙井',active_pic:'',active_type:'2',begin_time:'2020-01-01',end_time:'2020-01-31',"
				+ "shop_name:'西街分店',host_star:'5'}"));
		service.insert("actives", JSONObject.parseObject("{active_id:'3',host_id:'80',active_title:'别家活动',"
				+ "active_content:'',active_pic:'',active_type:'1',begin_time:'2020-02-01',end_time:'2020-02-02',shop_name:'别家店',host_star:'1'}"));
		login("13811112222", "secret1");
		WeiboEventActivity events = Robolectric.buildActivity(WeiboEventActivity.class).setup().get();
		ListView list = (ListView) events.findViewById(R.id.wei_lv);
		until(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("品鉴会", text(first, R.id.active_title));
		assertEquals("东街总店", text(first, R.id.host_company));
		assertEquals("促销", text(first, R.id.active_type));
		// The seeded row's dates are only checked for shape, while the inserted row's range is
		// checked exactly.
		assertTrue(text(first, R.id.create_time_tv).matches("\\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d"));
		// The seeded row expects the three-star drawable on its host image.
		assertEquals(R.drawable.star3,
				shadowOf(((ImageView) first.findViewById(R.id.host_star)).getDrawable()).getCreatedFromResId());
		View second = rows.getView(1, null, list);
		assertEquals("新品上市", text(second, R.id.active_type));
		assertEquals("2020-01-01~2020-01-31", text(second, R.id.create_time_tv));

		// 第 0 行是下拉刷新的表头
		list.performItemClick(first, 1, 0);
		// Position 1 with id 0 selects the first activity, and its detail page loads an address
		// built from host id 70 and activity id 1.
		EventDetailsActivity details = next(events, EventDetailsActivity.class);
		assertEquals("http://tea.shop.example/index.php/Pc/Public/wactive/host_id/70/id/1.html",
				shadowOf((WebView) details.findViewById(R.id.wei_wv)).getLastLoadedUrl());
	}

	@Test
	public void microShopPageLoadsHostPage() throws Exception {
		serve("test-seed.json");
		login("13811112222", "secret1");
		MicroTeaShopActivity shop = Robolectric.buildActivity(MicroTeaShopActivity.class).setup().get();
		// The shop page is loaded into the WebView on create, with the logged-in host's id in the
		// address.
		assertEquals("http://portal.example/index.php/Tea/Shop/show/id/70/shop_id/0.html",
				shadowOf((WebView) shop.findViewById(R.id.wei_wv)).getLastLoadedUrl());
	}
}
