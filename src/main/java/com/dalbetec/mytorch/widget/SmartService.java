/*
 * A started service that switches the light on at its first start command and keeps it on;
 * START_STICKY asks the system to recreate the service if it is killed. Later start commands find
 * flashControl set and do nothing. onDestroy turns the light off, releases the controller and
 * clears it.
 */
package com.dalbetec.mytorch.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calteno.flashlight.led.LightController;
import com.calteno.flashlight.led.MainActivity;

public class SmartService extends Service {
    LightController flashControl = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (flashControl != null) {
            flashControl.turnOff(this);
            flashControl.release(true);
            flashControl = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (flashControl == null) {
            flashControl = MainActivity.createFlashControl(this);
            flashControl.resume(this);
            flashControl.turnOn(this);
        }

        return START_STICKY;
    }
}
