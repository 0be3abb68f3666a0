/*
 * Drives the torch through the camera2 API by running a preview stream into an off-screen texture
 * and switching its flash mode. openCamera uses the first camera id, reads whether it has a flash,
 * picks the smallest output size and opens the device on a new handler thread.
 * DeviceStateCallback.onOpened then stores the device and calls startPreview, which builds a
 * preview request and creates a session. SessionStateCallback.onConfigured stores that session and
 * lights the torch if a turn-on was requested. After that, setTorch rewrites the repeating
 * request, and closeCamera, called by pause, release and destroy, tears everything down.
 */
package com.calteno.flashlight.led;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import java.util.Arrays;

@SuppressLint("NewApi")
public class Camera2Light implements LightController {
    /**
     * Read only by checkFlashAvailable; openCamera and turnOn use the context they are passed.
     */
    Context context;

    CameraDevice cameraDevice;
    CameraCaptureSession captureSession = null;
    boolean opened;
    /**
     * Read by SessionStateCallback.onConfigured to light the torch as soon as the session is
     * ready.
     */
    boolean turnOnRequested;
    private Size previewSize;
    /**
     * Null means not yet checked; hasFlash fills it on demand, and openCamera overwrites it.
     */
    Boolean flashAvailable;
    /**
     * Output target for the preview stream; created in openCamera and released in closeCamera.
     */
    SurfaceTexture dummyTexture;
    private CaptureRequest.Builder requestBuilder;
    private TorchListener listener;
    private CameraDevice.StateCallback stateCallback = new DeviceStateCallback(this);
    /**
     * Changed only by setTorch after the new request is in place, and cleared by closeCamera.
     */
    boolean torchOn;

    private static final SparseIntArray SENSOR_ROTATIONS = new SparseIntArray();

    static {
        SENSOR_ROTATIONS.append(Surface.ROTATION_0, 90);
        SENSOR_ROTATIONS.append(Surface.ROTATION_90, 0);
        SENSOR_ROTATIONS.append(Surface.ROTATION_180, 270);
        SENSOR_ROTATIONS.append(Surface.ROTATION_270, 180);
    }

    public Camera2Light(Context context) {
        super();
        this.context = context;
        this.opened = false;
        this.flashAvailable = null;
    }

