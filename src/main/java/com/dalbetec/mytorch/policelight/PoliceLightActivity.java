/*
 * Runs a full-screen flashing light: a spinner chooses one of five patterns loaded from string
 * arrays, and each selection starts a PatternRunner on a one-thread executor. The runner calls
 * showColor and hideScreenButton from its own thread, and these post SetColorRunnable and
 * HideButtonRunnable to the UI thread. runner refers to the most recently started runner;
 * stopLight and the back key set its stop flag. An ad load is scheduled after 4.5 s.
 */
package com.dalbetec.mytorch.policelight;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;
import com.dalbetec.mytorch.ads.AdTask;
import com.calteno.flashlight.led.MainActivity;
import com.calteno.flashlight.led.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PoliceLightActivity extends Activity implements AdapterView.OnItemSelectedListener {

    ImageButton screenButton;
    ArrayList patterns;
    Spinner spinner;
    PatternRunner runner;
    Timer timer;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);


    /**
     * Pairs the names in police_lights_array with police_light_0 to police_light_4 by index, so a
     * spinner position built from the same array indexes this list directly. When the name array
     * is not empty, it must hold at least five names.
     */
    private void loadPatterns() {
        patterns = new ArrayList();
        String[] patternNames = getResources().getStringArray(R.array.police_lights_array);
        if (patternNames.length > 0) {
            LightPattern pattern = new LightPattern(patternNames[0], getResources().getStringArray(R.array.police_light_0));
            patterns.add(pattern);
            pattern = new LightPattern(patternNames[1], getResources().getStringArray(R.array.police_light_1));
            patterns.add(pattern);
            pattern = new LightPattern(patternNames[2], getResources().getStringArray(R.array.police_light_2));
            patterns.add(pattern);
            pattern = new LightPattern(patternNames[3], getResources().getStringArray(R.array.police_light_3));
            patterns.add(pattern);
            pattern = new LightPattern(patternNames[4], getResources().getStringArray(R.array.police_light_4));
            patterns.add(pattern);
        }
    }

    /**
     * Called from the runner thread. It posts the color to the UI thread because views may only be
     * changed there.
     */
    final void showColor(int color) {
        runOnUiThread(new SetColorRunnable(this, color));
    }

    private void setFullBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Forces the window to full brightness for as long as the activity is shown, whatever the
        // system setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    final void hideScreenButton() {
        runOnUiThread(new HideButtonRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_police);
        screenButton = (ImageButton) findViewById(R.id.police_screenBtn);
        loadPatterns();
        spinner = (Spinner) findViewById(R.id.police_spinner);
        // Uses the same array as loadPatterns, so spinner positions and indexes into patterns
        // match.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.police_lights_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        keepScreenOn();
        MainActivity.showToast(getBaseContext(), "Police Lights");

        // A Spinner reports its initial selection through onItemSelected, so the first pattern
        // starts without a tap.
        spinner.setOnItemSelectedListener(this);


        if (MainActivity.hasFlash()) {
            timer = new Timer();
            AdView adView = (AdView) findViewById(R.id.adView);
            AdTask adTask = new AdTask(adView, this);
            timer.schedule(adTask, 4500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a runner is active, back stops the pattern instead of leaving. Once the runner has
        // exited and running is false, back falls through to the default behavior.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && runner != null && runner.running) {
            runner.setStopRequested(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLight(null);
        // shutdown does not interrupt the running task; the runner ends after stopLight's flag is
        // seen at the end of its pass.
        executor.shutdown();
        timer.cancel();
    }


    /**
     * view is null when called from onItemSelected. The executor has one thread, so runners
     * execute one at a time, and a runner ends only once its stop flag is set: the one running
     * is stopped, so the new one follows it at the end of its pass.
     */
    public void policeStartLight(View view) {
        // Reads the spinner's current position, so a selection event and a direct call both start
        // whatever is selected.
        int patternIx = spinner.getSelectedItemPosition();
        LightPattern selectedPattern = (LightPattern) patterns.get(patternIx);
        screenButton.setVisibility(View.VISIBLE);
        setFullBrightness();
        // The old runner is stopped before the field is overwritten, since the field is the only
        // reference used to stop it.
        stopLight(view);
        runner = new PatternRunner(this, selectedPattern, this);
        executor.execute(runner);
    }

    public void stopLight(View view) {
        // Does nothing before any pattern has started. Otherwise it only sets the flag, and the
        // runner finishes its current pass before exiting.
        if (runner != null) {
            runner.setStopRequested(true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        policeStartLight(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
