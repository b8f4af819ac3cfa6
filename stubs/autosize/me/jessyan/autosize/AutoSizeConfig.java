// Stand-in for the AndroidAutoSize library (me.jessyan.autosize): only the members this app calls,
// written from its calls.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();
    private boolean baseOnWidth = true;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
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
