/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), a social-sharing service that is not rebuilt here.
 * It offers a fixed set of platforms; a share handed to one reaches the listener's onComplete.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Platform[] platforms;

	public static void initSDK(Context context) {
		if (platforms == null) {
			platforms = new Platform[] { new Platform("Wechat"), new Platform("WechatMoments"),
					new Platform("SinaWeibo"), new Platform("QQ") };
		}
	}

	public static void stopSDK(Context context) {
	}

	/** 已初始化的分享平台 */
	public static Platform[] getPlatformList() {
		return platforms == null ? new Platform[0] : platforms;
	}
}
