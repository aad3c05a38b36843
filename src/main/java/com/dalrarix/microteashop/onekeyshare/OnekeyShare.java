/*
 * Collects share content through setters; show then lists every platform ShareSDK reports in a
 * dialog. Picking one builds ShareParams from the stored title, text, image address, link and
 * site. The customize callback rewrites them for that platform, then the result listener is
 * attached and the share starts. The setters must run before a platform is picked, because the
 * values are read only then.
 */
package com.dalrarix.microteashop.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 快捷分享：列出 ShareSDK 已初始化的平台，选中一个后把标题、文本、图片地址、链接和网站名分享出去。
 * 分享前先经过 ShareContentCustomizeCallback 修改内容，结果交给 callback。
 */
public class OnekeyShare {

	private static final String TAG = "OnekeyShare";

	private String title;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	// 静默分享：不显示编辑页，选中平台后直接分享（本版本没有编辑页）
	private boolean silent;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 分享结果回调 */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** 自定义不同平台的分享内容 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/**
	 * 显示分享平台列表
	 */
	public void show(Context context) {
		// Names are built in array order, so the dialog's index which maps straight back to the
		// same platform.
		final Platform[] platforms = ShareSDK.getPlatformList();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						share(platforms[which]);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		params.setSite(site);
		// The customize callback runs after the common fields are set, so its changes override
		// them.
		customizeCallback.onShare(platform, params);
		platform.setPlatformActionListener(callback);
		// silent affects only this log line.
		Log.i(TAG, "分享到 " + platform.getName() + (silent ? "（直接分享）" : ""));
		platform.share(params);
	}

}
