/*
 * Closes the screen torch when either of its off buttons is clicked, by calling closeScreen on the
 * activity.
 */
package com.calteno.flashlight.led;

import android.view.View;

class ScreenOffClickListener implements View.OnClickListener {
	final ScreenTorchActivity activity;
	
	ScreenOffClickListener(ScreenTorchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeScreen();
	}
}
