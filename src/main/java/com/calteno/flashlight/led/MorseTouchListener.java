/*
 * Lights the torch while the on-screen button is held, on at touch down and off at release, and
 * returns false so the event is not consumed.
 */
package com.calteno.flashlight.led;

import android.view.MotionEvent;
import android.view.View;

class MorseTouchListener implements View.OnTouchListener {
	final MorseActivity activity;

	MorseTouchListener(MorseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.torch.turnOn(activity);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.torch.turnOff(activity);
		}
		return false;
	}
}
