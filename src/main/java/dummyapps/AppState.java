package dummyapps;

import android.graphics.Bitmap;

/**
 * State the screens share: the app's name and links, the font last chosen in the text dialog, and
 * the two photos picked on the main screen for the editor.
 */
public class AppState {
    public static String appName = "Photo Blender";
    public static String shareText = "Blend two photos into one with " + appName + ": ";
    public static String rateUrl = "market://details?id=bravezo.photoblender";
    public static String moreAppsUrl = "market://search?q=bravezo";
    public static int selectedFont;
    public static Bitmap firstBitmap;
    public static Bitmap secondBitmap;
}
