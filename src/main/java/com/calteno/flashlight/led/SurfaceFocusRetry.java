/*
 * Autofocus callback that at once asks the owner's camera to autofocus again with the same
 * callback. Any exception ends the chain.
 */
package com.calteno.flashlight.led;

import android.hardware.Camera;

class SurfaceFocusRetry implements Camera.AutoFocusCallback {
  final SurfaceCameraLight owner;

  SurfaceFocusRetry(SurfaceCameraLight owner) {
    this.owner = owner;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    try {
      owner.camera.autoFocus(owner.focusCallback);
    } catch (Exception x) {
    }
  }
}
