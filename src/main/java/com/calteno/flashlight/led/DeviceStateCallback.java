/*
 * Receives device events for a Camera2Light and, once the device opens, hands it over and starts
 * the preview. The preview in turn creates the capture session.
 */
package com.calteno.flashlight.led;

import android.hardware.camera2.CameraDevice;

class DeviceStateCallback extends CameraDevice.StateCallback {
    final Camera2Light owner;

    DeviceStateCallback(Camera2Light owner) {
        this.owner = owner;
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        // The device must be set first, because startPreview returns early while cameraDevice is
        // null.
        this.owner.cameraDevice = cameraDevice;
        this.owner.startPreview();
    }
}
