/*
 * Runs a strobe light: two seek bars set the on and off durations, and two repeating tasks on a
 * shared scheduler switch the light through a LightController. onStart creates the controller if
 * needed, resumes it, computes the times and schedules the tasks. Any seek bar change cancels the
 * tasks, recomputes the times and schedules them again. onStop cancels the tasks and pauses the
 * controller, and onDestroy shuts down the scheduler, the ad timer and the controller. The ready
 * flag keeps seek bar callbacks and on tasks from acting before onCreate completes.
 */
package com.calteno.flashlight.led.strobe;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.dalbetec.mytorch.ads.AdTask;
import com.calteno.flashlight.led.LightController;
import com.calteno.flashlight.led.MainActivity;
import com.calteno.flashlight.led.R;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StrobeActivity23 extends Activity {
    LightController controller;
    SeekBar onSeekBar, offSeekBar;
    long onTime, offTime; // off and onTime length in milliseconds
    /**
     * Minimum length of each phase in milliseconds, added to the scaled seek bar value.
     */
    int baseDelay = 50;
    /**
     * Milliseconds that a progress of 100 adds on top of baseDelay.
     */
    int range = 2500;
    /**
     * False while onCreate runs; restart and turnOn do nothing until it is true.
     */
    boolean ready;
    Timer timer;
    /**
     * Two threads, so the on and off tasks can run at the same time.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    private ScheduledFuture onTaskFuture;
    private ScheduledFuture offTaskFuture;

    private void log(String tag, String message){
        MainActivity.logInfo(tag, message);
    }

    private void cancelTasks(boolean mayInterruptIfRunning){
        onTaskFuture.cancel(mayInterruptIfRunning);
        offTaskFuture.cancel(mayInterruptIfRunning);
    }

    private void computeTimes(){
        // set ontime and offtime
        offTime = baseDelay + ((offSeekBar.getProgress() * range) / 100);
        onTime = baseDelay + ((onSeekBar.getProgress() * range) / 100);
        log("MYTORCHTAG", "OnTime: " + onTime);
        log("MYTORCHTAG", "offtime: " + offTime);
    }

    private void stop(){
        // Does not interrupt a task that is already switching the light, unlike onStop.
        cancelTasks(false);
    }

    final void turnOff(){
        controller.turnOff(StrobeActivity23.this);
    }

    final void turnOn(){
        if(ready) {
            controller.turnOn(StrobeActivity23.this);
        }
    }

    final void restart(){
        if(ready){
            // The old tasks must be cancelled first, or both sets would keep toggling the light on
            // their own schedules.
            stop();
            computeTimes();
            scheduleTasks();
        }
    }

    // Schedule the on and off tasks at a fixed rate of one on/off period.
    // The on task starts at once, the off task after the on time.
    public void scheduleTasks(){

        StrobeOffTask offTask = new StrobeOffTask(this);
        StrobeOnTask onTask = new StrobeOnTask(this);

        onTaskFuture = scheduler.scheduleAtFixedRate(onTask,
                0,
                onTime + offTime,
                TimeUnit.MILLISECONDS);

        // The off task is offset by onTime so it lands mid-period: with on 300 and off 50, the
        // light turns on at 0, 350 and 700 ms and off at 300, 650 and 1000 ms.
        offTaskFuture = scheduler.scheduleAtFixedRate(offTask,
                onTime,
                onTime + offTime,
                TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ready = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_strobe);

        StrobeSeekBarListener seekBarListener = new StrobeSeekBarListener(this);

        onSeekBar = (SeekBar) findViewById(R.id.onSeekBar);
        onSeekBar.setOnSeekBarChangeListener(seekBarListener);
        offSeekBar = (SeekBar) findViewById(R.id.offSeekBar);
        offSeekBar.setOnSeekBarChangeListener(seekBarListener);

        MainActivity.showToast(getBaseContext(), "Strobe Light");

        // The ad is loaded 4500 ms later on the timer's thread, and only on devices with a flash.
        if(MainActivity.hasFlash()){
            timer = new Timer();
            AdView adView = (AdView)findViewById(R.id.adView);
            timer.schedule(new AdTask(adView, this), 4500);
        }

        ready = true;
    }

    private void start(){
        // The controller is kept across stop and start cycles, so it is built only once and bound
        // to the strobe preview surface.
        if(controller == null) {
            controller = MainActivity.createFlashControl(this, (SurfaceView) findViewById(R.id.PREVIEW_STROBE));
        }
        this.controller.resume(this);
        computeTimes();
        scheduleTasks();
    }


    /**
     * Releases the light controller
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduler.shutdown();
        timer.cancel();
        controller.destroy();
        log("MYTORCHTAG", "Strobe onDestroy");
    }

    /**
     * onPause turns off the light
     */
    @Override
    public void onPause() {
        super.onPause();
        // The tasks keep running until onStop, so a later on task can switch the light back on.
        this.controller.turnOff(this);
        log("MYTORCHTAG", "Strobe onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("MYTORCHTAG", "Strobe onResume ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        start();
    }


    /**
     * Stops strobing and pauses the light controller
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancels with interruption, unlike restart, before the controller is paused.
        cancelTasks(true);
        this.controller.pause();
        // On API 23 and above, the light is also switched off explicitly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            this.controller.turnOff(this);
        }

        log("MYTORCHTAG", "Strobe onStop");
    }
}
