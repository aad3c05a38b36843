/*
 * Shows a web page for a shop. The shop name and the page address arrive as Intent extras; the
 * name becomes the title and the address is loaded into the WebView once the views are set up.
 */
package com.dalrarix.microteashop.module.shop.activity;

import android.webkit.WebView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;

/**
 * 操 作：二维码---预览门店页面（QRCodeActivity 传入 shop_id、shop_name、urlStr）
 */
public class QRPreviewActivity extends BaseActivity {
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
		return shopNm;
	}

	@Override
	protected void initViews() {
		WebView qrview_wb = (WebView) findViewById(R.id.qrview_wb);
		qrview_wb.loadUrl(urlStr);
	}

}
