/*
 * Switches the torch with CameraManager.setTorchMode, so no camera session or preview is needed.
 * The constructor looks for a camera with a flash; if it got a null context, setTorch repeats the
 * lookup on first use. torchOn and the listener follow each accepted request. The lifecycle
 * methods have nothing to hold or free.
 */
package com.calteno.flashlight.led;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class TorchModeLight implements LightController {

  boolean torchOn;
  /**
   * Holds the last value read during the lookup, so it is true only if a flash camera was found.
   */
  boolean hasFlash;
  Context context;
  private TorchListener listener;
  /**
   * Stays null when no camera reports a flash.
   */
  String cameraId;

  /**
   * True after any lookup that had a context, even one ended by CameraAccessException, so a failed
   * lookup is not repeated.
   */
  boolean initialized;

  /**
   * Scans the ids in order and stops at the first camera that reports a flash. For example, with
   * ids 0 and 1 and a flash only on 1, hasFlash goes false and then true, and cameraId becomes
   * "1".
   */
  private void findFlashCamera(Context parent) {
    if (parent == null) {
      System.out.println("parent is null");
    } else {

      CameraManager cameraManager = (CameraManager)parent
          .getSystemService(Context.CAMERA_SERVICE);
      try {
        String[] ids = cameraManager.getCameraIdList();
        for (int i = 0; i < ids.length; ++i) {
          CameraCharacteristics cc = cameraManager.
              getCameraCharacteristics(ids[i]);
          // The Boolean result is unboxed into the field.
          hasFlash = cc
              .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
          if (hasFlash) {
            cameraId = ids[i];
            break;
          }
        }
      } catch (CameraAccessException e) {
        e.printStackTrace();
      }
      // Reached after both a finished scan and a caught access exception.
      initialized = true;
    }
  }

  /**
   * A null context, or setTorchMode throwing, changes nothing. Otherwise torchOn and the listener
   * follow the request even without a flash.
   */
  private void setTorch(boolean turnOn, Context parent) {
    if (parent == null) {
      System.out.println("parent is null");
    } else {
      if (!initialized) {
        findFlashCamera(parent);
      }
      try {
        // Without a flash no call is made, yet torchOn and the listener still change below.
        if (hasFlash) {
          CameraManager cameraManager = (CameraManager)parent
              .getSystemService(Context.CAMERA_SERVICE);
          cameraManager.setTorchMode(cameraId, turnOn);
        }
      } catch (CameraAccessException e) {
        e.printStackTrace();
        return;
      }
      // Skipped when setTorchMode threw, because the catch returns first.
      torchOn = turnOn;
      if (listener != null) {
        listener.onTorchChanged(torchOn);
      }
    }

  }

  /**
   * Turning off goes straight to setTorch, while turning on goes through turnOn.
   */
  @Override
  public void toggle(Activity parent) {
    if (isOn()) {
      setTorch(false, parent);
    } else {
      turnOn(parent);
    }
  }

  @Override
  public void turnOn(Context parent) {
    setTorch(true, parent);
  }

  public void setListener(TorchListener listener) {
    this.listener = listener;
  }

  @Override
  public void release(boolean preview) {

  }

  @Override
  public void turnOff(Context context) {
    this.setTorch(false, context);
  }

  /**
   * Does not trigger a lookup; it stays false until one with a context finds a flash.
   */
  @Override
  public boolean hasFlash() {
    return hasFlash;
  }

  @Override
  public void resume(Context context) {

  }

  @Override
  public boolean isOn() {
    return torchOn;
  }

  @Override
  public void pause() {

  }

  @Override
  public void destroy() {

  }

  /**
   * Searches for a flash camera right away; a null context leaves the search for the first
   * setTorch call.
   */
  public TorchModeLight(Context parent) {
    this.context = parent;
    findFlashCamera(parent);
  }

}
