/*
 * Builds a Google Mobile Ads request that marks the emulator and a fixed list of device IDs as
 * test devices, then loads it into the AdView held by the AdTask. AdTask posts this runnable with
 * runOnUiThread, so loadAd runs on the UI thread.
 */
package com.dalbetec.mytorch.ads;

import com.google.android.gms.ads.AdRequest;

class AdRequestRunnable implements Runnable {
    final AdTask task;

    AdRequestRunnable(AdTask adTask) {
        this.task = adTask;
    }

    @Override
    public void run() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("142485E181D1CBEC4DEA577669AD31D6")
                .addTestDevice("5B12F2FC18D54295774DBF0B89860878")
                .addTestDevice("A7DC3FF560E863E6364F78B936BEADC1")
                .addTestDevice("CF4D24E3C94B067C6662B3658C7B1397")
                .addTestDevice("C719D38E58BF0DA36DC6B312AD3076F1")
                .addTestDevice("DDA9D6590BB595F38694C17E26ADE14D")
                .addTestDevice("52F025044C840813CC87A923512B7C2B")
                .build();
        task.adView.loadAd(adRequest);
    }
}
