// Stand-in for the AndroidAutoSize library (me.jessyan.autosize): only the members this app calls,
// written from its calls.
package me.jessyan.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public class AutoSize {
    /**
     * Rescales the activity's DisplayMetrics so that designWidth units span the screen's width: dp
     * (density, densityDpi) and sp (scaledDensity, keeping the user's font scale) when the
     * UnitsManager supports them, and pt through xdpi when pt is its subunit.
     */
    public static void autoConvertDensityBaseOnWidth(Activity activity, float designWidth) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        float density = metrics.widthPixels / designWidth;
        if (units.isSupportDP()) {
            metrics.density = density;
            metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (units.isSupportSP()) {
            metrics.scaledDensity = density * activity.getResources().getConfiguration().fontScale;
        }
        if (units.getSupportSubunits() == Subunits.PT) {
            metrics.xdpi = metrics.widthPixels * 72f / designWidth;
        }
    }
}
