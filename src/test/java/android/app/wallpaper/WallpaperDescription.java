package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method
 * signatures, and the SDK 35 jar that the tests run on lacks it, so WallpaperManager fails to load
 * without an empty class of this name.
 */
public final class WallpaperDescription {
}
