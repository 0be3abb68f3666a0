/*
 * Runnable fired once per strobe period, onTime after the on task, to switch the light off through
 * the activity.
 */
package com.calteno.flashlight.led.strobe;

import android.util.Log;

class StrobeOffTask implements Runnable{
    final StrobeActivity23 activity;

    StrobeOffTask(StrobeActivity23 activity){
        this.activity = activity;
    }

    public void run() {
        Log.i("MYTORCHTAG", "Strobe off");
        this.activity.turnOff();
    }
}
