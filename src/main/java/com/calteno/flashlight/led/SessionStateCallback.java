/*
 * Receives the session created by Camera2Light.startPreview and stores it on the owner. If a
 * turn-on was requested, it lights the torch. If configuration fails, captureSession stays unset.
 */
package com.calteno.flashlight.led;

import android.hardware.camera2.CameraCaptureSession;

class SessionStateCallback extends CameraCaptureSession.StateCallback {
    final Camera2Light owner;
    SessionStateCallback(Camera2Light owner) {
        this.owner = owner;
    }
    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
        owner.captureSession = cameraCaptureSession;
        if (owner.turnOnRequested) {
            owner.setTorch(true);
        }
    }
}
