/*
 * Stand-in for ShareSDK's Platform: one social platform. Nothing is sent anywhere;
 * the last share stays readable (getLastShare) and the listener hears onComplete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams lastShare;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public ShareParams getLastShare() {
		return lastShare;
	}

	/**
	 * Real ShareSDK sends the content and reports the result later; this stub only stores it and
	 * calls onComplete at once, never onError or onCancel.
	 */
	public void share(ShareParams params) {
		lastShare = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
		}
	}

	/** 分享内容 */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) { values.put("title", title); }
		public String getTitle() { return (String) values.get("title"); }
		public void setText(String text) { values.put("text", text); }
		public String getText() { return (String) values.get("text"); }
		public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
		public void setUrl(String url) { values.put("url", url); }
		public String getUrl() { return (String) values.get("url"); }
		public void setSite(String site) { values.put("site", site); }
	}
}
