package com.calteno.flashlight.led;

import android.view.View;

/**
 * Opens the info screen.
 */
class FlashClickListener implements View.OnClickListener {
  final MainActivity activity;

  FlashClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openInfo();
  }
}
