package com.mivorio.dev759880.app852477;

import android.app.Activity;
import android.content.pm.PackageManager;

final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The theme resource the activity runs with, from the manifest; 0 if it has none. */
    static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
