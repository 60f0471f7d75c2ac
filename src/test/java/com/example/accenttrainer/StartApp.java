/*
 * Runs the real start-up path once under Robolectric and prints the class name of each screen in
 * turn, adding the title for the second screen.
 */
package com.example.accenttrainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.accenttrainer.views.SplashView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on Robolectric, the Android host here: launches SplashView, lets its 5 s pass,
 * opens the screen it started and prints which one is showing. Not part of the test run; the
 * README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashView.class).setup().get();
        System.out.println("Showing: " + splash.getClass().getSimpleName());
        // idleFor moves the paused main looper's clock forward 5 s, which runs the delayed
        // hand-off that SplashView schedules. Without it, no next activity would have been started
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent names the next screen only by class name, so the class is loaded by
        // reflection. The screen is then built with that same intent so its extras reach it. If
        // the splash started nothing, next is null and this line throws.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Showing: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
    }
}
