/*
 * Flashes typed text in Morse code with the device light, and lights the torch while an on-screen
 * button is held. The send button toggles between starting a MorseSender on a one-thread scheduler
 * and cancelling it; the sender reports each character and its end through showCharacter and
 * resetSendingUi, which move that UI work to the main thread. The light controller is created
 * lazily and resumed in onStart, paused in onStop, turned off in onPause and destroyed in
 * onDestroy.
 */
package com.calteno.flashlight.led;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.dalbetec.mytorch.ads.AdTask;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class MorseActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {

	Button sendButton;
	TextView sendingText;
	boolean sending;
	// if sending was initiated, it cannot be reset. the sending process is
	// completed in background and therefore a member variable is introduces to
	// hold the last sender, so that it can be cancelled.
	MorseSender sender;

	ImageButton screenTouchButton;
	/**
	 * A single worker thread runs the sender, so its blocking sleeps never hold up the UI thread.
	 */
	private final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);
	ScheduledFuture scheduledTask;

	LightController torch;
	Timer timer;

	/**
	 * Called from the sender's thread; the reset must run on the UI thread because it touches
	 * views.
	 */
	public void resetSendingUi() {
		runOnUiThread(new MorseResetRunnable(this));
	}

	public void showCharacter(char c) {
		runOnUiThread(new MorseCharRunnable(this, c));

	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Repeat changes reach an active sender at once; with no sender, the checkbox is read
		// again when the next send starts.
		if (sender != null) {
			sender.setRepeat(checked);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_morse);
		sendButton = (Button) findViewById(R.id.morseSendButton);
		sendingText = (TextView) findViewById(R.id.morseSendingText);
		sendingText.setVisibility(View.INVISIBLE);
		sending = false;

		screenTouchButton = (ImageButton) findViewById(R.id.morseScreenTouchBtn);
		screenTouchButton.setOnTouchListener(new MorseTouchListener(this));

		CheckBox repeat = ((CheckBox) findViewById(R.id.morseRepeatCB));
		repeat.setOnCheckedChangeListener(this);
		MainActivity.showToast(getBaseContext(), "Morse Code");

		// The ad is loaded 3 seconds later through a timer, and only where hasFlash returns true.
		if (MainActivity.hasFlash()) {
			timer = new Timer();
			AdView adView = (AdView) findViewById(R.id.adView);
			timer.schedule(new AdTask(adView, this), 3000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sender != null) {
			sender.setCancelled(true);
		}
		scheduler.shutdown();
		timer.cancel();
		torch.destroy();
	}

	public void onMorseSendClick(View v) {
		// While sending, the button cancels: the sender sees the flag before its next symbol and
		// then resets the UI itself, so sending stays true until then.
		if (sending) {
			if (sender != null) {
				sender.setCancelled(true);
				sendingText.setText("Cancelling...");
			}
		} else {
			String text = ((TextView) findViewById(R.id.morseText)).getText()
					+ "";
			text = text.toLowerCase();
			CheckBox repeat = ((CheckBox) findViewById(R.id.morseRepeatCB));

			sender = new MorseSender(torch, text, this, repeat.isChecked());

			sendingText.setText("Sending...");
			sending = true;
			screenTouchButton.setVisibility(View.INVISIBLE);
			sendButton.setText("Cancel");
			sendingText.setVisibility(View.VISIBLE);
			// The first symbol starts after a one-second delay.
			scheduledTask = scheduler.schedule(sender, 1,
					java.util.concurrent.TimeUnit.SECONDS);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		torch.turnOff(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The controller is built once per activity instance and reused after later restarts.
		if (torch == null) {
			torch = MainActivity.createFlashControl(this,
					(SurfaceView) findViewById(R.id.preview_morse));
		}
		torch.resume(this);
		if(torch instanceof Camera2Light) {
            ((Camera2Light) torch).openCamera(this, false);
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		torch.pause();
	}

}