    /**
     * Relies on startPreview having set requestBuilder and on onConfigured having set
     * captureSession. Any exception is logged, and torchOn and the listener then stay unchanged.
     * Each call starts a new HandlerThread for the repeating request.
     */
    void setTorch(boolean on) {
        try {
            if (this.cameraDevice != null) {
                if (on) {
                    this.requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    this.requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
                // The flash mode is part of the request, so the old repeating request is stopped
                // and one built from the changed builder replaces it.
                this.captureSession.stopRepeating();
                HandlerThread ht = new HandlerThread("CameraPreview");
                ht.start();
                Handler h = new Handler(ht.getLooper());
                this.captureSession.setRepeatingRequest(requestBuilder.build(), null, h);
                // Reached only if setRepeatingRequest did not throw, so the state and the listener
                // follow only a request that was accepted.
                this.torchOn = on;
                if (listener != null) {
                    listener.onTorchChanged(on);
                }
            }
        } catch (Exception x) {
            MainActivity.logError(x,"turnFlash(" + on + ")");
        }
    }

    /**
     * Looks only at the first camera id. If the lookup throws, flashAvailable stays null, so
     * hasFlash reports false and tries again on its next call.
     */
    private void checkFlashAvailable() {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraManager.getCameraIdList()[0]);
            flashAvailable = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

            if (flashAvailable == null) {
                flashAvailable = false;
            }
        } catch (Exception x) {
            MainActivity.logError(x,"LEDFLash21 checkflash");
        }

    }

    /**
     * The listener is not told when the torch goes off here; torchOn is simply cleared together
     * with the device.
     */
    public void closeCamera() {
        try {
            if (this.cameraDevice != null) {
                this.cameraDevice.close();
                this.cameraDevice = null;
                this.torchOn = false;
            }
            if (dummyTexture != null) {
                dummyTexture.release();
                dummyTexture = null;
            }
        } catch (Exception x) {
            MainActivity.logError(x,"closecamera");
        }
    }

    @Override
    public void toggle(Activity parent) {
        if (isOn()) {
            turnOff(parent);
        } else {
            turnOn(parent);
        }
    }

    @Override
    public void turnOn(Context context) {
        if (cameraDevice == null) {
            startCamera(context);
        } else {
            setTorch(true);
        }
    }

    /**
     * Only starts the asynchronous open; the torch lights later in onConfigured if turnOnNow was
     * true. Any failure is logged and leaves the device unopened.
     */
    public void openCamera(Context c, boolean turnOnNow) {
        this.turnOnRequested = turnOnNow;
        // Initialized to false to cover devices without LED flash.
        flashAvailable = false;

        CameraManager cameraManager = (CameraManager) c
                .getSystemService(Context.CAMERA_SERVICE);

        try {
            String id = cameraManager.getCameraIdList()[0];
            CameraCharacteristics chars = cameraManager.getCameraCharacteristics(id);
            Boolean b = chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

            if (b != null) {
                flashAvailable = b;
            }

            StreamConfigurationMap map = chars
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);

            // Keeps the size with the smallest area, and on a tie the earlier one. For example,
            // 1920x1080 (2073600) against 320x240 (76800) keeps 320x240.
            for (Size size : previewSizes) {
                if (previewSize == null) {
                    previewSize = size;
                } else if (previewSize.getHeight() * previewSize.getWidth() > size.getHeight()
                        * size.getWidth()) {
                    previewSize = size;
                }
            }

            // The texture is made once and reused across reopenings. Its buffer size is set to the
            // chosen preview size.
            if (dummyTexture == null && previewSize != null) {
                dummyTexture = new SurfaceTexture(1);
                dummyTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            }
            HandlerThread ht = new HandlerThread("CameraOpener");
            ht.start();
            Handler h = new Handler(ht.getLooper());
            // The result comes back through stateCallback on the CameraOpener thread.
            cameraManager.openCamera(id, this.stateCallback, h);
            // Set as soon as the open is requested, not when the device is ready.
            opened = true;

        } catch (Exception x) {
            MainActivity.logError(x, "Camera Opening");
        }
    }

    public void setListener(TorchListener listener) {
        this.listener = listener;
    }

    @Override
    public void release(boolean preview) {
        closeCamera();
    }

    @Override
    public void turnOff(Context context) {
        setTorch(false);
    }

    /**
     * The check runs lazily only while flashAvailable is null. A null result after a failed check
     * counts as no flash.
     */
    @Override
    public boolean hasFlash() {
        if (flashAvailable == null) {
            checkFlashAvailable();
        }
        return Boolean.TRUE.equals(flashAvailable);
    }

    /**
     * Called from onOpened on the opener thread. It does nothing unless both the device and the
     * texture exist.
     */
    protected void startPreview() {
        if (this.cameraDevice != null && this.dummyTexture != null) {
            Surface surface = new Surface(this.dummyTexture);

            try {
                this.requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            } catch (CameraAccessException e) {
                MainActivity.logError(e,"startPreview 1");
                return;
            }
            try {
                // Autofocus is switched off and auto-exposure left on; a failure here is logged
                // and the request is still used.
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                this.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            } catch(Exception x) {
                MainActivity.logError(x,"startPreview 2");
            }
            this.requestBuilder.addTarget(surface);

            try {
                // A null handler delivers SessionStateCallback on the calling thread's looper,
                // which is the CameraOpener thread when this runs from onOpened.
                cameraDevice.createCaptureSession(Arrays.asList(surface), new SessionStateCallback(this), null);
            } catch (CameraAccessException e) {
                MainActivity.logError(e,"startPreview 2");
            }
        }

    }

    /**
     * Nothing to reopen here, because turnOn starts the camera on demand after a pause.
     */
    @Override
    public void resume(Context context) {
    }

    /**
     * Passes true so the torch lights once the session is configured.
     */
    public void startCamera(Context context) {
        openCamera(context, true);
    }

    /**
     * Closes the device, so the next turnOn goes through the whole open, preview and session chain
     * again.
     */
    @Override
    public void pause() {
        closeCamera();
    }

    @Override
    public boolean isOn() {
        return this.torchOn;
    }

    @Override
    public void destroy() {
        closeCamera();
    }
}
