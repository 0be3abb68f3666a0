/*
 * Carries one color from the pattern thread to the UI thread and paints it as the screen button's
 * background.
 */
package com.dalbetec.mytorch.policelight;

class SetColorRunnable implements Runnable {
    final PoliceLightActivity activity;
    final int color;

    SetColorRunnable(PoliceLightActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    @Override
    public void run() {
        activity.screenButton.setBackgroundColor(color);
    }
}
