/*
 * Minimal framework class holding one crop-hint map, created empty with the object; getCropHints
 * returns that same instance every time, so changes made through it persist.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Stand-in for the API 36 framework class that Robolectric 4.18.1's ShadowWallpaperManager names
 * in its signatures: without it WallpaperManager cannot load on SDK 35 (NoClassDefFoundError).
 * Only what the shadow calls.
 */
public final class WallpaperDescription {
    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
