package com.quarira.transkey;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** Screen facts for the keypad layout. */
public class DeviceProfile {
  // smallest screen widths (dp) that raise deviceType by one; a 7-inch tablet (600 dp) is type 8
  private static final int[] WIDTH_STEPS = {200, 240, 280, 320, 360, 400, 480, 600, 720};

  public int deviceType;
  // Configuration screen-size class: 1 small, 2 normal, 3 large, 4 xlarge
  public int screenClass;
  // wider key gaps (landscape)
  public boolean gapFlag;
  private DisplayMetrics metrics;
  private Context context;

  public static String decode(String s) {
    return s;
  }

  public static String k(String s) {
    return s;
  }

  public void init(Context context) {
    this.context = context;
  }

  public void detect() {
    // init must run first, and detect before any getter; until then metrics is null.
    metrics = context.getResources().getDisplayMetrics();
    screenClass = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    // Pixels over density, truncated: 1080 px at density 3.0 gives 360 dp.
    int smallestDp = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
    deviceType = 0;
    for (int step : WIDTH_STEPS) {
      // Counts the steps reached: 360 dp gives 5.
      if (smallestDp >= step) deviceType++;
    }
    // Run detect again after rotation; the metrics and gapFlag are updated only here.
    gapFlag = !isPortrait();
  }

  public int getScreenWidth() {
    return metrics.widthPixels;
  }

  public int getScreenHeight() {
    return metrics.heightPixels;
  }

  public float getDensity() {
    return metrics.density;
  }

  public float getDensityRaw() {
    return metrics.densityDpi;
  }

  public boolean isPortrait() {
    // A square screen counts as portrait.
    return metrics.heightPixels >= metrics.widthPixels;
  }

  // low-density screens lay the keys out on a fixed width
  public boolean useFixedWidth() {
    return metrics.density < 1.5f;
  }
}
