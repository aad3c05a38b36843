/*
 * A text field that shows a clear icon at its right edge only while it has focus and holds text;
 * releasing a touch over the icon clears the text. Text and focus changes both re-run the same
 * check. The touch handler detects the icon by comparing references.
 */
package com.dalrarix.microteashop.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalrarix.microteashop.R;

/**
 * 带删除按钮的输入框：有内容且获得焦点时右边显示删除图标，点击图标清空内容。
 */
public class EditTextWithDel extends EditText {

	private Drawable imgDel;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		imgDel = getResources().getDrawable(R.drawable.zzd_del);
		// Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
		imgDel.setBounds(0, 0, imgDel.getIntrinsicWidth(), imgDel.getIntrinsicHeight());
		setDrawable();
	}

	// 有内容且获得焦点时显示删除图标
	private void setDrawable() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = (isFocused() && length() > 0) ? imgDel : null;
		// The other three drawables are kept, and the call is skipped when the right one already
		// matches.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setDrawable();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setDrawable();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] == imgDel) {
			int x = (int) event.getX();
			// The hit area starts at the icon's left edge, just inside the right padding, and runs
			// to the view's right edge.
			int left = getWidth() - getPaddingRight() - imgDel.getBounds().width();
			if (x >= left && x <= getWidth()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

}
