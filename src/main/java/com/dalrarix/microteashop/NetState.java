/*
 * Shows a short toast whenever there is no active network or it is not connected; the Intent is
 * never read, so a page may pass null to check once.
 */
package com.dalrarix.microteashop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态监听：网络断开时提示。页面也会直接调用 onReceive(context, null) 检测一次。
 */
public class NetState extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, "网络连接断开，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

}
