package com.dalbetec.mytorch.policelight;

import android.view.View;

/**
 * Posted through runOnUiThread when a pattern run ends, so the view change happens on the UI
 * thread. A newer runner that was not asked to stop keeps the button.
 */
class HideButtonRunnable implements Runnable {
    final PoliceLightActivity activity;

    HideButtonRunnable(PoliceLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.runner.stopRequested) {
            activity.screenButton.setVisibility(View.INVISIBLE);
        }
    }
}
