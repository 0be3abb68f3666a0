package com.calteno.flashlight.led;

import java.util.TimerTask;

/**
 * Runs once on the Timer's own thread, not the UI thread, and calls refreshState.
 */
class RefreshStateTask extends TimerTask {
  final MainActivity activity;

  RefreshStateTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.refreshState();
  }
}
