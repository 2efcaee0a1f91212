package com.mivorio.dev759880.app852477;

import android.app.WallpaperManager;
import android.os.Build;

/** What this device allows. */
final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True when this device can't set a wallpaper, or this user may not. */
    static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return !manager.isWallpaperSupported();
        return false;
    }
}
