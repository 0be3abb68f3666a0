/*
 * Hides the color gallery and the brightness panel by setting both to GONE, so they take no layout
 * space while hidden.
 */
package com.calteno.flashlight.led;

import android.view.View;

class ColorHideRunnable implements Runnable {
	final ColorLightActivity activity;
	
	ColorHideRunnable(ColorLightActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.gallery.setVisibility(View.GONE);
		activity.brightnessPanel.setVisibility(View.GONE);
	}
}
