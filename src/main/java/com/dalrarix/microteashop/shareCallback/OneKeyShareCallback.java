/*
 * Reports each share outcome to the log only: success with the platform's result map, failure with
 * its exception, cancel with the platform name; action is not used in any of the three.
 */
package com.dalrarix.microteashop.shareCallback;

import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 快捷分享的结果回调：把结果写到日志里。
 */
public class OneKeyShareCallback implements PlatformActionListener {

	private static final String TAG = "OneKeyShareCallback";

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Log.i(TAG, "分享成功：" + platform.getName() + " " + res);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e(TAG, "分享失败：" + platform.getName(), t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.i(TAG, "分享已取消：" + platform.getName());
	}

}
