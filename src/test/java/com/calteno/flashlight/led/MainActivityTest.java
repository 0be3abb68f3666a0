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
  static CameraManager addFlashCamera() {
    Context context = RuntimeEnvironment.getApplication();
    CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
    shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
    shadowOf(cm).addCamera("0", cc);
    return cm;
  }

  /** Starts the manifest's launcher activity. */
  @SuppressWarnings("unchecked")
  static ActivityController<MainActivity> launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<MainActivity> cls = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup();
  }

  static void touch(View view, int action) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
  }

  static void press(View view) {
    touch(view, MotionEvent.ACTION_DOWN);
    touch(view, MotionEvent.ACTION_UP);
  }

  static int imageOf(MainActivity activity) {
    return shadowOf(activity.powerButton.getDrawable()).getCreatedFromResId();
  }

  static String nextStarted(Activity activity) {
    Intent next = shadowOf(activity).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test
  public void startLightsTheTorchAndKeepsTheScreenOn() throws Exception {
    CameraManager cm = addFlashCamera();
    MainActivity activity = launch().get();
    assertTrue(shadowOf(cm).getTorchMode("0"));
    assertEquals(R.drawable.new_button_on, imageOf(activity));
    assertTrue((activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
  }

  @Test
  public void powerButtonTogglesTheLed() throws Exception {
    CameraManager cm = addFlashCamera();
    MainActivity activity = launch().get();
    touch(activity.powerButton, MotionEvent.ACTION_DOWN);
    assertEquals(R.drawable.new_button_on_pressed, imageOf(activity));
    touch(activity.powerButton, MotionEvent.ACTION_UP);
    assertFalse(shadowOf(cm).getTorchMode("0"));
    assertEquals(R.drawable.new_button, imageOf(activity));
    assertEquals(0, activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    press(activity.powerButton);
    assertTrue(shadowOf(cm).getTorchMode("0"));
    assertEquals(R.drawable.new_button_on, imageOf(activity));
  }

  @Test
  public void withoutFlashThePowerButtonOpensTheScreenTorch() throws Exception {
    MainActivity activity = launch().get();
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));
    press(activity.powerButton);
    assertTrue(activity.exitAfterOff);
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));
    touch(activity.powerButton, MotionEvent.ACTION_DOWN);
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));
    assertFalse(activity.flashControl.isOn());
  }

  @Test
  public void batteryBroadcastShowsThePercentage() throws Exception {
    addFlashCamera();
    MainActivity activity = launch().get();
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
    int[] levels = {51, 50, 15, 14};
    int[] shown = {R.id.batteryViewg, R.id.batteryViewy, R.id.batteryViewy, R.id.batteryViewr};
    int[] views = {R.id.batteryViewg, R.id.batteryViewy, R.id.batteryViewr};
    for (int i = 0; i < levels.length; i++) {
      activity.updateBattery(levels[i]);
      for (int view : views) {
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
    assertFalse(shadowOf(cm).getTorchMode("0"));
    assertEquals(ScreenTorchActivity.class.getName(), nextStarted(activity));

    for (int button : new int[] {R.id.screen_off_btn, R.id.screen_off_btn_full}) {
      ScreenTorchActivity screen = Robolectric.setupActivity(ScreenTorchActivity.class);
      WindowManager.LayoutParams lp = screen.getWindow().getAttributes();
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
    assertTrue(shadowOf(info.getWindow().getDecorView()).innerText()
        .contains(info.getString(R.string.info_text)));
  }

  @Test
  public void moreOptionsTurnsTheLedOffAndReturningRelightsIt() throws Exception {
    CameraManager cm = addFlashCamera();
    ActivityController<MainActivity> controller = launch();
    controller.get().findViewById(R.id.moreOptions).performClick();
    assertEquals(MoreOptionsActivity.class.getName(), nextStarted(controller.get()));
    assertFalse(shadowOf(cm).getTorchMode("0"));
    controller.pause().stop().restart().start().resume();
    assertTrue(shadowOf(cm).getTorchMode("0"));
  }

  @Test
  public void recreationRelightsOnlyWhatWasLit() throws Exception {
    CameraManager cm = addFlashCamera();
    ActivityController<MainActivity> controller = launch();
    controller.recreate();
    assertTrue(shadowOf(cm).getTorchMode("0"));
    press(controller.get().powerButton);
    assertFalse(shadowOf(cm).getTorchMode("0"));
    controller.recreate();
    assertFalse(shadowOf(cm).getTorchMode("0"));
  }

  @Test
  public void runningWidgetServiceIsStoppedAndTheTorchRelitASecondLater() throws Exception {
    CameraManager cm = addFlashCamera();
    Application app = RuntimeEnvironment.getApplication();
    app.startService(new Intent(app, SmartService.class));
    MainActivity activity = launch().get();
    assertTrue(shadowOf(app).getNextStoppedService() != null);
    assertFalse(activity.flashControl.isOn());
    long end = System.currentTimeMillis() + 5000;
    while (!activity.flashControl.isOn() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(shadowOf(cm).getTorchMode("0"));
    assertEquals(R.drawable.new_button_on, imageOf(activity));
  }

  @Test
  public void createFlashControlPicksTheBackendBySdkAndMaker() {
    Context context = RuntimeEnvironment.getApplication();
    SurfaceView surface = new SurfaceView(context);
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
    assertNull(ReflectionHelpers.getField(MainActivity.createFlashControl(context), "listener"));
  }
}
