/*
 * Supplies square colour swatches to a Gallery, using the colour resources in
 * ColorLightActivity.colorResIds. The list is repeated three times. Each call to getView builds a
 * new 75 dp ImageView.
 */
package com.calteno.flashlight.led;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ColorGalleryAdapter extends BaseAdapter {
  private Context context;

  private Integer[] colors = ColorLightActivity.colorResIds;

  /**
   * -1.5f marks that the horizontal dpi has not been read yet.
   */
  float xdpi = -1.5f;

  /**
   * Scales by xdpi against the 160 dpi default. For example, at 320 xdpi, 75 dp becomes round(75 *
   * 2.0) = 150 px.
   */
  public int toPixels(int dp) {
    if (xdpi == -1.5f) {
      xdpi = context.getResources().getDisplayMetrics().xdpi;
    }
    return Math.round(dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT));
  }
  public ColorGalleryAdapter(Context c) {
    context = c;
  }

  public int getCount() {
    // Repeats the colour list three times, for example 5 colours give 15 items.
    return colors.length * 3;
  }

  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ImageView imageView;
    // Wraps the position onto the colour list, so with 5 colours position 7 maps to index 2.
    int index = position % colors.length;
    imageView = new ImageView(context);

    imageView.setBackgroundColor(context.getResources().getColor(colors[index]));
    imageView.setLayoutParams(new Gallery.LayoutParams(toPixels(75), toPixels(75)));
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

    return imageView;
  }
}
