package com.calteno.flashlight.led;

import android.view.View;

/**
 * Switches to the screen torch.
 */
class OffClickListener implements View.OnClickListener {

  final MainActivity activity;

  OffClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openScreenTorch();
  }
}
