/*
 * Static helpers that each wrap one platform call: the next activity transition, hiding or showing
 * the soft keyboard, the screen width, and an update prompt that opens the download address.
 */
package com.dalrarix.microteashop.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 界面相关的小工具：切换动画、软键盘、屏幕宽度、版本更新提示。
 */
public class Widget {

	/**
	 * Activity 切换动画
	 */
	public static void startActivityAnim(Activity activity, int enterAnim, int exitAnim) {
		// This applies only to the transition just started or finished, so call it right after
		// startActivity or finish.
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void withDrawKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the decor view's window token, so it works whichever view has focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 输入框获得焦点并弹出软键盘
	 */
	public static void inputFocus(EditText editText) {
		// Focus is requested first, since showSoftInput acts on the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 提示有新版本，确定后用浏览器打开下载地址
	 */
	public static void checkVersion(final Context context, String soft_level, final String soft_url) {
		new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage("发现新版本 " + soft_level + "，是否立即更新？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// soft_url opens in whatever app handles ACTION_VIEW for it.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(soft_url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

}
