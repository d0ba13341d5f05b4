package bravezo.photoblender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import dummyapps.AppState;

import java.io.IOException;
import java.io.InputStream;

/**
 * Main screen: picks a first and a second photo from the gallery into AppState, then opens
 * Blend_Edit_Activity to blend them.
 */
public class Blender_Main_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blender_main_activity);
    }

    /**
     * Click handler for the main screen's buttons: each photo button asks the gallery for an image,
     * the blend button opens the editor once both photos are there.
     */
    public void pick(View v) {
        if (v.getId() == R.id.btnBlend) {
            if (AppState.firstBitmap == null || AppState.secondBitmap == null) {
                Toast.makeText(this, "Select Two Photos", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(this, Blend_Edit_Activity.class));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, v.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (requestCode == R.id.btnFirst) {
                AppState.firstBitmap = bitmap;
            } else {
                AppState.secondBitmap = bitmap;
            }
        } catch (IOException e) {
            Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
        }
    }
}
