/*
 * Replays a pattern on an executor thread: it sends each step's color to the owner and sleeps for
 * the step's duration, repeating until stopRequested is set. The flag is checked only between full
 * passes, so a stop takes effect when the current pass ends. On exit it asks the owner to hide the
 * screen button, then clears running. Both flags are volatile because the UI thread writes
 * stopRequested and reads running while this thread does the reverse.
 */
package com.dalbetec.mytorch.policelight;

import java.util.ArrayList;

class PatternRunner implements Runnable {
    volatile boolean stopRequested;
    volatile boolean running;
    LightPattern pattern;
    PoliceLightActivity owner;
    final PoliceLightActivity activity;

    PatternRunner(PoliceLightActivity activity, LightPattern pattern, PoliceLightActivity owner) {
        this.activity = activity;
        this.pattern = pattern;
        this.owner = owner;
        stopRequested = false;
        running = false;
    }

    void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    @Override
    public void run() {
        while (!stopRequested) {
            running = true;
            ArrayList steps = pattern.getSteps();
            for (int i = 0; i < steps.size(); i++) {
                ColorStep step = (ColorStep) steps.get(i);
                owner.showColor(step.getColor());

                try {
                    Thread.sleep(step.getDuration());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        owner.hideScreenButton();
        running = false;
    }
}
