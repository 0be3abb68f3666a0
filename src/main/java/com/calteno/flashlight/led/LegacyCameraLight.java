/*
 * Drives the torch through the older android.hardware.Camera API. It sets flash modes on the
 * default camera, which is opened lazily and given an off-screen SurfaceTexture preview on
 * Honeycomb and later. turnOn and turnOff change the flash mode and notify the listener, while
 * torchEnabled tracks the requested state. hasFlash inspects the supported modes, opening the
 * camera if needed. resume opens the camera and starts the preview, pause releases it and clears
 * the reference, and destroy switches off and then releases.
 */
package com.calteno.flashlight.led;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

@SuppressWarnings("deprecation")
public class LegacyCameraLight implements LightController {

  /**
   * Set in turnOn as soon as a camera exists, before any mode check, so isOn reports on even when
   * no torch mode could be set.
   */
  private boolean torchEnabled;
  private TorchListener listener;
  /**
   * LegacyFocusRetry asks for another autofocus each time one completes.
   */
  Camera.AutoFocusCallback focusCallback = new LegacyFocusRetry(this);
  Camera camera;
  private boolean previewRunning;

  /**
   * Becomes true only once a check ran with an open camera; flashAvailable holds its result.
   */
  boolean flashChecked = false;
  boolean flashAvailable = false;
  SurfaceTexture previewTexture;

  /**
   * Returns false when there is no flash mode, when the list is null or empty, or when the list is
   * exactly ["off"]. For example, ["off", "torch"] and ["on"] both give true. As a side effect it
   * may open the camera and leave it open.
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
            ret = supportedFlashModes.size() != 1
                    || !supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF);
        }
      }
    } catch (Exception x) {
      MainActivity.logError(x, "flashlight turnLightOn");
      ret = false;
    }
    return ret;


}

  

  /**
   * Does nothing if a camera is already held. A failed open is logged and leaves camera null.
   */
  public void openCamera() {
    if (camera == null) {
    try {
          camera = Camera.open();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (previewTexture == null) {
              // The texture is created once and reattached on every reopen.
              previewTexture = new SurfaceTexture(0);
            }
            camera.setPreviewTexture(previewTexture);
          }
          
        } catch(Exception ex) {
          Log.i("MYTORCHTAG", "Camera.open() failed: " + ex.getMessage());
          
        }
    }
  }
  
  /**
   * Chooses by torchEnabled, so a flag left true by a failed turnOn makes the next toggle a
   * turn-off.
   */
  public void toggle(Activity parent) {
    if (torchEnabled) {
      turnOff(parent);
    } else {
      enableFrom(parent);
    }
  }

  @Override
  public void turnOn(Context context) {
    try {
      if (camera == null) {
        if (context != null) {
          Toast.makeText(context, "Camera not found", Toast.LENGTH_LONG).show();
        }
      } else {
        // Set before the parameters are read, so it stays true even if a later step throws.
        torchEnabled = true;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
          Log.i("MYTORCHTAG", "parameters == null");
        } else {
          List<String> flashModes = parameters.getSupportedFlashModes();
          if (flashModes == null) {
            Log.i("MYTORCHTAG", "flashModes == null");
          } else {

            // If the flash is already in torch mode nothing is changed, but the listener is still
            // told true.
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
              if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
              } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                // In this branch the preview starts before the parameters are applied, whereas the
                // torch branch applies them first.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                camera.startPreview();
                camera.setParameters(parameters);
              } else {
                // When neither torch nor on is supported, the user gets a toast, yet torchEnabled
                // stays true and the listener is still told true.
                if (context != null) {
                  Toast.makeText(context, "Flash mode (torch) not supported",
                      Toast.LENGTH_LONG).show();
                }
                Log.e("MYTORCHTAG", "FLASH_MODE_TORCH not supported");
              }
            }
            // Reached only when the supported-mode list is not null.
            if (listener != null) {
              listener.onTorchChanged(true);
            }
          }
        }
      }
    } catch (Exception x) {
      MainActivity.logError(x, "flashlight turnLightOn");
    }
  }
  /**
   * The argument decides whether the reference is cleared. pause passes true so resume can reopen
   * the camera. destroy passes false, so the released object stays referenced and openCamera will
   * not replace it.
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
   * The base context is used for toasts; a null parent gives a null context, so no toast is shown.
   */
  public void enableFrom(Activity parent) {
    turnOn(parent != null ? parent.getBaseContext() : null);
  }

  

  @Override
  public void turnOff(Context context) {
    // Only acts if the torch was switched on through turnOn.
    if (torchEnabled) {
      // Cleared first, so isOn reports off even when the camera or its parameters are missing. The
      // listener is told only when the mode list could be read.
      torchEnabled = false;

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
          }
        }
      }
    }
  }

  /**
   * Cached only after a check that had an open camera; until then every call checks again and may
   * try to open the camera.
   */
  @Override
  public boolean hasFlash() {
    boolean ret;
    // The check runs until the camera could be opened for it, and its result is then cached.
    if (flashChecked) {
      ret = this.flashAvailable;
    } else {
      flashAvailable = checkFlashAvailable();
      flashChecked = camera != null;
      ret = flashAvailable;
    }
    return ret;
  }

  /**
   * The previewRunning flag is set only after startPreview succeeds. turnOn starts the preview
   * without touching this flag.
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
   * openCamera is a no-op if the camera is still held, so this only restarts a stopped preview in
   * that case.
   */
  @Override
  public void resume(Context context) {
    openCamera();
    startPreview();
  }

  @Override
  public boolean isOn() {
    return torchEnabled;
  }

  @Override
  public void pause() {
    release(true);
  }

  /**
   * Switches off before release so the listener hears false. The null context is never used by
   * turnOff.
   */
  @Override
  public void destroy() {
    turnOff(null);
    release(false);
  }
}
