/*
 * Tests the main screen started from the manifest's launcher intent, usually with camera "0"
 * registered with a flash on the shadow CameraManager. lit reads the shadow's torch mode for that
 * id, and watch drives the main looper while recording torch pulse lengths. Both are also used by
 * the Morse and widget tests. The tests cover the power button's images and keep-screen-on flag,
 * fallback to the screen torch without a flash, battery display thresholds, navigation, relighting
 * across lifecycle changes, stopping a running widget service, and which backend
 * createFlashControl picks for each SDK level and maker.
 */
package com.calteno.flashlight.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.dalbetec.mytorch.widget.SmartService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** Registers camera "0" with a flash, as the device stand-in. */
  public static CameraManager addFlashCamera() {
    Context context = RuntimeEnvironment.getApplication();
    CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
    shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
    // Only id "0" is registered, which is the id lit reads.
    shadowOf(cm).addCamera("0", cc);
    return cm;
  }

  /** Starts the manifest's launcher activity. */
  @SuppressWarnings("unchecked")
  static ActivityController<MainActivity> launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The class comes from the package's launch intent rather than naming MainActivity, so the
    // test follows whatever the manifest declares as launcher; the cast is unchecked.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<MainActivity> cls = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
    // setup runs the activity through create, start and resume, so anything lit on start is
    // already lit when this returns.
    return Robolectric.buildActivity(cls, intent).setup();
  }

  public static void touch(View view, int action) {
    // Events are sent at (10, 10) with time 0, enough for the listeners under test.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
  }

  /** The torch of camera "0"; false before it was ever set. */
  public static boolean lit(CameraManager cm) {
    try {
      return shadowOf(cm).getTorchMode("0");
    } catch (NullPointerException neverSet) {
      return false;
    }
  }

  /**
   * Runs the main looper until done holds or ms pass, and returns the torch's on-times in ms.
   */
  public static List<Long> watch(CameraManager cm, long ms, BooleanSupplier done)
      throws InterruptedException {
    List<Long> pulses = new ArrayList<>();
    long end = System.currentTimeMillis() + ms;
    // -1 means the torch was off at the last sample; otherwise this holds the wall time at which
    // it was first seen on.
    long onSince = -1;
    while (true) {
      // The state is read before the looper runs, so a change made by this idle is seen on the
      // next pass.
      boolean on = lit(cm);
      shadowOf(Looper.getMainLooper()).idle();
      long now = System.currentTimeMillis();
      // A pulse is the wall time from the first sample that saw the torch on to the first that saw
      // it off, so a 500 ms flash can read a few tens of ms long, given the 5 ms sleep and the
      // idle time.
      if (on && onSince < 0) {
        onSince = now;
      } else if (!on && onSince >= 0) {
        pulses.add(now - onSince);
        onSince = -1;
      }
      // A pulse still lit when the loop ends is not added to the list.
      if (now > end || done.getAsBoolean()) {
        return pulses;
      }
      Thread.sleep(5);
    }
  }

  static void press(View view) {
    touch(view, MotionEvent.ACTION_DOWN);
    touch(view, MotionEvent.ACTION_UP);
  }

  static int imageOf(MainActivity activity) {
    // The resource id the button's current drawable was created from identifies which image is
    // shown.
    return shadowOf(activity.powerButton.getDrawable()).getCreatedFromResId();
  }

  static String nextStarted(Activity activity) {
    // getNextStartedActivity consumes the recorded start, so two calls in a row see two different
    // starts.
    Intent next = shadowOf(activity).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test
  public void startLightsTheTorchAndKeepsTheScreenOn() throws Exception {
    CameraManager cm = addFlashCamera();
    MainActivity activity = launch().get();
    assertTrue(lit(cm));
    // Starting the activity lights the torch, shows the lit image and sets FLAG_KEEP_SCREEN_ON.
    assertEquals(R.drawable.new_button_on, imageOf(activity));
    assertTrue((activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
  }

  @Test
  public void powerButtonTogglesTheLed() throws Exception {
    CameraManager cm = addFlashCamera();
    MainActivity activity = launch().get();
    touch(activity.powerButton, MotionEvent.ACTION_DOWN);
    // Pressing only swaps in the pressed image; the toggle happens on ACTION_UP.
    assertEquals(R.drawable.new_button_on_pressed, imageOf(activity));
    touch(activity.powerButton, MotionEvent.ACTION_UP);
    assertFalse(lit(cm));
    assertEquals(R.drawable.new_button, imageOf(activity));
    // With the torch off, the keep-screen-on flag is cleared as well.
    assertEquals(0, activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    press(activity.powerButton);
    assertTrue(lit(cm));
    assertEquals(R.drawable.new_button_on, imageOf(activity));
  }

  @Test
  public void withoutFlashThePowerButtonOpensTheScreenTorch() throws Exception {
    MainActivity activity = launch().get();
    // No camera is registered in this test, so launching alone already starts the screen torch.
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));
    press(activity.powerButton);
    assertTrue(activity.noFlash);
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));
    // Without a flash, a bare ACTION_DOWN starts the screen torch again, and the flash control
    // never turns on.
    touch(activity.powerButton, MotionEvent.ACTION_DOWN);
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));
    assertFalse(activity.flashControl.isOn());
  }

  @Test
  public void batteryBroadcastShowsThePercentage() throws Exception {
    addFlashCamera();
    MainActivity activity = launch().get();
    // Level 30 of scale 40 is 75 %, which is above the green threshold.
    Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 30)
        .putExtra(BatteryManager.EXTRA_SCALE, 40);
    activity.sendBroadcast(battery);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("75%", activity.batteryLevelText.getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.batteryViewg).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.batteryViewy).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.batteryViewr).getVisibility());
  }

  @Test
  public void batteryThresholdsShowExactlyOneView() throws Exception {
    addFlashCamera();
    MainActivity activity = launch().get();
    // Paired with shown: 51 shows green, 50 and 15 show yellow, and 14 shows red, so green needs
    // more than 50 and red means less than 15.
    int[] levels = {51, 50, 15, 14};
    int[] shown = {R.id.batteryViewg, R.id.batteryViewy, R.id.batteryViewy, R.id.batteryViewr};
    int[] views = {R.id.batteryViewg, R.id.batteryViewy, R.id.batteryViewr};
    for (int i = 0; i < levels.length; i++) {
      activity.updateBattery(levels[i]);
      for (int view : views) {
        // The level, such as "14%", names the failing case, and every view other than the expected
        // one must be GONE.
        assertEquals(levels[i] + "%", view == shown[i] ? View.VISIBLE : View.GONE,
            activity.findViewById(view).getVisibility());
      }
    }
  }

  @Test
  public void screenButtonOpensTheScreenTorchWithTheLedOff() throws Exception {
    CameraManager cm = addFlashCamera();
    MainActivity activity = launch().get();
    activity.screenButton.performClick();
    // Switching to the screen torch turns the LED off first.
    assertFalse(lit(cm));
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));

    for (int button : new int[] {R.id.screen_off_btn, R.id.screen_off_btn_full}) {
      // A fresh screen torch activity is built for each off button, because clicking one finishes
      // it.
      ScreenTorchActivity screen = Robolectric.setupActivity(ScreenTorchActivity.class);
      WindowManager.LayoutParams lp = screen.getWindow().getAttributes();
      // The screen torch sets full brightness, 1, and keeps the screen on.
      assertEquals(1f, lp.screenBrightness, 0f);
      assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
      screen.findViewById(button).performClick();
      assertTrue(screen.isFinishing());
    }
  }

  @Test
  public void infoButtonOpensTheInfoScreen() throws Exception {
    addFlashCamera();
    MainActivity activity = launch().get();
    activity.findViewById(R.id.infoButton).performClick();
    assertEquals(InfoActivity.class.getName(), nextStarted(activity));
    InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
    // The info screen's visible text must include the info_text string.
    assertTrue(shadowOf(info.getWindow().getDecorView()).innerText()
        .contains(info.getString(R.string.info_text)));
  }

  @Test
  public void moreOptionsTurnsTheLedOffAndReturningRelightsIt() throws Exception {
    CameraManager cm = addFlashCamera();
    ActivityController<MainActivity> controller = launch();
    controller.get().findViewById(R.id.moreOptions).performClick();
    assertEquals(MoreOptionsActivity.class.getName(), nextStarted(controller.get()));
    // Opening more options turns the LED off.
    assertFalse(lit(cm));
    // A full pause, stop, restart and resume cycle, as when returning from that screen, lights the
    // torch again.
    controller.pause().stop().restart().start().resume();
    assertTrue(lit(cm));
  }

  @Test
  public void recreationRelightsOnlyWhatWasLit() throws Exception {
    CameraManager cm = addFlashCamera();
    ActivityController<MainActivity> controller = launch();
    // Recreation relights a torch that was lit, but after a press has turned it off, recreation
    // leaves it off.
    controller.recreate();
    assertTrue(lit(cm));
    press(controller.get().powerButton);
    assertFalse(lit(cm));
    controller.recreate();
    assertFalse(lit(cm));
  }

  @Test
  public void runningWidgetServiceIsStoppedAndTheTorchRelitASecondLater() throws Exception {
    CameraManager cm = addFlashCamera();
    Application app = RuntimeEnvironment.getApplication();
    app.startService(new Intent(app, SmartService.class));
    MainActivity activity = launch().get();
    // Launching stops the running widget service, and right afterwards the torch is still off.
    assertTrue(shadowOf(app).getNextStoppedService() != null);
    assertFalse(lit(cm));
    // The torch lights again within the 5 s watch, and the button shows the lit image.
    watch(cm, 5000, () -> lit(cm));
    assertTrue(lit(cm));
    assertEquals(R.drawable.new_button_on, imageOf(activity));
  }

  @Test
  public void createFlashControlPicksTheBackendBySdkAndMaker() {
    Context context = RuntimeEnvironment.getApplication();
    SurfaceView surface = new SurfaceView(context);
    // Parallel tables: for each SDK level, other holds the backend expected for the first maker
    // and lge the one expected for the second maker string; the makers differ only at levels 21
    // and 22.
    int[] sdks = {10, 10, 15, 21, 22, 23, 35};
    Class<?>[] other = {SurfaceCameraLight.class, LegacyCameraLight.class, LegacyCameraLight.class,
        LegacyCameraLight.class, LegacyCameraLight.class, TorchModeLight.class, TorchModeLight.class};
    Class<?>[] lge = {SurfaceCameraLight.class, LegacyCameraLight.class, LegacyCameraLight.class,
        Camera2Light.class, Camera2Light.class, TorchModeLight.class, TorchModeLight.class};
    for (String maker : new String[] {"Acme", "LGE"}) {
      ShadowBuild.setManufacturer(maker);
      for (int i = 0; i < sdks.length; i++) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdks[i]);
        Class<?> expected = (maker.equals("LGE") ? lge : other)[i];
        assertEquals(maker + " " + sdks[i], expected,
            MainActivity.createFlashControl(context, i == 0 ? surface : null).getClass());
      }
    }
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    // The one-argument overload at level 35 leaves the backend's listener field null.
    assertNull(ReflectionHelpers.getField(MainActivity.createFlashControl(context), "listener"));
  }
}
