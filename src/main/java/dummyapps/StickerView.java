package dummyapps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker on the editor's canvas. Touching it clicks it (the editor then deselects every
 * sticker), shows its selection frame, and drags it with the finger; deselect() hides the frame.
 */
public class StickerView extends FrameLayout {
    /** The image of the sticker made last; the editor sets its drawable. */
    public static ImageView imageView;

    private final GradientDrawable frame = new GradientDrawable();
    private float dx;
    private float dy;

    public StickerView(Context context) {
        super(context);
        frame.setStroke(3, Color.CYAN);
        setPadding(6, 6, 6, 6);
        imageView = new ImageView(context);
        addView(imageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
            setBackground(frame);
            dx = getX() - event.getRawX();
            dy = getY() - event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(event.getRawX() + dx);
            setY(event.getRawY() + dy);
        }
        return true;
    }

    public void deselect() {
        setBackground(null);
    }
}
