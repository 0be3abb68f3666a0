package com.dalbetec.mytorch.ads;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.f;

/**
 * AdTask posts this through runOnUiThread, so run() executes on the UI thread and may call the ad
 * view directly.
 */
class AdRequestRunnable implements Runnable {
    final AdTask task;

    AdRequestRunnable(AdTask adTask) {
        this.task = adTask;
    }

    @Override
    public void run() {
        d_2 adRequest = new f()
                .b(d_2.a)
                .b("1444BD5A60E52FB9F25B4AAE7D54E444")
                .b("5B10CA944F96739A7896EE9995598063")
                .b("A7A0ADA00AA7EDDDD3CC669C60C1593D")
                .b("CFFA18B5250CCCB3D96184E45E2C3A9C")
                .b("C7EB04578A6A59C0560923E5BC6D0AB1")
                .b("DD5B0A8F4B970771CB7F9857C6F198AE")
                .b("5271AD9DF09B094AC7164802A8486A3A")
                .a();
        task.adView.a(adRequest);
    }
}
