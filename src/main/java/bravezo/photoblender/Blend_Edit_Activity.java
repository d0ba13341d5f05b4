/*
 * Runs the editing screen where two bitmaps taken from AppState are stacked, the upper one with
 * adjustable transparency, and text stickers can be placed over them. editor routes toolbar clicks
 * by view id to the opacity toggle, the text dialog, saving, wallpaper and sharing; the last three
 * capture saveLayout's drawing cache, so whatever is drawn inside that layout is what gets written
 * out. Text flows from showTextDialog, through the color picker and font spinner, into
 * addTextSticker, which renders it to a bitmap inside a new StickerView. The textColor field and
 * AppState.selectedFont carry those choices between steps, and one interstitial ad loaded in
 * onCreate may be shown on save or on back.
 */
package bravezo.photoblender;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dummyapps.AppState;
import dummyapps.ColorPickerDialog;
import dummyapps.FontAdapter;
import dummyapps.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Expects AppState.firstBitmap and AppState.secondBitmap to be set before it starts; they are read
 * once in onCreate and cleared again in onBackPressed.
 */
public class Blend_Edit_Activity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    ImageView backImage;
    ImageView secondImage;

    EditText textEdit;

    SeekBar opacitySeekBar;
    RelativeLayout opacityLayout;
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    RelativeLayout saveLayout;
    RelativeLayout emojiLayout;
    /**
     * Starts at 0 and is incremented for each text sticker, so stickers get ids 0, 1, 2 and so on
     * in creation order.
     */
    int nextViewId;
    /**
     * Shared by the dialog's EditText, the color picker's starting value and the sticker paint, so
     * a picked color applies to every later sticker until changed.
     */
    int textColor = Color.BLACK;

    /**
     * Indexed by AppState.selectedFont in addTextSticker and handed to FontAdapter for the
     * spinner.
     */
    String[] fontFiles = {"a.ttf","b.TTF","c.ttf","d.TTF","e.ttf","f.ttf","g.ttf","h.ttf","i.ttf","j.TTF","k.TTF","l.ttf"};


    /**
     * Draws the text once into a bitmap at size 30 in the chosen font and color, then wraps it in
     * a new StickerView appended to emojiLayout; later color or font changes do not redraw
     * existing stickers.
     */
    private void addTextSticker(String name, int fontNumber) {
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    fontFiles[fontNumber]);

            Paint textPaint = new Paint();
            textPaint.setTextSize(30);
            textPaint.setTypeface(typeface);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(textColor);

            // With a measured width of 120.4, adding 0.5 and truncating gives 120; a width of
            // 120.6 gives 121.
            int width = (int) (textPaint.measureText(name) + 0.5f); // round
            float baseline = (int) (-textPaint.ascent() + 0.5f); // ascent() is negative
            // The height is the descent plus a fixed 50 pixels, not ascent plus descent, so the
            // bitmap has room below the baseline; with a descent of 7.9 the height is 57.
            int height = (int) (textPaint.descent() + 50.0f);

            // ARGB_4444 keeps transparency, so only the glyphs show over the images behind the
            // sticker.
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(image);
            canvas.drawText(name, 0, baseline, textPaint);

            BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), image);
            try {
                StickerView stickerView = new StickerView(this);

                // The drawable is set through a static field of StickerView right after the
                // constructor, before the view is added or given an id.
                StickerView.imageView.setImageDrawable(bmpDrawable);

                emojiLayout.addView(stickerView);
                stickerView.setId(nextViewId++);

                // Clicking a sticker runs clearStickerSelection over every sticker in emojiLayout,
                // including the one clicked.
                stickerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Blend_Edit_Activity.this.clearStickerSelection();
                    }
                });
            } catch (Exception e) {

            }
        } catch (NullPointerException e) {
        }
    }


    /**
     * Captures saveLayout as it currently appears and installs it as the system wallpaper, then
     * suggests the screen's pixel size as the wallpaper dimensions; an IOException is only logged,
     * with no toast.
     */
    private void setAsWallpaper() {

        saveLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = saveLayout.getDrawingCache();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

        try {
            wallpaperManager.setBitmap(bitmap);
            wallpaperManager.suggestDesiredDimensions(width, height);
            Toast.makeText(getApplicationContext(), "Set As Wallpaper", Toast.LENGTH_SHORT).show();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds a new dialog each time and reassigns the textEdit field to its EditText, which
     * openColorPicker relies on to recolor the text being typed.
     */
    private void showTextDialog() {
        final Dialog textdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        textdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textdialog.setCancelable(true);
        textdialog.setContentView(R.layout.blender_text_dialog);
        Spinner spinner = textdialog.findViewById(R.id.font_list);
        textEdit = textdialog.findViewById(R.id.edtText);
        TextView btnclose = textdialog.findViewById(R.id.btnClose);
        Button ivcolor = textdialog.findViewById(R.id.ivcolor);
        Button ivdone = textdialog.findViewById(R.id.ivdone);
        FontAdapter fontAdapter = new FontAdapter(this, fontFiles);
        spinner.setAdapter(fontAdapter);
        textEdit.setTextColor(textColor);
        ivcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorPicker();

            }
        });
        ivdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input is refused with a toast and the dialog stays open; any other text,
                // including whitespace, becomes a sticker.
                if (textEdit.getText().toString().equals("")) {
                    Toast.makeText(Blend_Edit_Activity.this, "Add Text", Toast.LENGTH_LONG).show();
                } else {
                    addTextSticker(textEdit.getText().toString(), AppState.selectedFont);
                    textdialog.cancel();
                }
            }
        });
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textdialog.cancel();

            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the spinner position globally, so the last chosen font stays selected for
                // later stickers until the spinner changes it again.
                AppState.selectedFont = i;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        textdialog.show();
    }

    /**
     * Writes the captured layout as a PNG named after the app plus the current time in
     * milliseconds, inside a folder named after the app at the root of external storage, so every
     * save produces a new file.
     */
    private void saveImage() {
        saveLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = saveLayout.getDrawingCache();
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        String path = extStorageDirectory + "/"
                + AppState.appName;

        File folder = new File(path);
        folder.mkdirs();
        File file = new File(folder, AppState.appName
                + System.currentTimeMillis() + ".png");

        if (file.exists()) {
            file.delete();
        }
        try {

            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // For PNG, Bitmap.compress ignores the quality value, since the format is
                // lossless; a false return is turned into an IOException so the failure path below
                // handles it.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 10, out)) {
                    throw new IOException("Image not written");
                }
            } finally {
                out.close();
            }
            // The drawing cache is switched off only when the write succeeds; on failure the
            // method returns with it still enabled.
            saveLayout.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), "Download Successfully",
                    Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Download Failed",
                    Toast.LENGTH_SHORT).show();
            return;
        }


        // The media scanner broadcast makes the new file visible to gallery apps; it is sent only
        // after a successful write, because the failure path returns earlier.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);

    }

    /**
     * Unlike saveImage, it always writes to the same file name, so each share overwrites the
     * previous shared image.
     */
    private void shareImage() {

        saveLayout.setDrawingCacheEnabled(true);

        Bitmap bitmap = saveLayout.getDrawingCache();

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        String path = extStorageDirectory + "/"
                + AppState.appName;

        File folder = new File(path);
        folder.mkdirs();
        File file = new File(folder, AppState.appName
                + ".png");

        if (file.exists()) {
            file.delete();
        }
        try {

            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 10, out)) {
                    throw new IOException("Image not written");
                }
            } finally {
                out.close();
            }
            saveLayout.setDrawingCacheEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Share Failed",
                    Toast.LENGTH_SHORT).show();
            return;
        }


        // Builds an ACTION_SEND with the image and a text line, then starts it through a chooser.
        Toast.makeText(getApplicationContext(), "Share Image",
                Toast.LENGTH_SHORT).show();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The authority is the package name plus ".fileprovider" and must match the FileProvider
        // declared for this app, or getUriForFile throws; the read grant lets the receiving app
        // open the content URI.
        Uri screenshotUri = FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", file);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        sharingIntent.setType("image/*");
        sharingIntent.putExtra(
                Intent.EXTRA_TEXT, AppState.appName + " Create By : " + AppState.rateUrl);

        sharingIntent.putExtra(Intent.EXTRA_STREAM,
                screenshotUri);
        Intent chooser = Intent.createChooser(sharingIntent, "Share image using");
        startActivity(chooser);

    }

    /**
     * Opens with the current textColor; a chosen color updates both the EditText and the field,
     * while cancelling leaves both unchanged.
     */
    public void openColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onCancel(ColorPickerDialog dialog) {

            }

            @Override
            public void onColorChanged(ColorPickerDialog dialog, int color) {

                textEdit.setTextColor(color);
                textColor = color;
            }

        });
        colorPickerDialog.show();
    }

    /**
     * Walks every direct child of emojiLayout and deselects only StickerView instances, leaving
     * other children untouched.
     */
    public void clearStickerSelection() {
        for (int i = 0; i < emojiLayout.getChildCount(); i++) {
            if (emojiLayout.getChildAt(i) instanceof StickerView) {
                StickerView stickerView = (StickerView) emojiLayout.getChildAt(i);
                stickerView.deselect();
            }
        }
    }


    /**
     * After each action except opacity, stickers are deselected; for save, wallpaper and share
     * this happens only after the image has already been captured.
     */
    public void editor(View v) {
        switch (v.getId()) {
            case R.id.ivopacity:
                clearStickerSelection();
                // Pressing the opacity button again hides the slider, toggling between VISIBLE and
                // INVISIBLE.
                if (opacityLayout.getVisibility() == View.INVISIBLE)
                    opacityLayout.setVisibility(View.VISIBLE);
                else
                    opacityLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivtext:
                try {
                    showTextDialog();
                    clearStickerSelection();

                } catch (NoSuchMethodError e) {

                }
                break;
            case R.id.ivsave:
                try {
                    saveImage();
                    // The interstitial is shown only if it finished loading; saving continues
                    // either way.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clearStickerSelection();
                } catch (NoSuchMethodError e) {

                }
                break;
            case R.id.ivwallpaper:
                try {
                    setAsWallpaper();
                    clearStickerSelection();
                } catch (NoSuchMethodError e) {

                }
                break;
            case R.id.ivshare:
                try {
                    shareImage();
                    clearStickerSelection();
                } catch (NoSuchMethodError e) {

                }
                break;

        }
    }


    @Override
    public void onBackPressed() {
        try {
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Blender_Main_Activity and removes
            // activities above it instead of stacking a new copy.
            Intent intent = new Intent(getApplicationContext(), Blender_Main_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both shared bitmaps are cleared before leaving, so this screen must be reached again
            // only after they have been set anew.
            AppState.firstBitmap = null;
            AppState.secondBitmap = null;
            finish();
            startActivity(intent);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (NoClassDefFoundError e) {

        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            setContentView(R.layout.blender_edit_activity);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
            backImage = findViewById(R.id.ivbackimg);
            secondImage = findViewById(R.id.ivsecond);
            saveLayout = findViewById(R.id.savelayout123);
            emojiLayout = findViewById(R.id.emojies_taker);
        } catch (NullPointerException e) {

        } catch (NoSuchMethodError e) {

        }
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);


        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        opacityLayout = findViewById(R.id.rl_opecity);
        opacitySeekBar = findViewById(R.id.sb_opecity);
        firstBitmap = AppState.firstBitmap;
        secondBitmap = AppState.secondBitmap;
        backImage.setImageBitmap(firstBitmap);
        secondImage.setImageBitmap(secondBitmap);
        // A maximum of 250 with progress 125 gives the same 0.5 alpha that the second image starts
        // with below, so the slider and image agree from the start.
        opacitySeekBar.setMax(250);
        opacitySeekBar.setProgress(125);
        opacitySeekBar.setAlpha(0.5f);
        secondImage.setAlpha(0.5f);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is progress divided by the maximum: 0 makes the second image invisible,
                // 125 gives 0.5, and 250 gives fully opaque.
                float alpha = ((float) progress) / seekBar.getMax();
                secondImage.setAlpha(alpha);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so it still reaches other handlers
                // after every sticker is deselected.
                clearStickerSelection();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shares plain text made by joining AppState.shareText and AppState.rateUrl with no
        // separator.
        if (id == R.id.action_tell) {
            try {
                String text = AppState.shareText + AppState.rateUrl;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain"); // "text/plain" MIME type

                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        text);
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true so the menu event counts as handled even when starting the intent
            // failed and was only logged.
            return true;
        } else if (id == R.id.action_more) {
            try {
                Uri uri = Uri.parse(AppState.moreAppsUrl);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_rate) {

            try {
                Uri uri = Uri.parse(AppState.rateUrl);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            // Any other item, including the home/up button, goes to the default handling.
            return super.onOptionsItemSelected(item);
        }
    }
}
