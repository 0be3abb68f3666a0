/*
 * Starts SmartService against a fake flash camera and checks that the first start command lights
 * it through a LightController. A second start command keeps that same instance and the light on
 * rather than making another, and destroy turns the light off and clears the field.
 */
package com.dalbetec.mytorch.widget;

import static com.calteno.flashlight.led.MainActivityTest.lit;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraManager;

import com.calteno.flashlight.led.LightController;
import com.calteno.flashlight.led.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SmartServiceTest {

  @Test
  public void serviceKeepsOneControlLitUntilDestroyed() {
    CameraManager cm = MainActivityTest.addFlashCamera();
    ServiceController<SmartService> controller =
        Robolectric.buildService(SmartService.class).create().startCommand(0, 1);
    LightController control = controller.get().flashControl;
    assertTrue(lit(cm));
    controller.startCommand(0, 2);
    assertSame(control, controller.get().flashControl);
    assertTrue(lit(cm));
    // After destroy the light must be off and the service must no longer hold its controller.
    controller.destroy();
    assertFalse(lit(cm));
    assertNull(controller.get().flashControl);
  }
}
