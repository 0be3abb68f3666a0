package com.calteno.flashlight.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  static CameraManager addFlashCamera() {
    Context context = RuntimeEnvironment.getApplication();
    CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
    shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
    shadowOf(cm).addCamera("0", cc);
    return cm;
  }

  @SuppressWarnings("unchecked")
  static MainActivity launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    return (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
  }

  @Test
  public void startLightsTheTorchAndKeepsTheScreenOn() throws Exception {
    CameraManager cm = addFlashCamera();
    MainActivity activity = launch();
    assertTrue(shadowOf(cm).getTorchMode("0"));
    assertEquals(R.drawable.new_button_on,
        shadowOf(activity.powerButton.getDrawable()).getCreatedFromResId());
    assertTrue((activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
  }
}
