/*
 * Robolectric tests for the clerk screens, run against the seeded fake service. openList logs in,
 * goes from personal info to the clerk list and keeps its controller in the shared field.
 * backToList then pauses and resumes that same list so it shows what add or edit changed. The add
 * and edit screens are reached from that list and filled through popup pickers and text fields.
 * record wraps a service route so a test can read the parameters the app sent while the real
 * handler still answers.
 */
package com.dalrarix.microteashop.perinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.module.perinfo.activity.AddClerkActivity;
import com.dalrarix.microteashop.module.perinfo.activity.ClerkManageActivity;
import com.dalrarix.microteashop.module.perinfo.activity.EditClerkActivity;
import com.dalrarix.microteashop.module.perinfo.activity.PersonalInfoActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import teaservice.Service;

/** 店员: 列表, 打电话或发短信, 添加, 修改 */
public class ClerkTest extends AppTestCase {

	/**
	 * Set only by openList; backToList needs it, so any test that returns to the list must open it
	 * through openList first.
	 */
	private ActivityController<ClerkManageActivity> list;

	/** 登录, 首页侧栏的头像 -> 个人信息 -> 店员管理 */
	private ClerkManageActivity openList() throws Exception {
		serve("test-seed.json");
		PersonalInfoActivity info = personalInfo(login("13811112222", "secret1"));
		click(info, R.id.clerkManage_rl);
		// Built from the intent the info screen actually started, so the list receives whatever
		// extras that screen put in; setup runs it through create, start and resume.
		list = Robolectric.buildActivity(ClerkManageActivity.class, started(info, ClerkManageActivity.class)).setup();
		settle();
		return list.get();
	}

	/** 从别的界面回到列表 */
	private ClerkManageActivity backToList() {
		// A pause and resume of the same instance stands in for coming back from another screen;
		// the later row assertions rely on the list showing added or edited clerks after it.
		list.pause().resume();
		settle();
		return list.get();
	}

