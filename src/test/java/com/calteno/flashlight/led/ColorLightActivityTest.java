/*
 * Tests ColorLightActivity through its fields: the screen colour is read from the background
 * ColorDrawable, swipes are sent as synthetic down, move and up events, and brightness comes from
 * the window attributes. color(index) maps a gallery position onto colorResIds modulo 39, so
 * positions are treated as repeating copies of 39 colours. The timing of the controls is checked
 * by advancing the main looper's clock.
 */
package com.calteno.flashlight.led;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorLightActivityTest {
  ColorLightActivity activity;

  @Before
  public void open() {
    activity = Robolectric.setupActivity(ColorLightActivity.class);
  }

  int screenColor() {
    return ((ColorDrawable) activity.screenView.getBackground()).getColor();
  }

  int color(int index) {
    // Position 44 lies in the second copy of the colours and maps to index 44 % 39 = 5.
    return activity.getResources().getColor(ColorLightActivity.colorResIds[index % 39]);
  }

  /**
   * All three events share the same down time and are 20 ms apart; dx and dy of 0 give a tap with
   * no movement.
   */
  void swipe(float dx, float dy) {
    View screen = activity.screenView;
    screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0));
    screen.dispatchTouchEvent(
        MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300 + dx, 500 + dy, 0));
    screen.dispatchTouchEvent(
        MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 300 + dx, 500 + dy, 0));
  }

  @Test
  public void tappingAGalleryItemColoursTheScreen() {
    activity.gallery.performItemClick(null, 44, 44);
    assertEquals(color(5), screenColor());
  }

  @Test
  public void horizontalSwipeStepsToTheNextOrPreviousColour() {
    int position = activity.gallery.getSelectedItemPosition();
    swipe(120, 0);
    // A rightward swipe selects the next colour.
    assertEquals(color(position + 1), screenColor());
    position = activity.gallery.getSelectedItemPosition();
    swipe(-120, 0);
    // A leftward swipe steps back one; adding 38 instead of subtracting 1 keeps the index
    // non-negative, since 38 ≡ -1 modulo 39.
    assertEquals(color(position + 38), screenColor());
  }

  @Test
  public void verticalSwipeStepsBrightnessAndTheSplit() {
    swipe(0, 60);
    // A 60 px downward swipe is expected to give brightness 0.75, with the bottom and top weights
    // of the split at 0.25 and 0.75, which sum to 1.
    assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 1e-4f);
    assertEquals(0.25f,
        ((LinearLayout.LayoutParams) activity.brightBottomView.getLayoutParams()).weight, 1e-4f);
    assertEquals(0.75f,
        ((LinearLayout.LayoutParams) activity.brightTopView.getLayoutParams()).weight, 1e-4f);
  }

  @Test
  public void singleTapTogglesTheControlsWhichHideTwoSecondsLater() {
    // The first tap hides the gallery and the brightness panel, and the second shows them again.
    swipe(0, 0);
    assertEquals(View.GONE, activity.gallery.getVisibility());
    assertEquals(View.GONE, activity.brightnessPanel.getVisibility());
    swipe(0, 0);
    assertEquals(View.VISIBLE, activity.gallery.getVisibility());
    assertEquals(View.VISIBLE, activity.brightnessPanel.getVisibility());
    // After 1.9 s the controls are still shown, and 0.2 s later they are hidden, so the auto-hide
    // delay falls between 1.9 and 2.1 s.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertEquals(View.VISIBLE, activity.gallery.getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(View.GONE, activity.gallery.getVisibility());
    assertEquals(View.GONE, activity.brightnessPanel.getVisibility());
  }

  @Test
  public void selectionIsKeptInTheMiddleCopyOfTheColours() {
    ColorItemSelectedListener listener = new ColorItemSelectedListener(activity);
    // Each pair is a selected position and the position expected afterwards: 3 moves up one
    // 39-colour copy to 42, 100 moves down to 61, and 78 and 50 stay.
    int[][] cases = {{3, 42}, {100, 61}, {78, 78}, {50, 50}};
    for (int[] c : cases) {
      activity.gallery.setSelection(c[0]);
      listener.onItemSelected(activity.gallery, null, c[0], c[0]);
      assertEquals("position " + c[0], c[1], activity.gallery.getSelectedItemPosition());
    }
  }

  @Test
  public void brightnessIsInvertedAndClamped() {
    // Each pair is an input and the expected window brightness: 0.2 inverts to 0.8, 1 inverts to
    // 0, which is raised to 0.05, and -0.5 inverts to 1.5, which is capped at 1.
    float[][] cases = {{0.2f, 0.8f}, {1f, 0.05f}, {-0.5f, 1f}};
    for (float[] c : cases) {
      activity.setBrightness(c[0]);
      assertEquals(c[1], activity.getWindow().getAttributes().screenBrightness, 1e-4f);
    }
  }
}
