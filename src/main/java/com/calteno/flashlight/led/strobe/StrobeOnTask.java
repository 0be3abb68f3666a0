/*
 * Runnable fired at the start of each strobe period to switch the light on; the activity ignores
 * it until ready.
 */
package com.calteno.flashlight.led.strobe;

import android.util.Log;

class StrobeOnTask implements Runnable{
    final StrobeActivity23 activity;

    StrobeOnTask(StrobeActivity23 activity){
        this.activity = activity;
    }


    public void run() {
        Log.i("MYTORCHTAG", "Strobe On");
        this.activity.turnOn();
    }
}
