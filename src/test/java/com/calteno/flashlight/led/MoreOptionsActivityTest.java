/*
 * Presses, releases and clicks each of the six more-options buttons in turn. While a button is
 * held it must carry 5 dp of top padding and no bottom padding, the padding must return to zero on
 * release, and a click must start the screen listed at the same index.
 */
package com.calteno.flashlight.led;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.calteno.flashlight.led.strobe.StrobeActivity23;
import com.dalbetec.mytorch.policelight.PoliceLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreOptionsActivityTest {

  @Test
  public void eachButtonStartsItsScreenAndIsPaddedWhilePressed() {
    MoreOptionsActivity activity = Robolectric.setupActivity(MoreOptionsActivity.class);
    // buttons and screens are parallel arrays, pairing each button with the activity it starts.
    int[] buttons = {R.id.optionsLEDBtn, R.id.optionsScreenBtn, R.id.optionsStrobeLightbtn,
        R.id.optionsMorseBtn, R.id.optionsColorScreenBtn, R.id.optionsPoliceBtn};
    Class<?>[] screens = {MainActivity.class, ScreenTorchActivity.class, StrobeActivity23.class,
        MorseActivity.class, ColorLightActivity.class, PoliceLightActivity.class};
    // 5 dp in pixels, rounded to nearest; at density 1.5 this is 7.5 + 0.5, truncated to 8.
    int padding = (int) (5 * activity.getResources().getDisplayMetrics().density + 0.5f);
    for (int i = 0; i < buttons.length; i++) {
      View button = activity.findViewById(buttons[i]);
      MainActivityTest.touch(button, MotionEvent.ACTION_DOWN);
      assertEquals(padding, button.getPaddingTop());
      assertEquals(0, button.getPaddingBottom());
      MainActivityTest.touch(button, MotionEvent.ACTION_UP);
      assertEquals(0, button.getPaddingTop());
      button.performClick();
      assertEquals(screens[i].getName(),
          shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
  }
}
