/*
 * Converts the level and scale extras of each received battery broadcast into a whole percentage
 * and passes it to the main activity's updateBattery, which decides what to show.
 */
package com.calteno.flashlight.led;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Turns each ACTION_BATTERY_CHANGED broadcast into a percentage for the main screen.
 */
class BatteryReceiver extends BroadcastReceiver {
  final MainActivity activity;

  BatteryReceiver(Context context, MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    // Integer division truncates, so level 30 of scale 40 gives 3000 / 40 = 75; a missing level
    // counts as 0 and a missing scale as 100.
    activity.updateBattery(level * 100 / scale);
  }
}
