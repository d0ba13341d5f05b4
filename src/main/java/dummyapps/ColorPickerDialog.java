/*
 * Builds one AlertDialog up front and only shows it on show(), so a caller constructs it with the
 * current colour and a listener, then calls show(). Each choice goes out through the listener: a
 * tapped entry reports its colour and closes the dialog, while backing out reports a cancel
 * instead.
 */
package dummyapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Lets the user choose one of a few colours, the current one checked. Choosing calls
 * onColorChanged and closes the dialog; cancelling calls onCancel.
 */
public class ColorPickerDialog {
    /**
     * NAMES and COLORS are parallel arrays, so the entry labelled NAMES[i] yields COLORS[i]; both
     * must keep the same length and order.
     */
    private static final String[] NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow"};
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private final AlertDialog dialog;

    public interface ColorPickerListener {
        void onCancel(ColorPickerDialog dialog);

        void onColorChanged(ColorPickerDialog dialog, int color);
    }

    public ColorPickerDialog(Context context, int color, final ColorPickerListener listener) {
        // Stays -1 when the given colour is not among COLORS (a grey, say), which leaves no entry
        // checked; the loop does not stop early, so a repeated colour would check its later index.
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the tapped entry's index, so it reads COLORS directly; the
                        // listener hears the colour before the dialog closes.
                        listener.onColorChanged(ColorPickerDialog.this, COLORS[which]);
                        d.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Runs on back or an outside touch; dismiss() after a choice does not
                        // cancel, so one interaction fires only one of the two callbacks.
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
