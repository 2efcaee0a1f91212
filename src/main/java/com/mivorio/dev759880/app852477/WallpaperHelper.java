package com.mivorio.dev759880.app852477;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Where a photo can be handed to be set as the wallpaper. */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** True when some app takes an image through the set-as (ATTACH_DATA) chooser. */
    static boolean isChooserAvailable() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** True when the system wallpaper picker can be opened. */
    static boolean hasWallpaperPicker() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
