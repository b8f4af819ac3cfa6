// Stand-in for the AndroidAutoSize library (me.jessyan.autosize): only the members this app calls,
// written from its calls.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import me.jessyan.autosize.unit.UnitsManager;

/**
 * The configuration. The first time the running application (ActivityThread's) uses it, it registers
 * activity callbacks with it: from then on each activity is adapted when it is created, to the
 * manifest's design width (meta-data design_width_in_dp).
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();
    private boolean baseOnWidth = true;
    private Application application;

    public static AutoSizeConfig getInstance() {
        try {
            INSTANCE.init((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return INSTANCE;
    }

    private void init(Application app) {
        if (app == null || app == application) return;
        application = app;
        final float designWidth;
        try {
            designWidth = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("design_width_in_dp");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                AutoSize.autoConvertDensityBaseOnWidth(activity, designWidth);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    public void setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
    }
}
