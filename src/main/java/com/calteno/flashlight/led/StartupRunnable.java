/*
 * Resumes the flash controller with the activity as its context and then calls turnOnLight, in
 * that order.
 */
package com.calteno.flashlight.led;

class StartupRunnable implements Runnable {
  final MainActivity activity;

  StartupRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.flashControl.resume(activity);
    activity.turnOnLight();
  }
}
