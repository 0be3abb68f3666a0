/*
 * Passes each progress change from either strobe seek bar to the activity, which reschedules the
 * on and off tasks with recomputed times.
 */
package com.calteno.flashlight.led.strobe;

import android.widget.SeekBar;

class StrobeSeekBarListener implements SeekBar.OnSeekBarChangeListener{
    final StrobeActivity23 activity;

    StrobeSeekBarListener(StrobeActivity23 activity){
        this.activity = activity;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also fires for changes made in code, since fromUser is not checked; restart ignores
        // it until onCreate finishes.
        this.activity.restart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
