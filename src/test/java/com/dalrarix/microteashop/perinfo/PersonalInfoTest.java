/*
 * Robolectric tests for the personal info screen and the screens it leads to, each starting from
 * the seeded fake service and a login as host 13811112222. They check what is shown, then drive
 * changes through the UI. Each change is confirmed in up to three places: the toast, the local SP
 * cache and the service's stored row for userid 7. Failure paths are forced either by swapping a
 * route handler for one that throws Service.Refuse or by adding the route to service.down. Each
 * test puts the route back before the step that must succeed.
 */
package com.dalrarix.microteashop.perinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.module.perinfo.activity.ChangePasswordActivity;
import com.dalrarix.microteashop.module.perinfo.activity.CompanyNameActivity;
import com.dalrarix.microteashop.module.perinfo.activity.InfoNoticeActivity;
import com.dalrarix.microteashop.module.perinfo.activity.PersonalInfoActivity;
import com.dalrarix.microteashop.utils.SP;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import teaservice.Service;

/** 个人信息: 概要、头像、公司名称、密码、公告、邀请好友 */
public class PersonalInfoTest extends AppTestCase {

	@Before
	public void start() throws Exception {
		serve("test-seed.json");
	}

	/** 登录后点侧滑菜单的头部进入个人信息 */
	private PersonalInfoActivity open() {
		return personalInfo(login("13811112222", "secret1"));
	}



