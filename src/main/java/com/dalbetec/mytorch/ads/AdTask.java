/*
 * A TimerTask that runs on the Timer's background thread when it fires and passes the ad load to
 * the activity's UI thread as an AdRequestRunnable, which reads adView from this task.
 */
package com.dalbetec.mytorch.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

import java.util.TimerTask;

public class AdTask extends TimerTask {
    final String tag = "Ads";
    final AdView adView;
    Activity activity;

    public AdTask(AdView adView, Activity activity) {
        this.adView = adView;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdRequestRunnable(this));
    }

}
