/*
 * Checks the strobe screen against a fake flash camera from MainActivityTest: the light pulses as
 * soon as setup finishes, the two seek bars set the on and off times that the pulses then follow,
 * pausing and stopping keeps it dark, and destroying it leaves no thread that was not running
 * before.
 */
package com.calteno.flashlight.led.strobe;

import static com.calteno.flashlight.led.MainActivityTest.lit;
import static com.calteno.flashlight.led.MainActivityTest.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraManager;

import com.calteno.flashlight.led.MainActivityTest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StrobeActivity23Test {

  @Test
  public void strobesOnTheSeekBarPeriodAndStopsWhenLeft() throws Exception {
    CameraManager cm = MainActivityTest.addFlashCamera();
    // Snapshot of the live threads taken before the activity exists, so any thread it starts can
    // be found by set difference at the end.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    ActivityController<StrobeActivity23> controller =
        Robolectric.buildActivity(StrobeActivity23.class).setup();
    StrobeActivity23 activity = controller.get();
    assertTrue(watch(cm, 600, () -> false).size() >= 3);

    // Expects progress 20 to give 550 ms on and progress 10 to give 300 ms off; the last pulse
    // seen must then fall within 150 of 550, that is between 400 and 700.
    activity.onSeekBar.setProgress(20);
    activity.offSeekBar.setProgress(10);
    assertEquals(550, activity.onTime);
    assertEquals(300, activity.offTime);
    List<Long> pulses = watch(cm, 2000, () -> false);
    assertTrue(pulses.toString(), pulses.size() >= 2);
    assertEquals(550, pulses.get(pulses.size() - 1), 150);

    controller.pause().stop();
    assertFalse(lit(cm));
    assertTrue(watch(cm, 500, () -> false).isEmpty());
    assertFalse(lit(cm));
    controller.destroy();
    Set<Thread> left = new HashSet<>();
    // Threads may take time to exit after destroy, so the difference is polled every 10 ms for up
    // to 2 s before the assertion fails.
    for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
      left = new HashSet<>(Thread.getAllStackTraces().keySet());
      left.removeAll(before);
      if (left.isEmpty()) {
        break;
      }
      Thread.sleep(10);
    }
    assertTrue(left.toString(), left.isEmpty());
  }
}
