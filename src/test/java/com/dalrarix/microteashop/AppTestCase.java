/*
 * Base for Robolectric UI tests run against a local fake service. A test starts the service from a
 * seed, drives activities by typing and clicking, then waits for replies. Requests run on a
 * background executor and their callbacks post to the main looper, so each wait drains the
 * executor and idles the looper until a condition holds or traffic goes quiet. After each test the
 * service is drained and stopped, and the test checks that no request came without TLS. Helpers
 * also follow started activities through the manifest and log in to reach the home screen.
 */
package com.dalrarix.microteashop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.module.perinfo.activity.PersonalInfoActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teaservice.Service;

/** 测试公用: 启动服务替身, 等待请求的回调, 登录 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Service service;

	/** 用 src/test/resources 下的种子启动服务替身 */
	protected Service serve(String seed) throws Exception {
		service = Service.start(seed);
		return service;
	}

	/** 等本测试发出的请求都答复后停止服务替身 (免得它们落到下一个测试的服务上); 发给服务的请求都应经 TLS */
	@After
	public void stopService() {
		if (service != null) {
			// settle reads service, so this runs only after serve was called.
			settle();
			service.stop();
			assertEquals("sent without TLS", Collections.emptyList(), service.plain);
		}
	}

	/** 运行主线程的任务, 直到条件成立 (请求在后台线程完成, 经主线程回调) */
	public static void until(BooleanSupplier done) {
		// Sets a 60-second deadline. The condition is checked right after each idle, so one that
		// is already true returns without sleeping.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 等到服务替身不再收到新请求, 且回调都已运行 */
	protected void settle() {
		// seen starts at -1, so the first pass always counts as new traffic and resets the quiet
		// timer. The loop ends only after 400 ms with no change in the request count.
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 400) {
			posted();
			shadowOf(Looper.getMainLooper()).idle();
			if (service.requests.size() != seen) {
				seen = service.requests.size();
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs callbacks posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到 AbHttpUtil 已发出的请求都有了答复 (它在一个后台线程上依次发送; https 握手可能较慢) */
	private static void posted() {
		try {
			// Reads the private EXECUTOR by reflection. Because that executor runs one task at a
			// time, waiting on an empty task returns only after every earlier task has run.
			Field executor = AbHttpUtil.class.getDeclaredField("EXECUTOR");
			executor.setAccessible(true);
			((ExecutorService) executor.get(null)).submit(() -> {
			}).get(60, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** 最近的提示 */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 正在显示、含有该 id 的对话框 (最近的) */
	protected static Dialog shownDialog(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Scans from the newest dialog back, so the most recent match wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i);
			}
		}
		throw new AssertionError("no dialog with that view is showing");
	}

	/** 进度框都已关闭 */
	protected static void assertNoProgress() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	/** 请求失败 (服务答 503): 进度框关闭, 仍在本界面; 然后服务恢复 */
	protected void failsThenBack(String path, Activity screen, int button) {
		// Marking the path down before the click makes the service answer 503 to that request;
		// clearing it afterwards lets later steps succeed.
		service.down.add(path);
		click(screen, button);
		settle();
		assertNoProgress();
		assertFalse(screen.isFinishing());
		service.down.clear();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** 点头像, 从相册选择, 相册 (裁剪后) 返回一张图; 返回打开相册的 Intent */
	protected static Intent pickPhoto(Activity activity, int headId) {
		click(activity, headId);
		shownDialog(R.id.choose_from_piclib).findViewById(R.id.choose_from_piclib).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		// The result carries a 300x300 Bitmap under "data", the same shape as the return-data crop
		// that CameraUtils requests.
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
		return gallery;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** activity 启动的下一个界面的 Intent; 同手机一样经清单解析, 清单没有的界面失败 */
	protected static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertNotNull("not in the manifest: " + type.getName(), from.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	/** 启动 activity 打开的下一个界面 */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// setup takes the activity through create, start and resume with the captured Intent.
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** 点首页侧栏的头部, 进入个人信息 */
	protected static PersonalInfoActivity personalInfo(Activity home) {
		click(home, R.id.login_fl);
		return next(home, PersonalInfoActivity.class);
	}

	/** 在登录界面登录, 返回登录后打开的首页 */
	protected MyOrderActivity login(String mobile, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_et, mobile);
		type(login, R.id.password_et, password);
		click(login, R.id.login_btn);
		// Login counts as done when the login screen finishes, which happens after the reply is
		// handled; only then is the home screen's Intent available.
		until(() -> login.isFinishing());
		return next(login, MyOrderActivity.class);
	}
}
