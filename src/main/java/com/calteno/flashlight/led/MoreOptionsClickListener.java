/*
 * Forwards every click on the view it is attached to to the activity's startMoreOptions, using the
 * activity given at construction.
 */
package com.calteno.flashlight.led;

import android.view.View;

/**
 * Opens the extra options screen.
 */
class MoreOptionsClickListener implements View.OnClickListener {
  final MainActivity activity;

  MoreOptionsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.startMoreOptions();
  }
}
