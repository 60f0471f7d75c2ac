/*
 * Times SplashView's delayed hand-off to the home screen using the paused main looper, whose clock
 * moves only when the test idles it. Waits of 4.9 s and then 0.1 s pin the delay to exactly 5 s.
 */
package com.example.accenttrainer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    @Test
    public void opensHomeAfterFiveSecondsWhenNoAdLoaded() {
        SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // At 4.9 s nothing has started. The next 100 ms reaches 5 s, and by then the home screen
        // must have started and the splash must be finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainIndexScreen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithinFiveSecondsOpensNothing() {
        ActivityController<SplashView> controller = Robolectric.buildActivity(SplashView.class).setup();
        // The splash is destroyed before its delay ends. Idling the full 5 s afterwards must then
        // open nothing, so the pending hand-off has to be dropped when the screen goes away.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
