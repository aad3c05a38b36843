/*
 * Forwards every touch on a view to a GestureDetector driven by ScreenGestureListener, enabling
 * swipe-to-close.
 */
package com.dalrarix.microteashop.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ab.activity.AbActivity;

public class ScreenTouchListener implements View.OnTouchListener {

	private GestureDetector mGestureDetector;
	private AbActivity avty;
	
	public ScreenTouchListener( AbActivity avty,GestureDetector mGestureDetector) {
		this.avty = avty;
		this.mGestureDetector = new GestureDetector(avty, new ScreenGestureListener(avty));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returning true consumes every event, so the view's own touch handling never sees it.
		return true;
	}

}
