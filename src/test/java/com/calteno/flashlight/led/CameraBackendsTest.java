/*
 * Robolectric tests for the camera light backends: the legacy Camera light, the light that
 * previews into a SurfaceView, and the camera2 light. The flashModes helper prepares camera 0's
 * parameters before a light is created, and the tests then read the resulting flash mode, preview
 * and release state back through Robolectric shadows. The camera2 tests register cameras on the
 * shadow CameraManager instead. For the camera2 session test, SessionOnCallingLooper makes capture
 * session callbacks land on the test thread's looper, so MainActivityTest.watch can drive them by
 * idling that looper.
 */
package com.calteno.flashlight.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraBackendsTest {
  final Application app = RuntimeEnvironment.getApplication();

  /** Gives the device's camera 0 these flash modes, currently in "off" if it has any. */
  static void flashModes(String... modes) {
    Camera camera = Camera.open();
    Camera.Parameters parameters = camera.getParameters();
    shadowOf(parameters).setSupportedFlashModes(modes);
    // The current mode is set only when some mode is supported; with an empty list the parameters
    // are stored without one.
    if (modes.length > 0) {
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }
    camera.setParameters(parameters);
    // The camera is released here so the light under test can open camera 0 itself, and the test
    // relies on it seeing these parameters.
    camera.release();
  }

  static String flashMode(Camera camera) {
    return camera.getParameters().getFlashMode();
  }

  @Test
  public void legacyCameraLightSwitchesTheFlashModeAndFreesTheCamera() {
    flashModes("off", "auto", "on", "torch");
    LegacyCameraLight light = new LegacyCameraLight();
    light.resume(app);
    // Kept in a local because pause clears light.camera, while the release check below needs the
    // same instance.
    Camera camera = light.camera;
    assertTrue(shadowOf(camera).isPreviewing());
    assertTrue(light.hasFlash());
    light.turnOn(app);
    assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
    assertTrue(light.isOn());
    light.turnOff(app);
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
    assertFalse(light.isOn());
    light.pause();
    assertTrue(shadowOf(camera).isReleased());
    assertNull(light.camera);
  }

  @Test
  public void surfaceCameraLightPreviewsIntoTheViewAndFallsBackToFlashOn() {
    // No camera modes have been prepared yet in this test, so turnOn on a light without a view
    // reports the "Camera not found" toast instead of lighting.
    new SurfaceCameraLight(null).turnOn(app);
    assertEquals("Camera not found", ShadowToast.getTextOfLatestToast());
    // "torch" is absent from these modes, so lighting must fall back to "on", as the assertion
    // after the first toggle expects.
    flashModes("off", "on");
    SurfaceView view = new SurfaceView(app);
    SurfaceCameraLight light = new SurfaceCameraLight(view);
    light.resume(app);
    Camera camera = light.camera;
    assertSame(view.getHolder(), shadowOf(camera).getPreviewDisplay());
    assertTrue(light.hasFlash());
    // Each toggle flips between on and off; null is passed as its argument.
    light.toggle(null);
    assertEquals(Camera.Parameters.FLASH_MODE_ON, flashMode(camera));
    assertTrue(light.isOn());
    light.toggle(null);
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
    assertFalse(light.isOn());
    // Unlike the legacy light, pause keeps this camera held; only release(true) frees it.
    light.pause();
    assertFalse(shadowOf(camera).isReleased());
    light.release(true);
    assertTrue(shadowOf(camera).isReleased());
  }

  @Test
  public void flashIsOnlyFoundWithAModeBeyondOff() {
    // Each row of supported modes pairs with the hasFlash expected from both lights: "off" alone
    // or no modes give false, and an extra "torch" gives true.
    String[][] cases = {{"off"}, {}, {"off", "torch"}};
    boolean[] expected = {false, false, true};
    for (int i = 0; i < cases.length; i++) {
      flashModes(cases[i]);
      LegacyCameraLight legacy = new LegacyCameraLight();
      SurfaceCameraLight surface = new SurfaceCameraLight(null);
      // The joined mode list, such as "off,torch", names the failing row in the assertion message.
      assertEquals(String.join(",", cases[i]), expected[i], legacy.hasFlash());
      assertEquals(String.join(",", cases[i]), expected[i], surface.hasFlash());
      // Both lights release camera 0 before the next row prepares it again.
      legacy.release(true);
      surface.release(true);
    }
  }

  @Test
  public void camera2LightReadsTheFlashOfTheFirstCamera() {
    CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    CameraCharacteristics none = ShadowCameraCharacteristics.newCameraCharacteristics();
    assertFalse(new Camera2Light(app).hasFlash());
    // A camera whose characteristics lack the flash key still counts as having no flash.
    shadowOf(cm).addCamera("0", none);
    assertFalse(new Camera2Light(app).hasFlash());
    // Camera "0" is removed so addFlashCamera can register that same id again, this time with the
    // flash flag set.
    shadowOf(cm).removeCamera("0");
    MainActivityTest.addFlashCamera();
    Camera2Light light = new Camera2Light(app);
    assertTrue(light.hasFlash());
  }

  /** Robolectric's camera device, taught that a null handler means the calling thread's looper. */
  @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
  public static class SessionOnCallingLooper extends ShadowCameraDeviceImpl {
    /**
     * A null handler is replaced with one on the calling thread's looper, so the session callbacks
     * queue where the test's looper idling runs them.
     */
    @Implementation
    protected void createCaptureSession(List<Surface> outputs,
        CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
      super.createCaptureSession(outputs, callback,
          handler != null ? handler : new Handler(Looper.myLooper()));
    }
  }

  @Test
  @Config(shadows = SessionOnCallingLooper.class)
  public void camera2LightOpensTheCameraAndRelightsAfterPause() throws Exception {
    CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
    // Camera "0" here declares a flash and a stream configuration map holding one 640x480 output
    // size.
    shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
    shadowOf(cc).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
        StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
    shadowOf(cm).addCamera("0", cc);
    // toggle takes an activity, so a bare one is created for it.
    Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    Camera2Light light = new Camera2Light(app);
    light.toggle(activity);
    // Opening the device and its session is asynchronous, so the looper is run for up to 3 s until
    // isOn reports true.
    MainActivityTest.watch(cm, 3000, light::isOn);
    assertTrue(light.isOn());
    // pause turns the light off at once, and a later toggle must light it again through a fresh
    // wait.
    light.pause();
    assertFalse(light.isOn());
    light.toggle(activity);
    MainActivityTest.watch(cm, 3000, light::isOn);
    assertTrue(light.isOn());
    // Turning off needs no wait: isOn is false straight after the toggle.
    light.toggle(activity);
    assertFalse(light.isOn());
    light.destroy();
  }
}
