/*
 * Forwards every click on the view it is attached to to the activity's openScreenTorch, using the
 * activity given at construction.
 */
package com.calteno.flashlight.led;

import android.view.View;

/**
 * Switches to the screen torch.
 */
class ScreenTorchClickListener implements View.OnClickListener {

  final MainActivity activity;

  ScreenTorchClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openScreenTorch();
  }
}
