/*
 * Shows a full-screen solid color with a color gallery and a two-part brightness panel laid over
 * it. onCreate finds the views, gives this activity to the gallery adapter, the item, touch and
 * selection listeners, a gesture listener and a hide runnable, then applies a starting brightness
 * of 0.2. Touches on the screen view go through onTouch, which shows the controls, remembers their
 * earlier visibility on ACTION_DOWN and passes every event to the GestureDetector. handler,
 * hideRunnable and savedVisibility are the state shared by onTouch, scheduleHide and
 * toggleControls.
 */
package com.calteno.flashlight.led;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Colored screen light. Touches show the color gallery and brightness panel, and an ACTION_UP
 * event schedules hideRunnable 2 s later.
 */
public class ColorLightActivity extends Activity implements View.OnTouchListener {

    static float horizontalSwipeLimit = 75.0F;
    static float verticalSwipeLimit = 30.0F;
    /**
     * Color resources in gallery order, 39 entries from color_screen0 to color_screen38;
     * setScreenColor maps a gallery position onto this array.
     */
    static Integer[] colorResIds = new Integer[]{R.color.color_screen0, R.color.color_screen1, R.color.color_screen2, R.color.color_screen3, R.color.color_screen4, R.color.color_screen5, R.color.color_screen6, R.color.color_screen7, R.color.color_screen8, R.color.color_screen9, R.color.color_screen10, R.color.color_screen11, R.color.color_screen12, R.color.color_screen13, R.color.color_screen14, R.color.color_screen15, R.color.color_screen16, R.color.color_screen17, R.color.color_screen18, R.color.color_screen19, R.color.color_screen20, R.color.color_screen21, R.color.color_screen22, R.color.color_screen23, R.color.color_screen24, R.color.color_screen25, R.color.color_screen26, R.color.color_screen27, R.color.color_screen28, R.color.color_screen29, R.color.color_screen30, R.color.color_screen31, R.color.color_screen32, R.color.color_screen33, R.color.color_screen34, R.color.color_screen35, R.color.color_screen36, R.color.color_screen37, R.color.color_screen38};
    ImageView brightBottomView;
    LinearLayout brightnessPanel;
    ImageView brightTopView;
    GestureDetector gestureDetector;
    Gallery gallery;
    Handler handler;
    Runnable hideRunnable;
    ImageView screenView;
    /**
     * Gallery visibility captured on ACTION_DOWN, before onTouch makes the controls visible.
     * toggleControls reads it and sets it to GONE when it hides them.
     */
    int savedVisibility;

    public ColorLightActivity() {
        // A Handler made with no arguments binds to the Looper of the thread that builds the
        // activity, the main thread, so hideRunnable later runs on the UI thread.
        handler = new Handler();
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Splits the brightness panel by layout weight: the bottom view gets wt and the top view gets
     * 1 - wt. For example, wt 0.2 gives the bottom 0.2 and the top 0.8. The new LayoutParams
     * replace whatever params the views had before.
     */
    void setSplitWeights(float wt) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, wt);
        wt = 1.0F - wt;
        LinearLayout.LayoutParams paramsb = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, wt);

        brightBottomView.setLayoutParams(params);
        brightTopView.setLayoutParams(paramsb);
    }

    void setScreenColor(int pos) {
        // Expects pos >= 0. The modulo wraps larger positions back into range: with 39 colors,
        // position 41 becomes 41 % 39 = 2.
        pos = pos % colorResIds.length;
        Resources res = getResources();
        int colorResId = colorResIds[pos];
        int color = res.getColor(colorResId);
        screenView.setBackgroundColor(color);
    }

    /**
     * Removing before posting keeps at most one hide pending. Repeated calls push the deadline to
     * 2 s after the latest call instead of queueing several hides.
     */
    final void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000L);
    }

    /**
     * Inverts the panel value, then clamps it to the range 0.05 to 1.0 before writing it to the
     * window. For example, 0.2 becomes 0.8, and 0.98 becomes 0.02, which is raised to 0.05. A
     * negative input would exceed 1.0 and is capped at 1.0.
     */
    final void setBrightness(float brightness) {
        brightness = 1.0F - brightness;
        if (brightness < 0.05F) {
            brightness = 0.05F;
        }

        if (brightness > 1.0F) {
            brightness = 1.0F;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    /**
     * Hides both controls if they were visible when the gesture began. Otherwise it shows them and
     * starts the 2 s hide timer.
     */
    final void toggleControls() {
        // Decides from the gallery visibility saved at the start of the gesture, before onTouch
        // forced it to VISIBLE. This branch also cancels any pending hide.
        if (savedVisibility != View.GONE) {
            handler.removeCallbacks(hideRunnable);
            gallery.setVisibility(View.GONE);
            brightnessPanel.setVisibility(View.GONE);
            // Keeps savedVisibility in step with what is on screen, so a second toggle before the
            // next ACTION_DOWN shows the controls again.
            savedVisibility = View.GONE;
        } else {
            gallery.setVisibility(View.VISIBLE);
            brightnessPanel.setVisibility(View.VISIBLE);
            scheduleHide();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.activity_color_light);
        keepScreenOn();
        brightTopView = (ImageView) findViewById(R.id.brighttop);
        brightBottomView = (ImageView) findViewById(R.id.brightbottom);
        brightnessPanel = (LinearLayout) findViewById(R.id.brightview);
        gallery = (Gallery) findViewById(R.id.gallery1);
        screenView = (ImageView) findViewById(R.id.imageView1);
        gallery.setSpacing(0);
        gallery.setAdapter(new ColorGalleryAdapter(this));
        gallery.setOnItemClickListener(new ColorItemClickListener(this));
        gallery.setOnTouchListener(new ColorLightTouchListener(this));
        gallery.setOnItemSelectedListener(new ColorItemSelectedListener(this));
        screenView.setOnTouchListener(this);
        ColorGestureListener gl = new ColorGestureListener(this);
        gestureDetector = new GestureDetector(this, gl);
        hideRunnable = new ColorHideRunnable(this);
        // The starting value is stored on the gesture listener and then drives both the window and
        // the panel. The window gets 0.8 after inversion, and the panel split is 0.2 bottom and
        // 0.8 top, so both start in agreement.
        gl.brightness = 0.2F;
        setBrightness(gl.brightness);
        setSplitWeights(gl.brightness);


    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any action other than ACTION_UP shows the controls, and ACTION_DOWN first saves the
        // gallery visibility for toggleControls.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scheduleHide();
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                savedVisibility = gallery.getVisibility();
            }
            gallery.setVisibility(View.VISIBLE);
            brightnessPanel.setVisibility(View.VISIBLE);
        }
        // The detector also receives ACTION_UP, so gesture callbacks that fire on release can
        // still run after scheduleHide has posted the hide.
        gestureDetector.onTouchEvent(event);
        // Returning true takes the whole event stream for the screen view, so the moves and the up
        // that follow a down also reach this method and the detector.
        return true;
    }
}
