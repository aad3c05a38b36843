/*
 * Walks both two-step flows against the fixture service. One registers a new phone and then logs
 * in; the other resets a seeded host's password and then logs in. Verification codes are read from
 * the service's SMS log through code, so each is read only after its send toast has appeared. Each
 * second step runs failsThenBack on its submit request before the real submit, and the end state
 * is checked in the service's tables and by logging in.
 */
package com.dalrarix.microteashop.loginset;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.module.loginset.activity.FindPasswordActivity;
import com.dalrarix.microteashop.module.loginset.activity.FindPasswordActivity2;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.loginset.activity.RegisterOneActivity;
import com.dalrarix.microteashop.module.loginset.activity.RegisterTwoActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 注册账号 (两步) 与找回密码 (两步) */
public class RegisterTest extends AppTestCase {

	// 17x 号段也是手机号
	private static final String NEW = "17700001111";
	/**
	 * HOST is the seeded host's phone, used by the reset case.
	 */
	private static final String HOST = "13811112222";

	/** 服务替身记下的该手机号最近的验证码 */
	private String code(String mobile) {
		// Stays null when no entry for the phone exists.
		String code = null;
		// The log is copied before the loop so appends during the walk don't disturb it. Entries
		// are "<mobile> <code>", and each later match overwrites the earlier one, so the newest
		// code wins.
		for (String line : new ArrayList<String>(service.smsLog)) {
			// The trailing space stops a longer number that begins with this one from matching.
			if (line.startsWith(mobile + " ")) {
				code = line.substring(mobile.length() + 1);
			}
		}
		return code;
	}


	@Test
	public void registerThenLogIn() throws Exception {
		serve("test-seed.json");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register_tv);
		RegisterOneActivity one = next(login, RegisterOneActivity.class);
		click(one, R.id.agreement);
		// The agreement link sends a VIEW intent rather than opening an app screen.
		assertEquals(Intent.ACTION_VIEW, shadowOf(one).getNextStartedActivity().getAction());
		type(one, R.id.phone_et, NEW);
		click(one, R.id.get_validation_code);
		until(() -> "验证码发送成功".equals(toast()));
		// Idling the main looper runs the pending posts so the countdown shows its first value of
		// 180 seconds.
		shadowOf(getMainLooper()).idle();
		assertEquals("180秒后重新获取", text(one, R.id.tip));
		assertFalse(one.findViewById(R.id.get_validation_code).isClickable());
		// After 181 simulated seconds the countdown has passed 180, so the label resets and the
		// button can be clicked again.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("获取验证码", text(one, R.id.tip));
		assertTrue(one.findViewById(R.id.get_validation_code).isClickable());
		type(one, R.id.code_et, code(NEW));
		click(one, R.id.next_btn);
		until(one::isFinishing);

		RegisterTwoActivity two = next(one, RegisterTwoActivity.class);
		type(two, R.id.companyname_et, "新茶坊");
		type(two, R.id.password_et, "tea123");
		type(two, R.id.password_re_et, "tea321");
		click(two, R.id.register_btn);
		assertEquals("两次输入的密码不一致", toast());
		// A mismatch also clears the repeat field.
		assertEquals("", text(two, R.id.password_re_et));
		type(two, R.id.password_re_et, "tea123");
		failsThenBack("User/register", two, R.id.register_btn);
		click(two, R.id.register_btn);
		until(two::isFinishing);
		assertEquals("注册成功", toast());
		// Registering creates one level and two expense types for the new host.
		JSONObject host = service.one("hosts", "mobile", NEW);
		assertEquals(1, service.ofHost("levels", host).size());
		assertEquals(2, service.ofHost("out_types", host).size());

		// 登录界面显示保存的手机号; 同一手机号不能再注册
		LoginActivity again = next(two, LoginActivity.class);
		assertEquals(NEW, text(again, R.id.phone_et));
		click(again, R.id.register_tv);
		RegisterOneActivity twice = next(again, RegisterOneActivity.class);
		type(twice, R.id.phone_et, NEW);
		click(twice, R.id.get_validation_code);
		// The same phone is refused at the code step once it is registered.
		until(() -> "该手机号已注册".equals(toast()));
		login(NEW, "tea123");
	}

	@Test
	public void resetPasswordThenLogIn() throws Exception {
		serve("test-seed.json");
		// Logging in first saves HOST, so the find-password screen prefills it.
		login(HOST, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.find_password_tv);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		assertEquals(HOST, text(find, R.id.phone_et));
		click(find, R.id.confirm_btn);
		assertEquals("请输入验证码", toast());
		click(find, R.id.get_validation_code);
		until(() -> "发送验证码成功".equals(toast()));
		String code = code(HOST);

		// 验证码错误: 留在本界面并提示
		type(find, R.id.code_et, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.confirm_btn);
		until(() -> "验证码错误或已过期".equals(toast()));
		assertNull(shadowOf(find).getNextStartedActivity());
		assertFalse(find.isFinishing());
		type(find, R.id.code_et, code);
		click(find, R.id.confirm_btn);
		until(find::isFinishing);

		FindPasswordActivity2 two = next(find, FindPasswordActivity2.class);
		type(two, R.id.findpasswordone_et, "newpw1");
		type(two, R.id.findpasswordtwo_et, "newpw1");
		failsThenBack("User/forgetpwd", two, R.id.findpassword_btn);
		click(two, R.id.findpassword_btn);
		until(two::isFinishing);
		assertEquals("找回密码成功", toast());

		// 旧密码不能再登录, 新密码可以
		LoginActivity again = next(two, LoginActivity.class);
		// The login screen already holds HOST, so only the old password is typed.
		type(again, R.id.password_et, "secret1");
		click(again, R.id.login_btn);
		until(() -> "手机号或密码错误".equals(toast()));
		login(HOST, "newpw1");
	}
}
