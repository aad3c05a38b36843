/*
 * Closes the current activity on a fast, long left-to-right swipe and plays a
 * slide-out-to-the-right transition.
 */
package com.dalrarix.microteashop.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ab.activity.AbActivity;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.views.Widget;

public class ScreenGestureListener extends GestureDetector.SimpleOnGestureListener {

	private AbActivity avty;
	private int verticalMinDistance;
	private int minVelocity;

	public ScreenGestureListener(AbActivity avty ) {
		this.avty = avty;
		// Integer math gives width / 5 * 4, so a 1080-pixel-wide screen needs a drag longer than
		// 864 pixels.
		this.verticalMinDistance =  Widget.getScreenWidth(avty)/5*4;
		this.minVelocity = 1000;
	}

	/**
	 * 当拖动结束，手指松开的调用此法 
	 * @param e1 表示拖动开始是的位置信息
	 * @param e2 表示拖动结束的位置信息
	 * @param velocityX 表示x轴移动的速度
	 * @param velocityY 表示y轴移动的速度
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only rightward motion counts, because the difference must be positive. Velocity is
		// checked in either sign and must exceed 1000 pixels per second.
		if (e2.getX() - e1.getX() > verticalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			Log.i("LOG", "X2 = " + e2.getX());
			Log.i("LOG", "X1 = " + e1.getX());
			Log.i("LOG", "X2 - X1 = " + (e2.getX() - e1.getX()) + " : " + verticalMinDistance);
			avty.finish();
			Widget.startActivityAnim(avty, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
		}
		return false;
	}

}
