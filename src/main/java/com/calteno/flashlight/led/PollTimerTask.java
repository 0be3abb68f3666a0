package com.calteno.flashlight.led;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, not the UI thread, and calls refreshState on each tick.
 */
class PollTimerTask extends TimerTask {
  final MainActivity activity;

  PollTimerTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.refreshState();
  }
}
