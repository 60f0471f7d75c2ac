/*
 * Checks the home screen's navigation buttons and its exit dialog under Robolectric. Because JUnit
 * creates a new instance for each test method, the field initializer builds a fresh
 * MainIndexScreen for every test.
 */
package com.example.accenttrainer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.accenttrainer.learnlanguages.accentcoach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainIndexScreenTest {

    private final MainIndexScreen home = Robolectric.buildActivity(MainIndexScreen.class).setup().get();

    @Test
    public void buttonsOpenListeningAndSpeaking() {
        home.findViewById(R.id.btnListening).performClick();
        assertEquals(ListeningView.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btnSpeaking).performClick();
        Intent speaking = shadowOf(home).getNextStartedActivity();
        assertEquals(SpeakingView.class.getName(), speaking.getComponent().getClassName());
        // Speaking opened from home gets an empty "data" extra. As SpeakingViewTest shows, that
        // makes SpeakingView fetch a sentence itself.
        assertEquals("", speaking.getStringExtra("data"));
    }

    @Test
    public void backShowsExitDialogThatRatesOrCloses() {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rate_button).performClick();
        // The rate button starts an ACTION_VIEW intent aimed at the app's own package in the
        // store.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.accenttrainer.learnlanguages.accentcoach", store.getDataString());

        dialog.findViewById(R.id.no_rate_button).performClick();
        // The no-rate button both finishes home and dismisses the dialog.
        assertTrue(home.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateWithoutStoreAppSaysSo() {
        // With activity checks on, no app handles the store intent. The screen must survive the
        // failed start and show a toast rather than crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_button).performClick();
        assertEquals("No Application Found to open link", ShadowToast.getTextOfLatestToast());
    }
}
