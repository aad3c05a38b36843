/*
 * Shows the details page of one activity in a WebView and records what is needed to share it.
 * initDateBeforSetContentView copies the activity's id, title, content and picture from the intent
 * extras into fields and into the static SHARE_PARAM map. onCreate then enables JavaScript and
 * zoom, fills the id placeholders in the page URL, loads it, and stores the finished URL as
 * share_url. SHARE_PARAM is static, so each opening of this screen overwrites the earlier entries.
 */
package com.dalrarix.microteashop.module.weiactivite.acticity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
/**
 * 说  明：微官网---活动详情
 */
public class EventDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String FILE_NAME = "/share_pic.jpg";
	private WebView wei_wv;
	public static String TEST_IMAGE;
	private String active_id="";
	private String active_title="";
	private String active_content="";
	private String active_pic="";
	private String host_id="";
	public static final String SEGMENT2 = "/index.php/Pc/Public/wactive/host_id/#1/id/#2.html";
	private String urlStr="http://tea.shop.example/index.php/Pc/Public/wactive/host_id/#1/id/#2.html";
	public static HashMap<String , String> SHARE_PARAM = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// wei_wv is assigned only in initViews, so initViews must already have run for these calls
		// to work.
		wei_wv.getSettings().setJavaScriptEnabled(true); // 支持页面中JS代码执行
		wei_wv.getSettings().setSupportZoom(true); // 开启页面放大缩小
		wei_wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 设置页面滚动条风格
		wei_wv.requestFocus(); // 请求获取本窗口控制权
		showWeicontent();
		// This is put after showWeicontent so the shared URL carries the filled-in ids rather than
		// the placeholders.
		SHARE_PARAM.put("share_url", urlStr);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_event_details;
	}

	@Override
	protected String getTitleText() {
		return "活动详情";
	}
	
	@Override
	protected void initDateBeforSetContentView() {
		Bundle bundle = getIntent().getExtras();
		// getString returns null for any key that the caller did not supply.
		active_id=bundle.getString("active_id");
		active_title=bundle.getString("active_title");
		active_content=bundle.getString("active_content");
		active_pic=bundle.getString("active_pic");
		SHARE_PARAM.put("active_id", active_id);
		SHARE_PARAM.put("active_title", active_title);
		SHARE_PARAM.put("active_content", active_content);
		SHARE_PARAM.put("active_pic", active_pic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		wei_wv = (WebView) findViewById(R.id.wei_wv);
	}
	private void showWeicontent() {
		// For host id 12 and active id 5 the template becomes .../wactive/host_id/12/id/5.html.
		// urlStr is overwritten, so a second call would find no placeholders left, and a null id
		// makes replace throw NullPointerException.
		urlStr=urlStr.replace("#1", userExtra.getHost_id());
		urlStr=urlStr.replace("#2", active_id);
		wei_wv.loadUrl(urlStr);
	}
}
