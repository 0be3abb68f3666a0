/*
 * Gives the options buttons press feedback by padding an image button on touch down and removing
 * the padding on release; other views are ignored.
 */
package com.calteno.flashlight.led;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class OptionsTouchListener implements View.OnTouchListener {
	final MoreOptionsActivity activity;
	
	OptionsTouchListener(MoreOptionsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view instanceof ImageButton) {
			ImageButton button = (ImageButton) view;
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				activity.applyDefaultPadding(button);
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				activity.clearPadding(button);
			}
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}
}
