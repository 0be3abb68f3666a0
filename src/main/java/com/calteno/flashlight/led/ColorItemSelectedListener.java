/*
 * Keeps the color gallery away from its ends so it seems to scroll endlessly, by jumping the
 * selection one block of colorResIds.length items inward.
 */
package com.calteno.flashlight.led;

import android.view.View;
import android.widget.AdapterView;

class ColorItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ColorLightActivity activity;
	
	ColorItemSelectedListener(ColorLightActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// With 10 colors, position 3 becomes 13 and position 25 becomes 15; positions 10 to 20 are
		// left alone.
		if (position < ColorLightActivity.colorResIds.length) {
			activity.gallery.setSelection(ColorLightActivity.colorResIds.length + position);
		} else if (position > ColorLightActivity.colorResIds.length * 2) {
			activity.gallery.setSelection(position - ColorLightActivity.colorResIds.length);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
