/*
 * Pins the splash screen's timing by advancing Robolectric's main looper clock instead of waiting.
 * The first case checks the header text and typeface, that five seconds pass with nothing started,
 * and that the sixth second starts the main screen and finishes the splash. The second case leaves
 * during the delay and checks that nothing starts afterwards.
 */
package bravezo.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import dummyapps.AppState;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as its launcher does; the README runs this test to start the app. */
@RunWith(RobolectricTestRunner.class)
public class Blend_AutoSplashActivityTest {

    @Test
    public void showsTheNameThenOpensTheMainScreenAfterSixSeconds() {
        Blend_AutoSplashActivity splash = Robolectric.buildActivity(Blend_AutoSplashActivity.class).setup().get();
        TextView header = splash.findViewById(R.id.textheader);
        assertEquals(AppState.appName, header.getText().toString());
        assertNotNull(header.getTypeface());

        // After only five seconds nothing may have started and the splash must still be alive, so
        // any delay of five seconds or less fails here.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // One more second reaches the six-second mark, at which the main screen must be the next
        // started activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Blender_Main_Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<Blend_AutoSplashActivity> controller =
                Robolectric.buildActivity(Blend_AutoSplashActivity.class).setup();
        controller.get().onBackPressed();
        // The splash is taken all the way to destroy before the clock moves, so a launch still
        // queued after leaving would show up as a started activity six seconds later.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
