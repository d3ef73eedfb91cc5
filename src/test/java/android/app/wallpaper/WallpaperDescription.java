package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * its method signatures, which the SDK 35 jar lacks, so the shadow fails to load without it.
 */
public final class WallpaperDescription {
}
