/*
 * Exercises SpeakingView in three ways: showing the sentence passed in the "data" extra or
 * fetching one when that extra is empty, speaking the sentence, and comparing a recognised answer
 * with it. answer plays the recogniser's part by returning a result to the request the microphone
 * button started. The screen then scores that result character by character, shows the mismatch
 * count in a toast and colours each wrong character red in etSpeakText.
 */
package com.example.accenttrainer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.Waits;
import com.example.accenttrainer.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeakingViewTest {

    @BeforeClass
    public static void standIn() throws InterruptedException {
        Waits.forStandIn();
    }

    private static SpeakingView open(String data) {
        // Cleared because the list is static and shared between tests, and the fetch waits below
        // depend on it becoming non-empty.
        Constants.translatioList.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakingView.class).putExtra("data", data);
        return Robolectric.buildActivity(SpeakingView.class, intent).setup().get();
    }

    /** Taps the microphone button and answers the recogniser's request with the given text. */
    private static void answer(SpeakingView speaking, String recognised) {
        speaking.findViewById(R.id.btnPronounceText).performClick();
        Intent request = shadowOf(speaking).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // The result holds a single candidate under EXTRA_RESULTS, the extra in which a recogniser
        // returns its matches.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(recognised)));
        // receiveResult delivers the result through onActivityResult, as if the recogniser had
        // answered the request above.
        shadowOf(speaking).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void showsAndSpeaksPassedSentenceOrFetchesOne() throws InterruptedException {
        SpeakingView speaking = open("Plant a tree");
        TextView tvGetText = speaking.findViewById(R.id.tvGetText);
        assertEquals("Plant a tree", tvGetText.getText().toString());
        speaking.findViewById(R.id.btnSpeakText).performClick();
        assertEquals("Plant a tree", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Refresh replaces the passed sentence with a fetched one, and the text view then shows
        // the new row's source text.
        speaking.findViewById(R.id.btnRefresh).performClick();
        Waits.until(() -> !Constants.translatioList.isEmpty());
        assertEquals(Constants.translatioList.get(0).getTranslatedFrom(), tvGetText.getText().toString());

        // An empty extra makes the screen fetch a sentence on its own at start.
        SpeakingView fetching = open("");
        Waits.until(() -> !Constants.translatioList.isEmpty());
        assertFalse(((TextView) fetching.findViewById(R.id.tvGetText)).getText().toString().isEmpty());

        fetching.findViewById(R.id.ic_back).performClick();
        assertTrue(fetching.isFinishing());
    }

    @Test
    public void fetchedSentenceShowsWhileItsTranslationIsPending() throws Exception {
        TextView tvGetText;
        try (AutoCloseable silent = Waits.silentTranslator()) {
            tvGetText = open("").findViewById(R.id.tvGetText);
            // While the silent socket holds the translate request, the sentence is already shown,
            // no row exists and the dialog stays up. Once the socket closes, the row is added with
            // the sentence as its own translation.
            Waits.until(() -> !tvGetText.getText().toString().isEmpty());
            assertTrue(Constants.translatioList.isEmpty());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        Waits.until(() -> !Constants.translatioList.isEmpty());
        assertEquals(tvGetText.getText().toString(), Constants.translatioList.get(0).getTranslatedTo());
    }

    @Test
    public void shortAnswerCountsAndColoursEachMismatch() {
        SpeakingView speaking = open("hello");
        // Case is ignored and positions are compared pairwise. With "hello" against "Hxlp": h/H
        // match, e/x differ at index 1, l/l match, and l/p differ at index 3, giving 2 mismatches.
        answer(speaking, "Hxlp");
        assertEquals("2 character mismatches", ShadowToast.getTextOfLatestToast());

        EditText etSpeakText = speaking.findViewById(R.id.etSpeakText);
        assertEquals("Hxlp", etSpeakText.getText().toString());
        Spanned shown = etSpeakText.getText();
        ForegroundColorSpan[] red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // Each mismatch is a red span exactly one character long, starting at index 1 or 3.
        assertEquals(2, red.length);
        for (ForegroundColorSpan span : red) {
            assertEquals(Color.RED, span.getForegroundColor());
            int start = shown.getSpanStart(span);
            assertEquals(start + 1, shown.getSpanEnd(span));
            assertTrue(start == 1 || start == 3);
        }
    }

    @Test
    public void longerAnswerIsComparedOverTheSentence() {
        SpeakingView speaking = open("hello");
        // Only the sentence's length is compared. "hello" against the first five characters
        // "Hallo" differs only at e/a, so the extra " there" adds nothing to the count of 1.
        answer(speaking, "Hallo there");
        assertEquals("1 character mismatches", ShadowToast.getTextOfLatestToast());
        assertEquals("Hallo there", ((EditText) speaking.findViewById(R.id.etSpeakText)).getText().toString());
    }

    @Test
    public void withoutSentenceNothingIsSpokenOrCompared() throws InterruptedException {
        String standIn = System.getProperty("accenttrainer.api.url");
        // Nothing listens on port 1, so the fetch fails and the screen is left without a sentence.
        // The finally block restores the property.
        System.setProperty("accenttrainer.api.url", "http://127.0.0.1:1/");
        SpeakingView speaking;
        try {
            speaking = open("");
            Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("accenttrainer.api.url", standIn);
        }
        // Without a sentence, the speak button shows a toast instead of speaking, and a recognised
        // answer is refused rather than compared.
        speaking.findViewById(R.id.btnSpeakText).performClick();
        assertEquals("no data found to speak", ShadowToast.getTextOfLatestToast());

        answer(speaking, "hello");
        assertEquals("no data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceWithoutRecogniserIsTold() {
        SpeakingView speaking = open("hello");
        // With activity checks on, nothing handles the recogniser intent, so the tap shows a toast
        // instead of starting it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        speaking.findViewById(R.id.btnPronounceText).performClick();
        assertEquals("Sorry your device not supported", ShadowToast.getTextOfLatestToast());
    }
}
