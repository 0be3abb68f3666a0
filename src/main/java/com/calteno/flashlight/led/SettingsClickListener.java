package com.calteno.flashlight.led;

import android.view.View;

/**
 * Opens the extra options screen.
 */
class SettingsClickListener implements View.OnClickListener {
  final MainActivity activity;

  SettingsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.startMoreOptions();
  }
}
