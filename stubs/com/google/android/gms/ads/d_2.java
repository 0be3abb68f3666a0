// Stand-in for the ad service's ad request: holds the test device ids its builder was given.
package com.google.android.gms.ads;

import java.util.List;

public final class d_2 {
    /** The id that marks the emulator as a test device. */
    public static final String a = "emulator";

    final List<String> testDevices;

    d_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }
}
