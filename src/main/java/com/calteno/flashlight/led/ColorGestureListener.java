/*
 * Turns touch gestures on the color screen into color and brightness changes: horizontal scrolls
 * step the gallery to the next or previous color, vertical scrolls nudge brightness in 0.05 steps,
 * and a single tap toggles the controls. Scroll distances are summed in accumulatedX and
 * accumulatedY until they pass the activity's swipe limits, so one long drag can step several
 * times.
 */
package com.calteno.flashlight.led;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

class ColorGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ColorLightActivity activity;
	/**
	 * Brightness kept across gestures and handed to the activity; starts at 0.
	 */
	float brightness = 0.0f;
	float accumulatedX, accumulatedY;
	boolean pressed;
	
	ColorGestureListener(ColorLightActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		pressed = true;
		accumulatedX = 0;
		return super.onDown(e);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The larger axis decides the gesture, so a diagonal drag counts only along its bigger
		// component.
		if(Math.abs(distanceX) > Math.abs(distanceY)) {
			accumulatedX += distanceX;
			int pos = activity.gallery.getSelectedItemPosition();
			int button = KeyEvent.KEYCODE_DPAD_LEFT;
			// A finger moving right gives negative distanceX, so passing the negative limit
			// selects the next color.
			if (accumulatedX < -ColorLightActivity.horizontalSwipeLimit) {
				pos++;
				if (pos >= ColorLightActivity.colorResIds.length) {
				}
				accumulatedX = 0;
				button = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			if (accumulatedX > ColorLightActivity.horizontalSwipeLimit) {
				pos--;
				if (pos < 0) {
					pos = ColorLightActivity.colorResIds.length - 1;
				}
				accumulatedX = 0;
			}
			// Only a real change of position sends a D-pad key to the gallery and sets the screen
			// color; button stays LEFT unless the right branch ran.
			if (pos != activity.gallery.getSelectedItemPosition()) {
				activity.gallery.onKeyDown(button, null);
				activity.setScreenColor(pos);
			}
		} else {
			accumulatedY += distanceY;
			if (accumulatedY < -ColorLightActivity.verticalSwipeLimit) {
				// An upward drag gives negative distanceY and raises brightness; a downward one
				// lowers it, each capped by the 1.0 and 0.0 checks.
				if (brightness < 1.0f) {
					brightness += 0.05f;
				}
				accumulatedY = 0;
				activity.setBrightness(brightness);
			} else if (accumulatedY > ColorLightActivity.verticalSwipeLimit) {
				if (brightness > 0.0f) {
					brightness -= 0.05f;
				}
				accumulatedY = 0;
				activity.setBrightness(brightness);
			}
			
			// Split weights are refreshed on every vertical scroll event, even when no limit was
			// passed.
			activity.setSplitWeights(brightness);
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		pressed = false;
		accumulatedX = 0;
		activity.toggleControls();
		return super.onSingleTapUp(e);
	}
}
