/*
 * On every touch of its view, asks the activity to schedule hiding its controls, then returns
 * false so the event is not consumed.
 */
package com.calteno.flashlight.led;

import android.view.MotionEvent;
import android.view.View;

class ColorLightTouchListener implements View.OnTouchListener {
	final ColorLightActivity activity;
	
	ColorLightTouchListener(ColorLightActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.scheduleHide();
		return false;
	}
}
