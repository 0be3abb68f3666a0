/*
 * Applies the color at a tapped gallery position to the screen by passing the position straight to
 * setScreenColor.
 */
package com.calteno.flashlight.led;

import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {
	final ColorLightActivity activity;
	
	ColorItemClickListener(ColorLightActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.setScreenColor(position);
	}
}
