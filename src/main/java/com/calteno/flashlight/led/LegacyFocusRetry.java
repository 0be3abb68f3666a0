/*
 * Autofocus callback that at once requests another autofocus with the controller's own callback.
 * If the request throws, the chain ends.
 */
package com.calteno.flashlight.led;

import android.hardware.Camera;

class LegacyFocusRetry implements Camera.AutoFocusCallback {
  final LegacyCameraLight controller;

  LegacyFocusRetry(LegacyCameraLight controller) {
    this.controller = controller;
  }

    @SuppressWarnings("deprecation")
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    try {
      controller.camera.autoFocus(controller.focusCallback);
    } catch (Exception ex) {
    }
  }

}
