/*
 * Wraps one call to MainActivity.setScreenOnState with a fixed boolean, so it can be handed off as
 * a Runnable.
 */
package com.calteno.flashlight.led;

class ScreenOnStateRunnable implements Runnable {
  final MainActivity activity;
  final boolean value;

  ScreenOnStateRunnable(MainActivity activity,boolean value) {
    this.activity = activity;
    this.value = value;
  }

  @Override
  public void run() {
    this.activity.setScreenOnState(value);
  }
}
