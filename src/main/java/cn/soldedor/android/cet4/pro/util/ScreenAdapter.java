/*
 * Sets the shared static scale from the width and height of the activity's default display. Exact
 * screen sizes are matched first and range tests come after; a null activity leaves scale
 * unchanged.
 */
package cn.soldedor.android.cet4.pro.util;

import android.app.Activity;
import android.view.Display;

public final class ScreenAdapter
{
  public static int scale;
  public static String sizeKey = "SIZE";

  public static void updateScale(Activity activity)
  {
    if (activity == null) {
      return;
    }
    Display display = activity.getWindowManager().getDefaultDisplay();

    if ((display.getWidth() == 320) && (display.getHeight() == 480)) {
      scale = 200;
      return;
    }
    if ((display.getWidth() == 480) && (display.getHeight() == 800)) {
      scale = 300;
      return;
    }

    if ((display.getWidth() == 480) && (display.getHeight() == 854)) {
      scale = 300;
      return;
    }
    if ((display.getWidth() == 540) && (display.getHeight() == 960)) {
      scale = 400;
      return;
    }
    if ((display.getWidth() == 640) && (display.getHeight() == 960)) {
      scale = 600;
      return;
    }
    if ((display.getWidth() == 720) && (display.getHeight() == 1280)) {
      scale = 600;
      return;
    }

    // The range tests work as follows: 600x1024 has height 960 or more and gets 600; 480x320 in
    // landscape fails both remaining tests and gets 200; 600x800 passes the last test and keeps
    // its previous scale.
    if ((display.getWidth() > 640) || (display.getHeight() >= 960)) {
      scale = 600;
      return;
    }
    if ((display.getWidth() >= 320) && (display.getHeight() >= 480))
      return;
    scale = 200;
  }
}
