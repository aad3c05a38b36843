/*
 * Input filter that trims inserted text to fit a character limit.
 */
package com.dalrarix.microteashop.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 限制输入的字数：超过 max 个字符的部分不接受，并提示 messageResId 的文字。
 */
public class NameLengthFilter implements InputFilter {

	private final Context context;
	private final int max;
	private final int messageResId;

	public NameLengthFilter(Context context, int max, int messageResId) {
		this.context = context;
		this.max = max;
		this.messageResId = messageResId;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// 替换后剩余的字数
		int keep = max - (dest.length() - (dend - dstart));
		if (keep >= end - start) {
			return null;// 全部接受
		}
		Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
		// If dest is already over max, keep is negative; clamping it to 0 inserts nothing.
		return source.subSequence(start, start + Math.max(keep, 0));
	}

}
