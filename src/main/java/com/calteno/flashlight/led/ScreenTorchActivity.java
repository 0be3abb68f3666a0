/*
 * Turns the display into a light: on creation it raises this window to full brightness, keeps the
 * screen from sleeping while shown, and wires both off buttons to one listener that finishes the
 * activity.
 */
package com.calteno.flashlight.led;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;

public class ScreenTorchActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_activity);
		setMaxBrightness();
		keepScreenOn();
		ScreenOffClickListener listener = new ScreenOffClickListener(this);
		((ImageButton) findViewById(R.id.screen_off_btn)).setOnClickListener(listener);
		((ImageButton) findViewById(R.id.screen_off_btn_full)).setOnClickListener(listener);
	}
	
	final void closeScreen() {
		this.finish();
	}
	
	private void keepScreenOn() {
		// The flag belongs to this window, so it lapses once the activity is finished.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void setMaxBrightness() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full brightness applies only while this window is shown and leaves the system setting
		// alone.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
	}

}
