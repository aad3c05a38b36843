/*
 * Stand-in for the SlidingMenu bundled in AndBase: attachToActivity puts the activity's
 * content inside this layout and the menu view beside it, on the left; showMenu slides the content
 * right by the menu's width and shows the menu, showContent hides it again, toggle switches.
 * The setters for gestures, shadow and animation have no effect here.
 */
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	/** 侧滑时对后面画布的变换 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View menuView, above;
	private int behindWidth;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setBehindWidth(int behindWidth) {
		this.behindWidth = behindWidth;
	}

	// 以下设置只影响真菜单的手势、阴影和动画, 替身里没有作用
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		above = content.getChildAt(0);
		content.removeView(above);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = view;
		int width = behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT;
		addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		view.setVisibility(GONE);
	}

	public void showMenu() {
		if (menuView != null) {
			menuView.setVisibility(VISIBLE);
			above.setTranslationX(behindWidth);
		}
	}

	/**
	 * The animate flag is ignored in this stub and the menu appears at once, unlike SlidingMenu,
	 * which slides it open when animate is true.
	 */
	public void showMenu(boolean animate) {
		showMenu();
	}

	public void showContent() {
		if (menuView != null) {
			menuView.setVisibility(GONE);
			above.setTranslationX(0);
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuView != null && menuView.getVisibility() == VISIBLE;
	}
}
