/*
 * Shows a shop page in a WebView. onCreate sets up the HTTP helper, reads the stored user records
 * through SP, and enables JavaScript and zoom on the view. showWeicontent then fills the page URL
 * template with the host id and loads it.
 */
package com.dalrarix.microteashop.module.weitea.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.utils.SP;

/**
 * 微茶店
 * 
 */
public class MicroTeaShopActivity extends AbActivity
{
	private WebView wei_wv;
	/**
	 * Template with placeholders #1 and #2. It is rewritten in place when loaded, so it keeps its
	 * placeholders only until the first showWeicontent call.
	 */
	private String urlStr = "http://portal.example/index.php/Tea/Shop/show/id/#1/shop_id/#2.html";
	public static final String SEGMENT2 = "/index.php/Tea/Shop/show/id/#1/shop_id/#2.html";
	protected AbHttpUtil mAbHttpUtil = null;
	protected AbRequestParams params = null;
	protected RespEntity resp = null;
	protected UserEntity user;
	protected String[] info;
	protected UserExtraEntity userExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_tea_shop);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		mAbHttpUtil.setTimeout(15000);
		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);

		wei_wv = (WebView) findViewById(R.id.wei_wv);

		wei_wv.getSettings().setJavaScriptEnabled(true);// 设置支持Javascript
		wei_wv.getSettings().setSupportZoom(true); // 设置出现缩放工具
		wei_wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wei_wv.requestFocus();
		// Must run after userExtra is read above, because the URL needs its host id.
		showWeicontent();

	}

	private void showWeicontent()
	{
		// #1 takes the host id and #2 a fixed shop id of 0, so host id 7 gives
		// .../id/7/shop_id/0.html.
		urlStr = urlStr.replace("#1", userExtra.getHost_id());
		urlStr = urlStr.replace("#2", "0");
		wei_wv.loadUrl(urlStr);

	}
}
