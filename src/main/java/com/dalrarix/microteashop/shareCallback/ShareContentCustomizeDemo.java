/*
 * Changes only the text of one platform's share by appending a space and the link. For example,
 * text "Hi" and link "u" become "Hi u".
 */
package com.dalrarix.microteashop.shareCallback;

import com.dalrarix.microteashop.onekeyshare.ShareContentCustomizeCallback;

import cn.sharesdk.framework.Platform;

/**
 * 按平台修改分享内容：新浪微博不单独显示链接，把链接接在文本后面；其他平台保持不变。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ("SinaWeibo".equals(platform.getName())) {
			paramsToShare.setText(paramsToShare.getText() + " " + paramsToShare.getUrl());
		}
	}

}
