package hu.miridex.portovino.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConvertHelper {

    /**
     * Scales by the display density, 160 dpi being 1 px per dp: 400 dp is 1200 px at 480 dpi.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
