package com.calteno.flashlight.led;

import android.app.Activity;
import android.content.Context;

/**
 * Common interface for the torch backends. toggle switches the light on or off and isOn reports
 * its state.
 */
public interface LightController {
  public void toggle(Activity parent);
  public void turnOn(Context parent);

  public void release(boolean preview);

  public void turnOff(Context context);
  public boolean hasFlash();
  public void resume(Context context);
  public boolean isOn();
  public void pause();
  public void destroy();
}
