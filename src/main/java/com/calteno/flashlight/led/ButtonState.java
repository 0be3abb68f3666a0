/*
 * Display states of the power button, which the touch listener passes to setButtonState.
 */
package com.calteno.flashlight.led;

enum ButtonState {
  OFF, PRESSED, ON
}