	@Test
	public void showsMyAccount() {
		PersonalInfoActivity info = open();
		assertEquals("个人信息", text(info, R.id.title));
		assertEquals("8个", text(info, R.id.tea_money));
		assertEquals("清风茶社", text(info, R.id.username_tv));
		assertEquals("13811112222", text(info, R.id.mobile_tv));
		ImageView star = info.findViewById(R.id.grade_person_iv);
		// The grade star is checked by the drawable resource it was created from.
		assertEquals(R.drawable.star2, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertNotNull(((ImageView) info.findViewById(R.id.rank_expense_iv)).getDrawable());
	}

	@Test
	public void changesAvatarFromGallery() throws Exception {
		MyOrderActivity home = login("13811112222", "secret1");
		PersonalInfoActivity info = personalInfo(home);
		// 服务拒收图片: 提示原因, 进度框关闭
		Service.Handler upload = service.routes.get("Upload/addpic");
		// A Refuse with code 1 makes the upload fail with this message, which the app shows as the
		// toast.
		service.routes.put("Upload/addpic", req -> {
			throw new Service.Refuse(1, "图片上传失败");
		});
		pickPhoto(info, R.id.vip_head_iv);
		until(() -> "图片上传失败".equals(toast()));
		assertNoProgress();
		// Putting the saved handler back lets the second pick upload normally.
		service.routes.put("Upload/addpic", upload);

		Intent gallery = pickPhoto(info, R.id.vip_head_iv);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		until(() -> "图片上传成功".equals(toast()));

		String path = service.one("hosts", "userid", "7").getString("head");
		assertTrue(path.startsWith("/Uploads/head/"));
		String head = SP.getUserInfo(info).getHead();
		// The cache holds the full URL, the site root followed by the stored relative path, and
		// fetching it must return the exact bytes the service saved.
		assertEquals("http://www.shop.example" + path, head);
		try (InputStream in = new URL(head).openStream()) {
			assertArrayEquals(service.files.get(path), in.readAllBytes());
		}

		// 回到原来的首页: 侧栏菜单载入新头像
		info.finish();
		// The info screen is finished and home is resumed by hand, as when returning to it; the
		// side menu avatar starts as the default drawable and must change once the new head loads.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		ImageView avatar = home.findViewById(R.id.head_avatar_iv);
		// 首页侧栏先显示默认头像, 载入新头像后换成它
		until(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.login_avatar_xx);
	}

	@Test
	public void renamesCompanyInPlace() {
		PersonalInfoActivity info = open();
		EditText name = info.findViewById(R.id.username_tv);
		// The company name is edited in place: the field stays disabled until the edit icon is
		// tapped, and then it submits on the Done action.
		assertFalse(name.isEnabled());
		click(info, R.id.companyId_img);
		assertTrue(name.isEnabled());
		// Only the action bits of the IME options are compared, so other flags set on the field do
		// not matter.
		assertEquals(EditorInfo.IME_ACTION_DONE, name.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		name.setText("明月茶庄");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		until(() -> "公司名称修改成功".equals(toast()));
		assertEquals("明月茶庄", SP.getUserExtra(info).getHost_company());
		// Both the cached extra info and the service row must hold the new name.
		assertEquals("明月茶庄", service.one("hosts", "userid", "7").getString("host_company"));
	}

	@Test
	public void invitesFriends() {
		PersonalInfoActivity info = open();
		click(info, R.id.sharefriend_rl);
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(sheet.isShowing());
		// Item 0 of the share sheet must share through platform 0 of ShareSDK; the title uses the
		// company name.
		shadowOf(sheet).clickOnItem(0);
		Platform.ShareParams share = ShareSDK.getPlatformList()[0].getLastShare();
		assertEquals("清风茶社邀请您使用《微茶店》", share.getTitle());
		assertEquals("卖茶神器，好销量！好管理！轻松享受！", share.getText());
		assertEquals("http://www.shop.example/index.php/Shop/Register/index/id/F77.html", share.getUrl());
		assertTrue(ShadowLog.getLogsForTag("OneKeyShareCallback").get(0).msg.startsWith("分享成功"));
	}

	/** 填写三个密码框并提交 */
	private static void changePwd(Activity a, String old, String pwd, String again) {
		type(a, R.id.input_old, old);
		type(a, R.id.input_new, pwd);
		type(a, R.id.input_confirm_new, again);
		click(a, R.id.changePwd_bt);
	}

	@Test
	public void changesPassword() {
		PersonalInfoActivity info = open();
		click(info, R.id.changepwd_rl);
		ChangePasswordActivity change = next(info, ChangePasswordActivity.class);
		// The first four submissions each break one local rule and are refused without a request,
		// so only the wrong old password reaches User/edituser, once.
		changePwd(change, "", "newpass", "newpass");
		assertEquals("原密码不能为空", toast());
		changePwd(change, "secret1", "newpass", "newpas");
		assertEquals("两次输入的新密码不一致", toast());
		changePwd(change, "secret1", "", "");
		assertEquals("新密码不能为空", toast());
		changePwd(change, "secret1", "abc", "abc");
		assertEquals("新密码不能少于6位", toast());
		changePwd(change, "wrong!", "newpass", "newpass");
		settle();
		assertEquals("原密码错误", toast());
		assertEquals(1, service.requests.stream().filter("User/edituser"::equals).count());
		// With the route down, the request fails with HTTP 503 and the progress dialog must close;
		// clearing down lets the next attempt succeed.
		service.down.add("User/edituser");
		changePwd(change, "secret1", "newpass", "newpass");
		until(() -> "HTTP 503".equals(toast()));
		assertNoProgress();
		service.down.clear();

		changePwd(change, "secret1", "newpass", "newpass");
		until(() -> "密码修改成功".equals(toast()));
		// The saved credentials pair holds the new password at index 1, and logging in again uses
		// it.
		assertEquals("newpass", SP.getMobileAndPassword(change)[1]);
		started(change, LoginActivity.class);
		login("13811112222", "newpass");
	}

	@Test
	public void changesCompanyNameOnItsOwnScreen() {
		login("13811112222", "secret1");
		// Opened directly, with no intent from another screen; it updates the host logged in just
		// before.
		CompanyNameActivity company = Robolectric.buildActivity(CompanyNameActivity.class).setup().get();
		click(company, R.id.confirm_bt);
		assertEquals("公司名称不能为空", toast());
		type(company, R.id.company_et, "明月茶庄");
		click(company, R.id.confirm_bt);
		// Saving finishes this screen and starts the personal info screen, which already shows the
		// new name.
		until(() -> company.isFinishing());
		assertEquals("公司名称修改成功", toast());
		PersonalInfoActivity info = next(company, PersonalInfoActivity.class);
		assertEquals("明月茶庄", text(info, R.id.username_tv));
		assertEquals("明月茶庄", service.one("hosts", "userid", "7").getString("host_company"));
	}

	@Test
	public void readsNoticesNewestFirst() {
		PersonalInfoActivity info = open();
		click(info, R.id.infoNotice_rl);
		InfoNoticeActivity notices = next(info, InfoNoticeActivity.class);
		assertEquals("消息公告", text(notices, R.id.title));
		ListView list = notices.findViewById(R.id.info_notice_lv);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		settle();
		// Positions 1 and 2 hold the two notices checked, newest first; position 0 is not
		// inspected.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("新公告", ((TextView) first.findViewById(R.id.info_success_tv)).getText().toString());
		// Only the time of day is checked, leaving the date free.
		assertTrue(((TextView) first.findViewById(R.id.info_time_tv)).getText().toString().endsWith(" 09:00:00"));
		assertEquals("新的内容", ((TextView) first.findViewById(R.id.teamoney_num_tv)).getText().toString());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("旧公告", ((TextView) second.findViewById(R.id.info_success_tv)).getText().toString());
		// 读公告不改动缓存的店铺
		assertEquals("东街总店", SP.getShopsInfo(notices).get(0).getShop_name());
		assertEquals(2, SP.getShopsInfo(notices).size());
	}
}
