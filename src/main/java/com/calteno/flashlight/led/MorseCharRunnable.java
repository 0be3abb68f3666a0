/*
 * Shows the character being flashed, upper-cased, in the sending label on the UI thread; 'k' shows
 * as Sending(K)....
 */
package com.calteno.flashlight.led;

class MorseCharRunnable implements Runnable {
	final MorseActivity activity;
	final char character;

	MorseCharRunnable(MorseActivity activity, char character) {
		this.activity = activity;
		this.character = character;
	}

	@Override
	public void run() {
		String str = "" + character;
		str = str.toUpperCase();
		activity.sendingText.setText("Sending(" + str + ")...");
	}

}
