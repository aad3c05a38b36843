/*
 * Checks the launch path with the fixture service. The launcher intent must resolve to the order
 * home, which with no saved login shows the daily notice and a logged-out status, and sends the
 * member entry to login. A second case stores a phone with a mismatched password plus a user id,
 * so the home's order request carries a token the service refuses, and the refusal shows as a
 * toast.
 */
package com.dalrarix.microteashop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.utils.SP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import teaservice.Start;

/** 启动: 清单的启动界面, 未登录的首页 */
public class StartTest extends AppTestCase {

	@Test
	public void launcherOpensLoggedOutHome() throws Exception {
		serve("test-seed.json");
		Intent intent = Start.launcher();
		assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
		MyOrderActivity home = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
		settle();

		// The notice dialog is looked up only after settling, so it must already be up once the
		// home's startup work has run.
		Dialog notice = shownDialog(R.id.close_iv);
		notice.findViewById(R.id.close_iv).performClick();
		assertFalse(notice.isShowing());

		assertEquals("未登录", ((TextView) home.findViewById(R.id.login_status_tv)).getText().toString());
		// While logged out, tapping the member row must start login instead of the member screen.
		home.findViewById(R.id.slid_vip_Rel).performClick();
		started(home, LoginActivity.class);
	}

	@Test
	public void serviceRefusesWrongToken() throws Exception {
		serve("test-seed.json");
		SP.saveMobileAndPassword(RuntimeEnvironment.getApplication(), "13811112222", "wrong!", "0");
		// With a user id present the home still sends its order request, and the token for it
		// comes from the stored wrong password.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("userid", "7").commit();
		Robolectric.buildActivity(MyOrderActivity.class).setup();
		settle();
		assertTrue(service.requests.contains("Order/getorderlist"));
		assertEquals("登录已失效，请重新登录", toast());
	}
}
