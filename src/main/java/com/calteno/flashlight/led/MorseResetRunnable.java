/*
 * Returns the Morse screen to idle after a send ends or is cancelled: clears the sending flag and
 * sender, restores the Send label, hides the status text and shows the torch button again.
 */
package com.calteno.flashlight.led;

import android.view.View;

class MorseResetRunnable implements Runnable {
	final MorseActivity activity;

	MorseResetRunnable(MorseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sending = false;
		// enabling sending
		activity.sendButton.setText("Send");
		activity.sendingText.setVisibility(View.INVISIBLE);
		activity.sender = null;
		activity.screenTouchButton.setVisibility(View.VISIBLE);
	}

}
