package com.dalrarix.microteashop.shop;

import android.app.Activity;
import android.content.Intent;

import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.module.shop.activity.MyshopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ScratchIssue8Test extends AppTestCase {
	@Test
	public void dbg() throws Exception {
		serve("test-seed.json");
		ShadowLog.stream = System.out;
		Activity home = login("13811112222", "secret1");
		System.out.println("DBG1 " + service.requests);
		Robolectric.buildActivity(MyshopActivity.class).setup();
		for (int i = 0; i < 30; i++) { settle(); }
		System.out.println("DBG2 " + service.requests + " " + toast());
	}
}
