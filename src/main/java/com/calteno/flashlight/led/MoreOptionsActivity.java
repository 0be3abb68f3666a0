/*
 * Shows a menu of light modes and opens the chosen one: public View-taking handlers start the
 * Morse, strobe, color screen, LED, police light and screen torch activities. One shared
 * OptionsTouchListener gives the six image buttons press feedback, with applyDefaultPadding on
 * touch down and clearPadding on release.
 */
package com.calteno.flashlight.led;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dalbetec.mytorch.policelight.PoliceLightActivity;
import com.calteno.flashlight.led.strobe.StrobeActivity23;

public class MoreOptionsActivity extends Activity {

	private void setTouchListenerById(int id, View.OnTouchListener listener) {
		((ImageButton) findViewById(id)).setOnTouchListener(listener);
	}

	void applyDefaultPadding(ImageButton button) {
		setPaddingDp(button, 5);
	}

	private void setPaddingDp(ImageButton button, int dp) {
		// Padding is given in dp and converted with the display density, rounded to nearest: 5 dp
		// at density 2.0 gives (int) 10.5 = 10 pixels.
		final float scale = this.getResources().getDisplayMetrics().density;
		int pixels = (int) (dp * scale + 0.5f);
		// Bottom padding stays 0, so a pressed icon is inset on the left, top and right only.
		button.setPadding(pixels, pixels, pixels, 0);
		button.invalidate();
	}

	private void launchActivity(@SuppressWarnings("rawtypes") Class c) {
		Intent i = new Intent(this, c);
		startActivity(i);
	}
	
	final void clearPadding(ImageButton button) {
		setPaddingDp(button, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		// One listener instance serves all six buttons; it gets the button from the view passed to
		// onTouch.
		final OptionsTouchListener listener = new OptionsTouchListener(this);
		setTouchListenerById(R.id.optionsLEDBtn, listener);
		setTouchListenerById(R.id.optionsScreenBtn, listener);
		setTouchListenerById(R.id.optionsStrobeLightbtn, listener);
		setTouchListenerById(R.id.optionsMorseBtn, listener);
		setTouchListenerById(R.id.optionsColorScreenBtn, listener);
		setTouchListenerById(R.id.optionsPoliceBtn, listener);
	}

	public void onMorseClick(View v) {
		launchActivity(MorseActivity.class);
	}

	public void onStrobeClick(View v) {
		launchActivity(StrobeActivity23.class);
	}

	public void startColorScreenActivity(View v) {
		Intent i = new Intent(this, ColorLightActivity.class);
		startActivity(i);
	}

	public void startLEDActivity(View v) {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}
	
	public void startPoliceLightActivity(View v) {
		launchActivity(PoliceLightActivity.class);
	}

	public void startScreenActivity(View v) {
		launchActivity(ScreenTorchActivity.class);
	}

}
