// Stand-in for Android 16's WallpaperDescription, which Robolectric 4.18.1's wallpaper shadow names
// and the SDK 35 android-all lacks; without it WallpaperManager.setBitmap dies in the host.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
