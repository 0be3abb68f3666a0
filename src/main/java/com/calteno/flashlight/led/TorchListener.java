/*
 * Callback that the torch backends call with the new torch state.
 */
package com.calteno.flashlight.led;

public interface TorchListener {

  void onTorchChanged(boolean enabled);

}
