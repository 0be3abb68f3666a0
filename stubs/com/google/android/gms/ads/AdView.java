// Stand-in for the ad service's banner view: a plain View that layouts can hold; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes an ad request; no ad service is reached, so nothing is shown. */
    public void loadAd(AdRequest request) {
    }
}
