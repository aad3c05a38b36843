/*
 * Logs in through the UI against the fixture service and checks what the app stores afterwards.
 * The first case goes from the logged-out home to login, fails once with a wrong password, then
 * succeeds. It then checks the request order and the saved user, host details, credentials and
 * shops. The second case checks that phone and password validation on the form sends nothing.
 */
package com.dalrarix.microteashop.loginset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import teaservice.Start;

/** 登录: 从未登录的首页进入, 登录后打开首页 */
public class LoginTest extends AppTestCase {

	@Test
	public void logInFromLoggedOutHome() throws Exception {
		serve("test-seed.json");
		Context app = RuntimeEnvironment.getApplication();
		// Only the phone is saved, with an empty password and flag, so the login form prefills the
		// phone while the home stays logged out.
		SP.saveMobileAndPassword(app, "13811112222", "", "");
		MyOrderActivity loggedOut = Robolectric.buildActivity(MyOrderActivity.class, Start.launcher()).setup().get();
		settle();
		click(loggedOut, R.id.slid_account_Rel);
		final LoginActivity login = next(loggedOut, LoginActivity.class);
		assertEquals("13811112222", ((EditText) login.findViewById(R.id.phone_et)).getText().toString());

		type(login, R.id.password_et, "wrong1");
		click(login, R.id.login_btn);
		settle();
		assertEquals("手机号或密码错误", toast());
		// A failed login leaves the screen open.
		assertFalse(login.isFinishing());

		// Clearing the requests means only the successful attempt's requests are compared, in the
		// order login, getother, shop list.
		service.requests.clear();
		type(login, R.id.password_et, "secret1");
		click(login, R.id.login_btn);
		// The screen finishes only after the successful login's work, so the test waits for that
		// instead of a single settle.
		until(() -> login.isFinishing());
		assertEquals(Arrays.asList("User/login", "User/getother", "Shop/getshoplist"),
				new ArrayList<String>(service.requests));
		assertEquals("7", SP.getUserInfo(app).getUserid());
		assertEquals("70", SP.getUserExtra(app).getHost_id());
		assertEquals("清风茶社", SP.getUserExtra(app).getHost_company());
		assertEquals("8", SP.getUserExtra(app).getBalance());
		assertEquals("2", SP.getUserExtra(app).getHost_star());
		// The saved triple is phone, password and "0".
		assertArrayEquals(new String[] { "13811112222", "secret1", "0" }, SP.getMobileAndPassword(app));
		assertEquals(2, SP.getShopsInfo(app).size());
		assertEquals("东街总店", SP.getShopsInfo(app).get(0).getShop_name());
		next(login, MyOrderActivity.class);
	}

	@Test
	public void shortPhoneOrNoPasswordSendsNothing() throws Exception {
		serve("test-seed.json");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ten digits is one short of a phone number, so the phone check refuses it before the
		// password is looked at.
		type(login, R.id.phone_et, "1381111222");
		type(login, R.id.password_et, "secret1");
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.error_input_phone), toast());
		type(login, R.id.phone_et, "13811112222");
		type(login, R.id.password_et, "");
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.error_input_pwd), toast());
		settle();
		// Neither refusal reaches the service.
		assertTrue(service.requests.isEmpty());
	}
}
