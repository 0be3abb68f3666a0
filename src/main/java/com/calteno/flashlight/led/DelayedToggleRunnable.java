package com.calteno.flashlight.led;

/**
 * Deferred call to setScreenOnState with a value fixed at construction.
 */
class DelayedToggleRunnable implements Runnable {
  final MainActivity activity;
  final boolean value;

  DelayedToggleRunnable(MainActivity activity,boolean value) {
    this.activity = activity;
    this.value = value;
  }

  @Override
  public void run() {
    this.activity.setScreenOnState(value);
  }
}
