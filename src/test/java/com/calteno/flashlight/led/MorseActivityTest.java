/*
 * Drives MorseActivity with a flash camera registered: a test types text, clicks send, and records
 * the torch's pulse lengths with MainActivityTest.watch. reset reports that the send button reads
 * "Send" again, which is how the tests detect the end of a transmission. The @After method
 * destroys the activity unless a test already did, and the code table test builds a MorseSender on
 * its own to read its letter codes.
 */
package com.calteno.flashlight.led;

import static com.calteno.flashlight.led.MainActivityTest.lit;
import static com.calteno.flashlight.led.MainActivityTest.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MorseActivityTest {
  CameraManager cm;
  ActivityController<MorseActivity> controller;
  MorseActivity activity;

  @Before
  public void open() {
    cm = MainActivityTest.addFlashCamera();
    controller = Robolectric.buildActivity(MorseActivity.class).setup();
    activity = controller.get();
  }

  @After
  public void close() {
    // leavingStopsTheSender closes the activity itself, so this check avoids a second destroy.
    if (!activity.isDestroyed()) {
      controller.pause().stop().destroy();
    }
  }

  void send(String text) {
    ((TextView) activity.findViewById(R.id.morseText)).setText(text);
    activity.sendButton.performClick();
  }

  boolean reset() {
    return activity.sendButton.getText().toString().equals("Send");
  }

  @Test
  public void sendFlashesEachLetterAndShowsIt() throws Exception {
    send("a");
    assertEquals("Cancel", activity.sendButton.getText().toString());
    List<Long> pulses = watch(cm, 1500, () -> lit(cm));
    // Nothing lights during the first 1.5 s after send, while the letter being sent is shown.
    assertTrue(pulses.isEmpty());
    assertEquals("Sending(A)...", activity.sendingText.getText().toString());
    pulses = watch(cm, 8000, this::reset);
    // "a" is dit then dah, expected as pulses of about 500 ms and 1500 ms, each within 250 ms.
    assertEquals(2, pulses.size());
    assertEquals(500, pulses.get(0), 250);
    assertEquals(1500, pulses.get(1), 250);
    assertEquals(View.INVISIBLE, activity.sendingText.getVisibility());
    assertEquals(View.VISIBLE, activity.screenTouchButton.getVisibility());
  }

  @Test
  public void cancelStopsBeforeTheNextSymbol() throws Exception {
    // Cancelling while the first "e" is lit lets that pulse finish, and the second "e" is never
    // sent.
    send("ee");
    watch(cm, 2000, () -> lit(cm));
    activity.sendButton.performClick();
    assertEquals("Cancelling...", activity.sendingText.getText().toString());
    List<Long> pulses = watch(cm, 5000, this::reset);
    assertTrue(reset());
    assertEquals(1, pulses.size());
    assertFalse(lit(cm));
  }

  @Test
  public void repeatSendsAgainUntilUnchecked() throws Exception {
    CheckBox repeat = activity.findViewById(R.id.morseRepeatCB);
    repeat.setChecked(true);
    send("e");
    // With repeat checked, "e" gives one whole pulse in 4 s, and the watch waits the full time
    // because its condition is never true.
    List<Long> pulses = watch(cm, 4000, () -> false);
    assertEquals(1, pulses.size());
    watch(cm, 2000, () -> lit(cm));
    // Unchecking during the next repeat's pulse lets that pulse end and stops the sender.
    repeat.setChecked(false);
    pulses = watch(cm, 5000, this::reset);
    assertTrue(reset());
    assertEquals(1, pulses.size());
  }

  @Test
  public void leavingStopsTheSender() throws Exception {
    send("eeee");
    watch(cm, 2000, () -> lit(cm));
    // Closing the lit activity turns the torch off, and nothing lights in the following 3 s.
    close();
    assertTrue(watch(cm, 3000, () -> false).isEmpty());
    assertFalse(lit(cm));
  }

  @Test
  public void emptyTextSendsNothingAndResets() throws Exception {
    send("");
    List<Long> pulses = watch(cm, 3000, this::reset);
    assertTrue(reset());
    assertTrue(pulses.isEmpty());
  }

  @Test
  public void holdButtonLightsWhilePressed() {
    MainActivityTest.touch(activity.screenTouchButton, MotionEvent.ACTION_DOWN);
    assertTrue(lit(cm));
    MainActivityTest.touch(activity.screenTouchButton, MotionEvent.ACTION_UP);
    assertFalse(lit(cm));
  }

  @Test
  public void codeTableSendsTAsDitAndDAsDah() {
    // Only codeTable is read, so the other arguments are null, empty or false; codes use "t" for
    // dit and "d" for dah, so "7" is dah dah dit dit dit.
    MorseSender sender = new MorseSender(null, "", null, false);
    assertEquals("td", sender.codeTable.get("a"));
    assertEquals("ddttt", sender.codeTable.get("7"));
  }
}
