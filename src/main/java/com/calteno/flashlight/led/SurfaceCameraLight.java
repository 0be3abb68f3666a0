/*
 * Drives the torch through android.hardware.Camera, with the preview shown on a SurfaceView's
 * holder, and registers itself as that holder's callback. turnOn and turnOff set the flash mode
 * and notify the listener. torchOn changes only after the supported-mode list was read. hasFlash
 * inspects the supported modes, opening the camera if needed. resume opens the camera and starts
 * the preview, pause leaves everything running, and destroy switches off and then releases.
 */
package com.calteno.flashlight.led;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

@SuppressWarnings("deprecation")
public class SurfaceCameraLight implements SurfaceHolder.Callback, LightController {

  private boolean torchOn;
  /**
   * Set when the last turnOn found no supported-mode list; turnOn resets it on each call.
   */
  private boolean noFlashModes = false;
  private TorchListener listener;
  /**
   * SurfaceFocusRetry asks for another autofocus each time one completes.
   */
  Camera.AutoFocusCallback focusCallback = new SurfaceFocusRetry(this);
  Camera camera;
  private boolean previewRunning;
  private SurfaceView surfaceView;
  private SurfaceHolder surfaceHolder;

  boolean flashChecked;
  boolean flashAvailable;

  /**
   * The surface view may be null, in which case the camera opens without a preview display.
   */
  public SurfaceCameraLight(SurfaceView surfaceView) {
    this.surfaceView = surfaceView;
    flashChecked = false;
    flashAvailable = false;
  }
  /**
   * Calls Camera.open on every call, without checking for a held camera. It is reached from resume
   * and, while camera is null, from checkFlashAvailable. A failure is logged and leaves the old
   * value.
   */
  private void openCamera() {
    try {
      // Open the default i.e. the first rear facing camera.
      camera = Camera.open();
      
      // Each open adds this object as a holder callback again and binds the camera to that holder.
      if (this.surfaceView != null) {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        camera.setPreviewDisplay(surfaceHolder);
      }
    } catch(Exception ex) {
      MainActivity.logDebug("Camera.open() failed: " + ex.getMessage());
    }
  }
  /**
   * Gives the same result as the legacy backend: false for no flash mode, for a null or empty
   * list, or for exactly ["off"]. For example, ["off", "torch"] gives true.
   */
  private boolean checkFlashAvailable() {
    boolean ret;
    try {
      if (camera == null) {
        openCamera();
        
        if (camera == null) {
          return false;
        }
      }
      
      Camera.Parameters parameters = camera.getParameters();
      if (parameters.getFlashMode() == null) {
        ret = false;
      } else {
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null) {
          ret = false;
        } else if (supportedFlashModes.isEmpty()) {
          ret = false;
        } else {
          ret = supportedFlashModes.size() != 1 || !supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF);
        }
      }
    } catch (Exception x) {
      MainActivity.logError(x, "flashlight checkForFlash");
      ret = false;
    }
    return ret;
  }
  /**
   * The previewRunning flag is set only after startPreview succeeds; turnOn starts the preview
   * without touching it.
   */
  public void startPreview() {
    try {
      if (!previewRunning) {
        if (camera != null) {
          camera.startPreview();
          
          previewRunning = true;
        }
      }
    } catch (Exception x) {
      MainActivity.logError(x, "startreview");
    }
  }
  /**
   * Chooses by torchOn, which turnOn sets only after the mode list was read.
   */
  public void toggle(Activity parent) {
    if (torchOn) {
      turnOff(parent);
    } else {
      enableFrom(parent);
    }
  }

  /**
   * The listener and torchOn both follow only a readable mode list. A missing camera shows a toast
   * if a context was given; missing parameters or a missing list only log.
   */
  public void turnOn(Context context) {
    try {
      if (camera == null) {
        if (context != null) {
          Toast.makeText(context, "Camera not found", Toast.LENGTH_LONG).show();
        }
      } else {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
          Log.i("MYTORCHTAG", "parameters == null");
        } else {
          List<String> flashModes = parameters.getSupportedFlashModes();
          // Reset on every call, so the flag reflects only the most recent attempt.
          noFlashModes = false;
          if (flashModes == null) {
            Log.i("MYTORCHTAG", "flashModes == null");
            noFlashModes = true;
          } else {

            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
              if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
              } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(parameters);
                camera.startPreview();
              } else {
                // Neither torch nor on is supported, but the code still falls through to notify
                // true and set torchOn.
                if (context != null) {
                  Toast.makeText(context, "Flash mode (torch) not supported",
                      Toast.LENGTH_LONG).show();
                }
                Log.e("MYTORCHTAG", "FLASH_MODE_TORCH not supported");
              }
            }
            // The listener hears true before torchOn is set; a listener that reads isOn at this
            // point still sees the old value.
            if (listener != null) {
              listener.onTorchChanged(true);
            }
            torchOn = true;
          }
        }
      }
    } catch (Exception x) {
      MainActivity.logError(x, "flashlight turnLightOn");
    }
  }
  /**
   * As in the legacy backend, the argument decides whether the camera reference is cleared.
   * destroy passes false and keeps it.
   */
  public void release(boolean preview) {
    if (camera != null) {
      stopPreview();
      camera.release();
      if (preview) {
        camera = null;
      }
    }
  }

  /**
   * A null parent gives a null context, which only suppresses toasts in turnOn.
   */
  public void enableFrom(Activity parent) {
    turnOn(parent != null ? parent.getBaseContext() : null);
  }

  @Override
  public void turnOff(Context context) {
    // Unlike the legacy backend, torchOn is cleared only after the mode list was read, so a
    // missing camera or missing parameters leave isOn true.
    if (torchOn) {

      if (camera != null) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {

          List<String> flashModes = parameters.getSupportedFlashModes();
          String flashMode = parameters.getFlashMode();
          if (flashModes != null) {
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
              // Turn off the flash
              if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
              } else {
                Log.e("MYTORCHTAG", "FLASH_MODE_OFF not supported");
              }
            }
            if (listener != null) {
              listener.onTorchChanged(false);
            }
            // Set after the listener was told false.
            torchOn = false;
          }
        }
      }
    }
  }

  /**
   * The check runs until the camera could be opened for it, and its result is then cached.
   */
  @Override
  public boolean hasFlash() {
    // Until the check is cached, each call may open the camera through checkFlashAvailable.
    boolean ret;
    if (flashChecked) {
      ret = flashAvailable;
    } else {
      flashAvailable = checkFlashAvailable();
      flashChecked = camera != null;
      ret = flashAvailable;
    }
    return ret;
  }

  /**
   * The flag is cleared only when stopPreview ran on a live camera.
   */
  public void stopPreview() {
    try {
      if (previewRunning) {
        if (camera != null) {
          camera.stopPreview();
          previewRunning = false;
        }
      }
    } catch (Exception x) {
      MainActivity.logError(x, "stopPreview");
    }
  }

  /**
   * Opens a new camera on every call, then starts the preview if it is not already marked running.
   */
  @Override
  public void resume(Context context) {
    openCamera();
    startPreview();
  }

  @Override
  public boolean isOn() {
    return torchOn;
  }

  /**
   * Leaves the camera, preview and torch untouched; only release or destroy free the camera.
   */
  @Override
  public void pause() {
  }

  /**
   * Switches off first so the listener hears false, then releases while keeping the reference.
   */
  @Override
  public void destroy() {
    turnOff(null);
    release(false);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height) {

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {

  }

  /**
   * Drops the holder reference; the camera keeps the display it was given when it opened.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    surfaceHolder = null;
  }
}
