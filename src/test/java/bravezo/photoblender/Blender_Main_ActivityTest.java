/*
 * Runs the main screen with both AppState photos cleared first. pickPhoto writes a small PNG,
 * clicks a photo button, checks the gallery request and feeds the file back as its result. One
 * case picks two photos and expects the editor to open; the other picks one and expects only a
 * toast.
 */
package bravezo.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import dummyapps.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Blender_Main_ActivityTest {
    private Blender_Main_Activity main;

    @Before
    public void setUp() {
        // The photos are static and carry over between cases, so they are reset before the
        // activity is built.
        AppState.firstBitmap = null;
        AppState.secondBitmap = null;
        main = Robolectric.buildActivity(Blender_Main_Activity.class).setup().get();
    }

    private void pickPhoto(int button, int width) throws IOException {
        // The width goes into both the file name and the bitmap, so each pick has its own file and
        // can be told apart after decoding.
        File photo = new File(main.getCacheDir(), "photo" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(button).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // The result returns under the request code the click used, which is the button's id, so
        // it lands in that button's AppState field.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void picksTwoPhotosAndOpensTheEditor() throws IOException {
        pickPhoto(R.id.btnFirst, 4);
        pickPhoto(R.id.btnSecond, 5);
        // Widths 4 and 5 prove each photo went to the field of the button pressed and that the two
        // were not swapped.
        assertEquals(4, AppState.firstBitmap.getWidth());
        assertEquals(5, AppState.secondBitmap.getWidth());

        main.findViewById(R.id.btnBlend).performClick();
        assertEquals(Blend_Edit_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blendWithAPhotoMissingOnlyToasts() throws IOException {
        pickPhoto(R.id.btnFirst, 4);
        main.findViewById(R.id.btnBlend).performClick();
        assertEquals("Select Two Photos", ShadowToast.getTextOfLatestToast());
        // Null means nothing was started, so a missing photo blocks the editor.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