	/** 列表第 i 行: 姓名 / 手机 / 门店 / 级别 */
	private static String row(ClerkManageActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.clerk_list);
		// A null convert view makes the adapter build a fresh row, so no layout pass is needed;
		// the seeded first row reads 店长甲/13700000001/东街总店/店长.
		View v = lv.getAdapter().getView(i, null, lv);
		return text(v, R.id.man_name) + "/" + text(v, R.id.man_mobile) + "/" + text(v, R.id.shop_tv) + "/"
				+ text(v, R.id.man_flag);
	}


	private static void tapRow(ClerkManageActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.clerk_list);
		// Clicking a row opens the option dialog with call, text and edit, as rowCallsTextsOrEdits
		// and openEdit show.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** 点一次选择行, 弹出的列表应已显示, 选第 pos 项 */
	private static void pick(Activity a, int rowId, int pos) {
		click(a, rowId);
		// The popup is taken as the latest one the application shadow saw, so it must be the one
		// the click just opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.clerk_lv);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		assertFalse(pop.isShowing());
	}

	/** 点头像 -> 从相册选择, 裁剪结果返回, 等上传完 */
	private void photo(Activity a, int headId) {
		pickPhoto(a, headId);
		settle();
	}


	/** 记下某路径收到的字段 */
	private Map<String, String> record(String path) {
		final Map<String, String> sent = new HashMap<String, String>();
		// The route must already exist, so record is called after serve. The wrapper copies each
		// request's params into the map, with a later request overwriting the same keys, then
		// answers with the real handler.
		final Service.Handler real = service.routes.get(path);
		service.routes.put(path, req -> {
			sent.putAll(req.params);
			return real.handle(req);
		});
		return sent;
	}

	@Test
	public void listShowsTheHostsClerks() throws Exception {
		ClerkManageActivity a = openList();
		assertEquals("店员管理", text(a, R.id.title));
		assertEquals(1, ((ListView) a.findViewById(R.id.clerk_list)).getAdapter().getCount());
		assertEquals("店长甲/13700000001/东街总店/店长", row(a, 0));
	}

	@Test
	public void rowCallsTextsOrEdits() throws Exception {
		ClerkManageActivity a = openList();
		tapRow(a, 0);
		shownDialog(R.id.clerk_call).findViewById(R.id.clerk_call).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		// Only the number suffix is checked, so the exact tel URI layout is not fixed.
		assertTrue(call.getDataString().endsWith("13700000001"));

		tapRow(a, 0);
		shownDialog(R.id.clerk_msg).findViewById(R.id.clerk_msg).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000001", sms.getDataString());

		EditClerkActivity edit = openEdit(a);
		assertEquals("店长甲", text(edit, R.id.clerkedit_name_et));
		assertEquals("13700000001", text(edit, R.id.clerkedit_mobile_et));
		assertEquals("东街总店", text(edit, R.id.clerkedit_store_tv));
		assertEquals("店长", text(edit, R.id.clerkedit_grade_tv));
	}

	/** 填添加店员的表单: 第 store 个门店, 第 grade 个级别, 姓名, 手机号 */
	private static void form(AddClerkActivity add, int store, int grade, String name, String mobile) {
		// store and grade are positions in the popup lists: form(add, 1, 0, ...) gives the row
		// 西街分店/店员 in addClerkWithPhotoStoreAndLevel.
		pick(add, R.id.store_tv, store);
		pick(add, R.id.clerk_grade_tv, grade);
		type(add, R.id.clerk_name_et, name);
		type(add, R.id.clerk_mobile_et, mobile);
	}

	@Test
	public void addClerkWithPhotoStoreAndLevel() throws Exception {
		AddClerkActivity add = openAdd();
		// Installed before the submit click so the addman parameters, including the uploaded head
		// path, are captured.
		Map<String, String> sent = record("Man/addman");
		photo(add, R.id.clerk_head_iv);
		form(add, 1, 0, "新店员", "19800000009");
		click(add, R.id.add_clerk_btn);
		settle();
		assertEquals(add.getString(R.string.add_man_success), toast());
		assertTrue(add.isFinishing());
		assertTrue(sent.get("head").startsWith("/Uploads/head/"));
		// The head path sent with the clerk must be the key under which the upload stored the
		// image.
		assertTrue(service.files.containsKey(sent.get("head")));

		ClerkManageActivity a = backToList();
		assertEquals(2, ((ListView) a.findViewById(R.id.clerk_list)).getAdapter().getCount());
		assertEquals("新店员/19800000009/西街分店/店员", row(a, 1));
	}

	@Test
	public void addRefusesShortAndTakenMobiles() throws Exception {
		AddClerkActivity add = openAdd();
		// Ten digits: rejected on the device, and no addman request is sent.
		form(add, 0, 1, "小李", "1390000000");
		click(add, R.id.add_clerk_btn);
		assertEquals("手机号必须为11位", toast());
		assertFalse(add.isFinishing());
		assertFalse(service.requests.contains("Man/addman"));

		// The mobile of the existing seeded clerk, so this time the service refuses and the form
		// stays open.
		type(add, R.id.clerk_mobile_et, "13700000001");
		click(add, R.id.add_clerk_btn);
		settle();
		assertEquals("该手机号已是店员", toast());
		assertFalse(add.isFinishing());
		assertEquals(1, ((ListView) backToList().findViewById(R.id.clerk_list)).getAdapter().getCount());
	}

	@Test
	public void addSurvivesFailedRequests() throws Exception {
		ClerkManageActivity a = openList();
		// Each down route fails with HTTP 503, and failed waits for each in turn: the shop list
		// when the add screen opens, the upload after the photo, and addman after submit.
		service.down.add("Shop/getshoplist");
		service.down.add("Upload/addpic");
		service.down.add("Man/addman");
		click(a, R.id.icon_r);
		AddClerkActivity add = next(a, AddClerkActivity.class);
		failed();
		pickPhoto(add, R.id.clerk_head_iv);
		failed();
		form(add, 0, 0, "新店员", "15800000009");
		click(add, R.id.add_clerk_btn);
		failed();
		assertFalse(add.isFinishing());
		// After all three failures no progress dialog may remain.
		assertNoProgress();
	}

	/** 等到请求失败的提示 */
	private static void failed() {
		// Resetting the toasts makes the next call wait for a new failure instead of matching this
		// one again.
		until(() -> "HTTP 503".equals(toast()));
		ShadowToast.reset();
	}

	/** 从列表右上角进入添加 */
	private AddClerkActivity openAdd() throws Exception {
		ClerkManageActivity a = openList();
		click(a, R.id.icon_r);
		AddClerkActivity add = next(a, AddClerkActivity.class);
		settle();
		return add;
	}

	/** 从列表进入编辑 */
	private EditClerkActivity openEdit(ClerkManageActivity a) {
		tapRow(a, 0);
		shownDialog(R.id.clerk_edit).findViewById(R.id.clerk_edit).performClick();
		EditClerkActivity edit = next(a, EditClerkActivity.class);
		settle();
		return edit;
	}

	@Test
	public void editClerkChangesEverything() throws Exception {
		EditClerkActivity edit = openEdit(openList());
		// Captures the updateman params, used to check that the uploaded head path reached the
		// service.
		Map<String, String> sent = record("Man/updateman");
		photo(edit, R.id.clerkedit_head_iv);
		pick(edit, R.id.clerkedit_store_tv, 1);
		pick(edit, R.id.clerkedit_grade_tv, 1);
		type(edit, R.id.clerkedit_name_et, "店员乙");
		type(edit, R.id.clerkedit_mobile_et, "17600000002");
		click(edit, R.id.edit_clerk_btn);
		settle();
		assertEquals("店员修改成功", toast());
		assertTrue(service.files.containsKey(sent.get("head")));
		assertEquals("店员乙/17600000002/西街分店/店员", row(backToList(), 0));
	}

	@Test
	public void editingOnlyTheNameKeepsTheShop() throws Exception {
		EditClerkActivity edit = openEdit(openList());
		Map<String, String> sent = record("Man/updateman");
		type(edit, R.id.clerkedit_name_et, "店长丙");
		// 请求失败: 留在编辑界面, 可再保存
		failsThenBack("Man/updateman", edit, R.id.edit_clerk_btn);
		click(edit, R.id.edit_clerk_btn);
		settle();
		assertEquals("店员修改成功", toast());
		assertTrue(edit.isFinishing());
		// 71 is the seeded id of 东街总店; an edit of the name alone must still send the current shop.
		assertEquals("71", sent.get("shop_id"));
		assertEquals("店长丙/13700000001/东街总店/店长", row(backToList(), 0));
	}
}
