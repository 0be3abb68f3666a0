// Stand-in for the ad service's ad request builder.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class f {
    private final List<String> testDevices = new ArrayList<String>();

    /** Adds a test device id. */
    public f b(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }

    /** Builds the request. */
    public d_2 a() {
        return new d_2(new ArrayList<String>(testDevices));
    }
}
