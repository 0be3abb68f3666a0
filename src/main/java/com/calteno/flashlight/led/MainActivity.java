/*
 * Runs the main torch screen: a power button drives a LightController, alongside a battery
 * readout, buttons that open the screen torch, info and more-options screens, and a delayed ad
 * load. createFlashControl picks the controller type from the manufacturer and API level, and the
 * widget receiver and SmartService use it as well. The lifecycle carries the light across pauses:
 * onStart creates and resumes the controller, onPause records whether the light is on, onResume
 * relights it or, after checkWidgetService reported a running service, schedules RefreshStateTask
 * instead, and onStop releases the controller only while it is off. lightWasOn, lightOnPending and
 * widgetServiceRunning carry that decision from one callback to the next.
 */
package com.calteno.flashlight.led;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.dalbetec.mytorch.ads.AdTask;

import java.util.Timer;

public class MainActivity extends Activity implements
        TorchListener {
    static String PREFS_NAME = "lz_mytorch_prefs";
    static String OPEN_COUNT_KEY = "opencount";
    LightController flashControl;
    boolean litOnDown;
    boolean holdToLight;
    BatteryReceiver batteryReceiver;
    TextView batteryLevelText;
    ImageButton powerButton;
    ImageButton screenButton;
    /**
     * Set by startMoreOptions from isOn just before it turns the light off, so onResume relights
     * it when the user comes back.
     */
    boolean lightOnPending;
    boolean widgetServiceRunning;
    LedState torchState;
    /**
     * Latched to true once the controller reports no flash. From then on, presses go straight to
     * the screen torch.
     */
    boolean noFlash;
    /**
     * Starts true in onCreate, so the first onResume turns the light on. onPause replaces it with
     * the live state, and onRestoreInstanceState restores the saved value.
     */
    private boolean lightWasOn;
    Timer timer;

    public static LightController createFlashControl(Context context) {
        return createFlashControl(context, null);
    }

    /**
     * Chooses the controller class. For the one manufacturer string matched: below API 11,
     * SurfaceCameraLight if a preview surface is given, else LegacyCameraLight; API 11 to 20,
     * LegacyCameraLight; API 21 and 22, Camera2Light; API 23 and up, TorchModeLight. Every other
     * device follows the same below-11 rule, then uses LegacyCameraLight for API 11 to 22 and
     * TorchModeLight from 23. A listener is attached only when context is a MainActivity, so
     * controllers built for the receiver or the service get none.
     */
    public static LightController createFlashControl(Context context,
                                                     SurfaceView previewSurface) {
        LightController ctrl = null;
        if (android.os.Build.MANUFACTURER.equals("LGE")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (previewSurface != null) {
                    ctrl = new SurfaceCameraLight(previewSurface);
                } else {
                    ctrl = new LegacyCameraLight();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ctrl = new LegacyCameraLight();
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                ctrl = new Camera2Light(context);
                if (context instanceof MainActivity) {
                    ((Camera2Light) ctrl).setListener((MainActivity) context);
                }
            } else {
                ctrl = new TorchModeLight(context);
                if (context instanceof MainActivity) {
                    ((TorchModeLight) ctrl).setListener((MainActivity) context);
                }
            }

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (previewSurface != null) {
                ctrl = new SurfaceCameraLight(previewSurface);
            } else {
                ctrl = new LegacyCameraLight();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ctrl = new LegacyCameraLight();
        } else {
            ctrl = new TorchModeLight(context);
            if (context instanceof MainActivity) {
                ((TorchModeLight) ctrl).setListener((MainActivity) context);
            }
        }

        return ctrl;
    }


    /**
     * Shows exactly one of three battery images: batteryViewg above 50, batteryViewy from 15 to
     * 50, and batteryViewr at 14 and below. For example, level 50 shows batteryViewy and level 14
     * shows batteryViewr. Each branch overwrites the starting values.
     */
    void updateBattery(int level) {
        int gvis = View.GONE;
        int yvis = View.VISIBLE;
        int rvis = View.GONE;
        ImageView gView = (ImageView) findViewById(R.id.batteryViewg);
        ImageView yView = (ImageView) findViewById(R.id.batteryViewy);
        ImageView rView = (ImageView) findViewById(R.id.batteryViewr);
        if (level > 50) {
            gvis = View.VISIBLE;
            yvis = View.GONE;
            rvis = View.GONE;
        } else if (level > 14) {
            gvis = View.GONE;
            yvis = View.VISIBLE;
            rvis = View.GONE;
        } else {
            gvis = View.GONE;
            yvis = View.GONE;
            rvis = View.VISIBLE;
        }
        gView.setVisibility(gvis);
        yView.setVisibility(yvis);
        rView.setVisibility(rvis);
        batteryLevelText.setText(String.valueOf(level) + "%");
    }

    public static void showToast(Context context, String msg) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
    }

    public static void logError(Exception e, String module) {
    }

    public static void logDebug(String msg) {
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }


    /**
     * Returns true unconditionally, so onCreate always schedules the ad task. The power path
     * checks the controller's own hasFlash instead.
     */
    public static boolean hasFlash() {
        return true;
    }

    /**
     * Needs batteryLevelText already found, which is why onCreate calls this only after its
     * findViewById. The width in dp is only logged.
     */
    private void setupDisplay() {
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/alarmclock2.ttf");
        this.batteryLevelText.setTypeface(face);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthInDp = (int) ((dm.widthPixels / dm.density));
        logDebug("dpi:" + widthInDp);
    }

    /**
     * A null or any other value leaves the button image unchanged.
     */
    void setButtonState(ButtonState newState) {
        if (newState == ButtonState.ON) {
            this.powerButton.setImageResource(R.drawable.new_button_on);
        } else if (newState == ButtonState.OFF) {
            this.powerButton.setImageResource(R.drawable.new_button);
        } else if (newState == ButtonState.PRESSED) {
            this.powerButton.setImageResource(R.drawable.new_button_on_pressed);
        }
    }

    /**
     * Failures to start the activity go to logError, so the caller carries on.
     */
    private void startActivityClass(Class clazz) {
        try {
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        } catch (Exception e) {
            logError(e, "startActivityClazz");
        }
    }

    final void startMoreOptions() {
        try {
            Intent intent = new Intent(this, MoreOptionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            logError(e, "startActivityClazz");
        }
        // The state is captured before turnOffLight clears it, so onResume can relight the torch
        // after the user returns from the options screen.
        this.lightOnPending = this.flashControl.isOn();
        turnOffLight();
    }

    private void turnOffLight() {
        this.flashControl.turnOff(this);
        setButtonState(ButtonState.OFF);
    }

    /**
     * The camera light is turned off before the screen torch opens.
     */
    final void openScreenTorch() {
        turnOffLight();
        startActivityClass(ScreenTorchActivity.class);
    }


    final void openInfo() {
        startActivityClass(InfoActivity.class);
    }

    // falls back to the screen torch when the device has no flash
    final void onPowerPressed() {
        if (this.noFlash) {
            openScreenTorch();
        } else {
            // toggle is what can reveal a missing flash, so hasFlash is checked after it. noFlash
            // then latches, and later presses skip the toggle.
            this.flashControl.toggle(this);
            if (!this.flashControl.hasFlash()) {
                this.noFlash = true;
                openScreenTorch();
            }
        }
    }


    /**
     * The PREVIEW surface only changes the result below API 11, where it selects
     * SurfaceCameraLight.
     */
    private LightController createDefaultFlashControl() {
        SurfaceView previewSurface = (SurfaceView) findViewById(R.id.PREVIEW);
        return createFlashControl(this, previewSurface);
    }

    /**
     * Does nothing while the controller is null. onStart creates it, and onStart runs before
     * onResume calls this method.
     */
    final void turnOnLight() {
        if (flashControl != null) {
            if (!flashControl.hasFlash()) {
                openScreenTorch();
            } else {
                flashControl.turnOn(this);
                setButtonState(ButtonState.ON);
            }
        }
    }

    private void checkWidgetService() {
        // The result decides whether onStart resumes the control and whether onResume calls
        // turnOnLight or schedules RefreshStateTask.
        widgetServiceRunning = MyTorchWidgetProvider.stopTorch(this);
        logDebug("Widget Service running:" + widgetServiceRunning);
    }

    final void refreshState() {
        // runOnUiThread runs the task at once on the UI thread and posts it from any other thread.
        runOnUiThread(new StartupRunnable(this));
    }

    @Override
    public void onTorchChanged(boolean torchOn) {
        // The torch callback hands the window and accessibility work to the UI thread through
        // ScreenOnStateRunnable.
        runOnUiThread(new ScreenOnStateRunnable(this, torchOn));
    }

    /**
     * Keeps the screen awake only while the torch is on. When accessibility is enabled, it also
     * sends the new state as a TYPE_ANNOUNCEMENT event so a screen reader can speak it.
     */
    public void setScreenOnState(boolean isOn) {
        if (isOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            //set event type
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(getClass().getName());
            event.setPackageName(getPackageName());
            if (isOn) {
                event.getText().add("My Torch On");
            } else {
                event.getText().add("My Torch Off");
            }


            //dispatch the event
            accessibilityManager.sendAccessibilityEvent(event);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true makes the first onResume turn the light on, unless a restored state replaces it.
        this.lightWasOn = true;
        this.holdToLight = false;
        this.noFlash = false;
        this.torchState = LedState.IDLE;
        // Runs before onStart reads widgetServiceRunning to decide whether to resume the
        // controller.
        checkWidgetService();
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        this.powerButton = (ImageButton) findViewById(R.id.powerButton);

        this.litOnDown = false;
        this.powerButton.setOnTouchListener(new ButtonTouchListener(this));
        ((ImageButton) findViewById(R.id.infoButton)).setOnClickListener(new InfoClickListener(this));
        ((ImageButton) findViewById(R.id.moreOptions)).setOnClickListener(new MoreOptionsClickListener(this));
        this.screenButton = (ImageButton) findViewById(R.id.screenButton);
        this.screenButton.setOnClickListener(new ScreenTorchClickListener(this));
        // The ad load fires after 9 s on the Timer's thread, and AdTask moves the request onto the
        // UI thread.
        if (hasFlash()) {
            timer = new Timer();
            AdView adView = (AdView) findViewById(R.id.adView);
            AdTask adTask = new AdTask(adView, this);
            timer.schedule(adTask, 9000);

        }
        if (batteryReceiver == null) {
            this.batteryReceiver = new BatteryReceiver(this, this);
            registerReceiver(batteryReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        }
        this.batteryLevelText = (TextView) findViewById(R.id.batteryLevel);
        // Called after batteryLevelText is assigned, because it sets that view's typeface.
        setupDisplay();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        this.flashControl.turnOff(this);
        this.flashControl.release(false);
        try {
            // unregisterReceiver throws when the receiver is not registered, so the error is
            // caught and logged.
            unregisterReceiver(this.batteryReceiver);
        } catch (Exception e) {
            logDebug("Error on unregisterReceiver: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the live light state so the matching onResume can restore it.
        this.lightWasOn = this.flashControl.isOn();
        logInfo("MYTORCHTAG", "onPause flashControl.isLightOn():" + this.lightWasOn);

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the onCreate default of true with the state saved before the activity was
        // recreated.
        this.lightWasOn = savedInstanceState.getBoolean("lightOnOnResume");
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("MYTORCHTAG", "onResume lightOnOnResume-" + this.lightWasOn);
        if (this.lightWasOn || this.lightOnPending) {
            // While the widget service was running, RefreshStateTask is scheduled 1 s later
            // instead. Clearing the flag makes this happen only once.
            if (this.widgetServiceRunning) {
                new Timer().schedule(new RefreshStateTask(this), 1000L);
                this.widgetServiceRunning = false;
            } else {
                turnOnLight();
            }
            // Both flags are cleared after use, so each recorded state relights the torch once.
            // onPause records a new value before the next resume.
            this.lightWasOn = false;
            this.lightOnPending = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("lightOnOnResume", this.lightWasOn);
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The controller is built once and kept in the field across stop and start cycles.
        if (this.flashControl == null) {
            this.flashControl = createDefaultFlashControl();
        }
        // While the widget service is reported running, the controller is not resumed here.
        // onResume then hands the relight to RefreshStateTask.
        if (!this.widgetServiceRunning) {
            this.flashControl.resume(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A lit controller stays held, so the torch keeps shining while the activity is in the
        // background. Only an unlit one is released.
        if (!this.flashControl.isOn()) {
            this.flashControl.release(true);
        }
    }


}
