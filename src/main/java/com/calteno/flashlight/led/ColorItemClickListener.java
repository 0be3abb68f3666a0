package com.calteno.flashlight.led;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a gallery item passes its adapter position unchanged to setScreenColor.
 */
class ColorItemClickListener implements AdapterView.OnItemClickListener {
	final ColorLightActivity activity;
	
	ColorItemClickListener(ColorLightActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		activity.setScreenColor(position);
	}
}
