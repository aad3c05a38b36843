package com.dalrarix.microteashop.module.shop.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;

/**
 * 操 作：二维码---预览门店页面（QRCodeActivity 传入 shop_id、shop_name、urlStr）
 */
public class QRPreviewActivity extends BaseActivity {
	private WebView qrview_wb;
	private String shopNm;
	private String urlStr;

	@Override
	protected void initDateBeforSetContentView() {
		// 接收上一页传递过来的值：店铺名称和页面地址
		shopNm = getIntent().getStringExtra("shop_name");
		urlStr = getIntent().getStringExtra("urlStr");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_qrpreview;
	}

	@Override
	protected String getTitleText() {
		return shopNm == null || "".equals(shopNm) ? "预览" : shopNm;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		qrview_wb = (WebView) findViewById(R.id.qrview_wb);
		qrview_wb.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		qrview_wb.setWebViewClient(new WebViewClient());
		if (urlStr != null && !"".equals(urlStr)) {
			qrview_wb.loadUrl(urlStr);
		}
	}

	@Override
	public void onBackPressed() {
		if (qrview_wb != null && qrview_wb.canGoBack()) {
			qrview_wb.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
