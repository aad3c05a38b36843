package com.dalrarix.microteashop.shareCallback;

import com.dalrarix.microteashop.onekeyshare.ShareContentCustomizeCallback;

import cn.sharesdk.framework.Platform;

/**
 * 按平台修改分享内容：新浪微博不单独显示链接，把链接接在文本后面；其他平台保持不变。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public ShareContentCustomizeDemo() {
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ("SinaWeibo".equals(platform.getName())) {
			String text = paramsToShare.getText() == null ? "" : paramsToShare.getText();
			String url = paramsToShare.getUrl();
			if (url != null && !"".equals(url) && !text.contains(url)) {
				paramsToShare.setText(text + " " + url);
			}
		}
	}

}
