package com.calteno.flashlight.led;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener {
  final MainActivity activity;

  ButtonTouchListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // noFlash takes precedence: any press opens the screen torch.
    if (event.getAction() == MotionEvent.ACTION_DOWN
        && activity.noFlash) {
      activity.openScreenTorch();
    } else if (activity.holdToLight) {
      // Hold-to-light mode: down turns the flash on and up turns it off. Without a
      // flash, it switches to the screen torch and sets noFlash.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        activity.flashControl.turnOn(activity.getParent());
        if (!activity.flashControl.hasFlash()) {
          activity.noFlash = true;
          activity.openScreenTorch();
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        activity.flashControl.turnOff(activity.getParent());
      }
    } else {
      // normal behaviour
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        // torchState records the direction at down, so the button shows the final state at up.
        activity.setButtonState(ButtonState.PRESSED);
        if (activity.flashControl.isOn()) {
          activity.torchState = LedState.TURNING_OFF;
        } else {
          activity.torchState = LedState.TURNING_ON;
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        if (activity.torchState == LedState.TURNING_OFF) {
          activity.setButtonState(ButtonState.OFF);
        } else if (activity.torchState == LedState.TURNING_ON) {
          activity.setButtonState(ButtonState.ON);
        }
      }
      if (activity.flashControl.isOn()) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // litOnDown marks that this press lit the torch at down. Its own up then only clears
          // the flag, and the next press's up switches the torch off.
          if (!activity.litOnDown) {
            activity.onPowerPressed();
          } else {
            activity.litOnDown = false;
          }
        }
      } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
        activity.powerButton.setImageResource(R.drawable.new_button_on_pressed);
        activity.onPowerPressed();
        activity.litOnDown = true;
      }
    }
    // The event is always consumed.
    return true;
  }
}
