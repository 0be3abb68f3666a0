/*
 * Forwards every click on the view it is attached to to the activity's openInfo, using the
 * activity given at construction.
 */
package com.calteno.flashlight.led;

import android.view.View;

/**
 * Opens the info screen.
 */
class InfoClickListener implements View.OnClickListener {
  final MainActivity activity;

  InfoClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openInfo();
  }
}
