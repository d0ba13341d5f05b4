/*
 * Drives the blend editor through its tools, each case starting from two blank photos in AppState
 * and a fully set-up editor. Small helpers click views, open the text dialog with given text, read
 * the sticker layer's children, send raw touches and fire toolbar menu items. The cases cover the
 * stacked photos, opacity, text stickers, dragging, saving, wallpaper, sharing, failed writes,
 * store links and going back.
 */
package bravezo.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import dummyapps.AppState;
import dummyapps.StickerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes bitmaps really drawn, so getPixel and measureText in the text-sticker case
 * return real values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Blend_Edit_ActivityTest {
    private Blend_Edit_Activity editor;

    @Before
    public void setUp() {
        // The photos go into AppState before the activity is built because setup() runs onCreate,
        // and the first case expects these exact objects on screen.
        AppState.firstBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        AppState.secondBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(Blend_Edit_Activity.class).setup().get();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /**
     * Takes the latest dialog as the text dialog, so nothing else may open a dialog between the
     * click and the lookup.
     */
    private Dialog openTextDialog(String text) {
        click(R.id.ivtext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        return dialog;
    }

    /**
     * getChildAt gives null past the last child, which lets the empty-text case prove that no
     * sticker was added.
     */
    private View emojiLayoutChild(int i) {
        return ((ViewGroup) editor.findViewById(R.id.emojies_taker)).getChildAt(i);
    }

    /**
     * The same x and y serve as local and raw coordinates; StickerView drags by the raw values.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Fires the item through the toolbar's own menu and returns the activity it started, or null
     * if none was started.
     */
    private Intent menu(int id) {
        Menu menu = ((Toolbar) editor.findViewById(R.id.app_bar)).getMenu();
        menu.performIdentifierAction(id, 0);
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void opensWithBothPhotosStackedAndTheToolbarAsActionBar() {
        ImageView back = editor.findViewById(R.id.ivbackimg);
        ImageView second = editor.findViewById(R.id.ivsecond);
        assertSame(AppState.firstBitmap, ((BitmapDrawable) back.getDrawable()).getBitmap());
        assertSame(AppState.secondBitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
        // The top photo starts at half opacity so both photos show through.
        assertEquals(0.5f, second.getAlpha(), 0);
        assertTrue((editor.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void opacityButtonTogglesTheSeekBarWhichSetsTheTopPhotoAlpha() {
        View opacity = editor.findViewById(R.id.rl_opecity);
        // The opacity panel starts hidden, and each click of the tool toggles it.
        assertEquals(View.INVISIBLE, opacity.getVisibility());
        click(R.id.ivopacity);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_opecity)).setProgress(50);
        // Progress 50 must give an alpha of 0.2, so changing the seek bar's range or its
        // progress-to-alpha formula breaks this check.
        assertEquals(0.2f, editor.findViewById(R.id.ivsecond).getAlpha(), 0.0001f);
        click(R.id.ivopacity);
        assertEquals(View.INVISIBLE, opacity.getVisibility());
    }

    @Test
    public void textDialogAddsTheTextAsAStickerInTheChosenFontAndColour() {
        Dialog dialog = openTextDialog("Hi");
        Spinner fonts = dialog.findViewById(R.id.font_list);
        SpinnerAdapter adapter = fonts.getAdapter();
        assertEquals(12, adapter.getCount());
        assertEquals("j.TTF", adapter.getItem(9));
        // Rows 0 and 1 must come back in different typefaces, which shows each row is drawn in its
        // own font.
        assertNotEquals(((TextView) adapter.getView(0, null, fonts)).getTypeface(),
                ((TextView) adapter.getView(1, null, fonts)).getTypeface());
        fonts.setSelection(6);
        // The spinner's selection callback runs only once the main looper is idled, so
        // AppState.selectedFont is read after that.
        ShadowLooper.idleMainLooper();
        assertEquals(6, AppState.selectedFont);

        dialog.findViewById(R.id.ivcolor).performClick();
        // Entry 2 of ColorPickerDialog is Red, so the finished sticker must contain pure Color.RED
        // pixels.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        dialog.findViewById(R.id.ivdone).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(emojiLayoutChild(0) instanceof StickerView);
        Bitmap text = ((BitmapDrawable) StickerView.imageView.getDrawable()).getBitmap();
        boolean red = false;
        // Looks for any exact Color.RED pixel; edge pixels may be blended, but pixels inside a
        // glyph should be solid.
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                red |= text.getPixel(x, y) == Color.RED;
            }
        }
        // Rebuilds the expected paint at size 30 in g.ttf, the font chosen at index 6. The bitmap
        // width must equal the measured text width rounded to the nearest pixel: for example, 23.6
        // becomes (int) 24.1, which is 24.
        Paint font = new Paint();
        font.setTextSize(30);
        font.setTypeface(Typeface.createFromAsset(editor.getAssets(), "g.ttf"));
        assertEquals((int) (font.measureText("Hi") + 0.5f), text.getWidth());
        assertTrue(red);
    }

    @Test
    public void emptyTextOnlyToasts() {
        Dialog dialog = openTextDialog("");
        dialog.findViewById(R.id.ivdone).performClick();
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        // No child at index 0 means the layer is still empty.
        assertNull(emojiLayoutChild(0));
        // The dialog stays open so the user can type text and try again.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void touchSelectsAndDragsAStickerAndTheCanvasOrAToolDeselects() {
        openTextDialog("A").findViewById(R.id.ivdone).performClick();
        View sticker = emojiLayoutChild(0);
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        assertNotNull(sticker.getBackground());
        touch(sticker, MotionEvent.ACTION_MOVE, 30, 40);
        // With the sticker starting at (0, 0), DOWN at (10, 10) stores dx = dy = -10. MOVE to (30,
        // 40) then places it at (30 - 10, 40 - 10) = (20, 30).
        assertEquals(20f, sticker.getX(), 0);
        assertEquals(30f, sticker.getY(), 0);

        // A touch on the canvas layout must clear every sticker's selection frame.
        touch(editor.findViewById(R.id.savelayout123), MotionEvent.ACTION_DOWN, 1, 1);
        assertNull(sticker.getBackground());
        // The sticker is selected again, and clicking a tool must clear the frame too.
        touch(sticker, MotionEvent.ACTION_DOWN, 25, 35);
        click(R.id.ivopacity);
        assertNull(sticker.getBackground());
    }

    @Test
    public void saveWritesTheCompositeAndScansIt() {
        click(R.id.ivsave);
        // The composite is written into a folder named after the app in external storage, and it
        // must be the only file there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), AppState.appName).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
        // The first broadcast must be a media scan for exactly the saved file, so the gallery
        // picks it up.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void wallpaperIsTheComposite() {
        click(R.id.ivwallpaper);
        assertEquals("Set As Wallpaper", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareSendsTheWrittenImage() throws Exception {
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        click(R.id.ivshare);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content Uri named after the app; Android rejects file Uris
        // passed to other apps from API 24 on.
        assertEquals("content", image.getScheme());
        assertEquals(AppState.appName + ".png", image.getLastPathSegment());
        // The receiving app can only open the content Uri if it is granted read access.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Decoding through the editor's own resolver proves the Uri resolves to a real image.
        assertNotNull(BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(image)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppState.rateUrl));
    }

    @Test
    public void aFailedWriteIsToastedAndNeitherScannedNorShared() throws Exception {
        // A plain file where the save folder belongs makes the folder unusable, so every write in
        // this case fails.
        File blocker = new File(Environment.getExternalStorageDirectory(), AppState.appName);
        blocker.getParentFile().mkdirs();
        blocker.createNewFile();
        click(R.id.ivsave);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // A failed save must send no media-scan broadcast, and sharing afterwards must only show a
        // toast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        click(R.id.ivshare);
        assertEquals("Share Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void menuTellsAFriendAndOpensTheStoreLinks() {
        Intent tell = menu(R.id.action_tell);
        assertEquals(Intent.ACTION_SEND, tell.getAction());
        // The tell-a-friend text is shareText immediately followed by rateUrl.
        assertEquals(AppState.shareText + AppState.rateUrl, tell.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse(AppState.moreAppsUrl), menu(R.id.action_more).getData());
        assertEquals(Uri.parse(AppState.rateUrl), menu(R.id.action_rate).getData());
    }

    @Test
    public void storeLinksWithNoAppToast() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, as on a device with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int id : new int[] {R.id.action_more, R.id.action_rate}) {
            // The toasts are reset on each pass so the second link cannot pass on the first link's
            // toast.
            ShadowToast.reset();
            assertNull(menu(id));
            // The expected message starts with a space and must match exactly.
            assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backAndUpReturnToTheMainScreen() {
        // Back must start the main screen with CLEAR_TOP, finish the editor and clear both photos
        // from AppState.
        editor.onBackPressed();
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(Blender_Main_Activity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(editor.isFinishing());
        assertNull(AppState.firstBitmap);
        assertNull(AppState.secondBitmap);

        // Up (home) must be handled, and the parent intent must point at the main screen.
        assertTrue(shadowOf(editor).clickMenuItem(android.R.id.home));
        assertEquals(Blender_Main_Activity.class.getName(),
                editor.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
