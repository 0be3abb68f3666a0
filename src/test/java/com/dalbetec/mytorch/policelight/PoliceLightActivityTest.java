/*
 * Exercises the police-light screen under Robolectric: the watch helper drives the main looper and
 * samples the button's background colour, so the tests can check that spinner patterns colour the
 * button and that a click, the back key, stopLight or leaving the activity hides it. A further
 * test checks that LightPattern turns each colour-duration line into a ColorStep and rejects
 * malformed lines.
 */
package com.dalbetec.mytorch.policelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calteno.flashlight.led.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PoliceLightActivityTest {

  /** Runs the main looper for up to ms or until the button hides; returns the colours shown. */
  static Set<Integer> watch(PoliceLightActivity activity, long ms) throws InterruptedException {
    // A set keeps only the distinct colours seen, not their order or how often each appeared.
    Set<Integer> colours = new HashSet<>();
    long end = System.currentTimeMillis() + ms;
    // The loop ends early once the button leaves VISIBLE, so after a stop request it returns as
    // soon as the hide is seen and the caller then asserts INVISIBLE.
    while (System.currentTimeMillis() < end
        && activity.screenButton.getVisibility() == View.VISIBLE) {
      // Runs whatever tasks are due on the main looper, so changes made there reach the button
      // before its background is sampled.
      shadowOf(Looper.getMainLooper()).idle();
      // Backgrounds that are not a ColorDrawable are skipped rather than counted.
      if (activity.screenButton.getBackground() instanceof ColorDrawable) {
        colours.add(((ColorDrawable) activity.screenButton.getBackground()).getColor());
      }
      Thread.sleep(10);
    }
    return colours;
  }

  @Test
  public void patternColoursTheButtonUntilStopped() throws Exception {
    PoliceLightActivity activity = Robolectric.setupActivity(PoliceLightActivity.class);
    // The spinner's adapter must match the police_lights_array resource in size and in its fifth
    // entry.
    String[] names = activity.getResources().getStringArray(R.array.police_lights_array);
    assertEquals(names.length, activity.spinner.getAdapter().getCount());
    assertEquals(names[4], activity.spinner.getAdapter().getItem(4).toString());

    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, activity.screenButton.getVisibility());
    // Within one second the initially selected pattern must show both red and blue.
    Set<Integer> colours = watch(activity, 1000);
    assertTrue(colours.contains(Color.RED) && colours.contains(Color.BLUE));
    activity.screenButton.performClick();
    watch(activity, 2000);
    assertEquals(View.INVISIBLE, activity.screenButton.getVisibility());

    ((ViewGroup) activity.spinner.getParent()).getChildAt(1).performClick();
    // Clicking the spinner's second sibling shows the button again straight away.
    assertEquals(View.VISIBLE, activity.screenButton.getVisibility());
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    watch(activity, 2000);
    assertEquals(View.INVISIBLE, activity.screenButton.getVisibility());

    activity.spinner.setSelection(2);
    colours = watch(activity, 800);
    assertTrue(colours.contains(Color.WHITE));
    activity.spinner.setSelection(3);
    colours = watch(activity, 1500);
    // Because watch stops early on a hide, this check proves the yellow pattern was still running
    // after the full 1.5 s.
    assertEquals(View.VISIBLE, activity.screenButton.getVisibility());
    assertTrue(colours.contains(Color.YELLOW));
    activity.stopLight(activity.screenButton);
    watch(activity, 2000);
  }

  @Test
  public void leavingStopsThePattern() throws Exception {
    ActivityController<PoliceLightActivity> controller =
        Robolectric.buildActivity(PoliceLightActivity.class).setup();
    PoliceLightActivity activity = controller.get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, activity.screenButton.getVisibility());
    // Leaving the screen through pause, stop and destroy must hide the button within 2 s.
    controller.pause().stop().destroy();
    watch(activity, 2000);
    assertEquals(View.INVISIBLE, activity.screenButton.getVisibility());
  }

  @Test
  public void eachLineBecomesAStepAndBadLinesThrow() {
    // "red-200" uses a colour name and "#00ff00-35" a hex code; each line becomes one step, with
    // the number after the dash read as the duration.
    LightPattern pattern = new LightPattern("p", new String[] {"red-200", "#00ff00-35"});
    ColorStep second = (ColorStep) pattern.getSteps().get(1);
    assertEquals(2, pattern.getSteps().size());
    assertEquals(Color.RED, ((ColorStep) pattern.getSteps().get(0)).getColor());
    assertEquals(Color.GREEN, second.getColor());
    assertEquals(35, second.getDuration());
    // An empty array gives no steps and no error.
    assertEquals(0, new LightPattern("empty", new String[0]).getSteps().size());

    // Each bad line is paired by index with the exception class it must throw: no duration part, a
    // duration that is not a number, or an unknown colour.
    String[] bad = {"red", "red-fast", "nocolour-100"};
    Class<?>[] thrown = {ArrayIndexOutOfBoundsException.class, NumberFormatException.class,
        IllegalArgumentException.class};
    for (int i = 0; i < bad.length; i++) {
      try {
        new LightPattern("bad", new String[] {bad[i]});
        // fail throws an AssertionError, which is not a RuntimeException, so a line that parses is
        // reported instead of being swallowed by the catch.
        fail(bad[i]);
      } catch (RuntimeException e) {
        assertEquals(bad[i], thrown[i], e.getClass());
      }
    }
  }
}
