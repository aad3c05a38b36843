/*
 * Callback that receives a target platform and its share parameters to edit them.
 */
package com.dalrarix.microteashop.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 快捷分享授权页面内容编辑回调 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
