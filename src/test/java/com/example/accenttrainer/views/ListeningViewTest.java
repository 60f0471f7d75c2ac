/*
 * Drives ListeningView under Robolectric against the local API server and the translate endpoint
 * set by system property. open resets the shared Constants.translatioList and builds the screen,
 * which starts fetching a sentence on its own. fetched waits until a translation row lands in that
 * list, then reads the sentence from the input field. Tests that swap accenttrainer.api.url or the
 * translate URL restore them afterwards, because later tests and classes in the same JVM read the
 * same properties.
 */
package com.example.accenttrainer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.Waits;
import com.example.accenttrainer.models.Transaltions;
import com.example.accenttrainer.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListeningViewTest {

    private ListeningView listening;
    private EditText etInputText;

    @BeforeClass
    public static void standIn() throws InterruptedException {
        // Runs once before any test, so that the first fetch is not lost to a server that is still
        // starting.
        Waits.forStandIn();
    }

    private void open() {
        // The list is static and shared across tests, so it is cleared first. Otherwise a row left
        // over from an earlier test would satisfy fetched before this screen's own request had
        // finished.
        Constants.translatioList.clear();
        listening = Robolectric.buildActivity(ListeningView.class).setup().get();
        etInputText = listening.findViewById(R.id.etInputText);
    }

    private String fetched() throws InterruptedException {
        // The list, not the field, is the signal to wait on: as the pending-translation test
        // shows, the sentence appears in the field before its row is added.
        Waits.until(() -> !Constants.translatioList.isEmpty());
        return etInputText.getText().toString();
    }

    @Test
    public void fetchesSentenceAndKeepsItAsItsOwnTranslationWhenPairIsMissing() throws InterruptedException {
        open();
        String sentence = fetched();
        assertFalse(sentence.isEmpty());
        // The stand-in has no af-ZA pair, so the source text stands in as the translation.
        Transaltions row = Constants.translatioList.get(0);
        assertEquals(sentence, row.getTranslatedFrom());
        assertEquals(sentence, row.getTranslatedTo());
        assertEquals(0, row.getLanguagePostion());

        // Clearing both the field and the list makes the refresh's wait depend only on the new
        // fetch.
        etInputText.setText("");
        Constants.translatioList.clear();
        listening.findViewById(R.id.btnRefresh).performClick();
        assertFalse(fetched().isEmpty());
    }

    @Test
    public void sentenceShowsWhileItsTranslationIsPending() throws Exception {
        try (AutoCloseable silent = Waits.silentTranslator()) {
            open();
            // While the silent socket holds the translate request, the sentence is already in the
            // field, no row exists yet and the progress dialog stays up.
            Waits.until(() -> !etInputText.getText().toString().isEmpty());
            assertTrue(Constants.translatioList.isEmpty());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Closing the socket makes the held request fail. The row is still added, with the
        // sentence as its own translation.
        String sentence = fetched();
        assertEquals(sentence, Constants.translatioList.get(0).getTranslatedTo());
    }

    @Test
    public void failedFetchDismissesDialogAndLeavesNoData() throws InterruptedException {
        String standIn = System.getProperty("accenttrainer.api.url");
        // Nothing listens on port 1 of the loopback address, so the fetch fails quickly. The
        // finally block restores the property even when the wait throws.
        System.setProperty("accenttrainer.api.url", "http://127.0.0.1:1/");
        try {
            open();
            Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("accenttrainer.api.url", standIn);
        }
        // After a failed fetch the field stays empty, and the speech button only shows a toast; it
        // starts no screen.
        assertEquals("", etInputText.getText().toString());
        listening.findViewById(R.id.btnSpeech).performClick();
        assertEquals("no data", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(listening).getNextStartedActivity());
    }

    @Test
    public void speaksTheFieldAndRefusesBlank() {
        open();
        etInputText.setText("Plant a tree");
        listening.findViewById(R.id.btnSpeakText).performClick();
        // The shadow TextToSpeech records the last text handed to speak, so the field's text must
        // reach it unchanged.
        assertEquals("Plant a tree", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Text made only of spaces is refused just as empty text is.
        etInputText.setText("   ");
        listening.findViewById(R.id.btnSpeakText).performClick();
        assertEquals("Fill fields first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speechButtonPassesSentenceToSpeakingWhenNoAdIsReady() throws InterruptedException {
        open();
        String sentence = fetched();
        listening.findViewById(R.id.btnSpeech).performClick();
        Intent speaking = shadowOf(listening).getNextStartedActivity();
        assertEquals(SpeakingView.class.getName(), speaking.getComponent().getClassName());
        // The sentence travels to SpeakingView as the "data" extra.
        assertEquals(sentence, speaking.getStringExtra("data"));

        // The second tap tries the interstitial, which never loads here, so it navigates too.
        listening.findViewById(R.id.btnSpeech).performClick();
        assertEquals(sentence, shadowOf(listening).getNextStartedActivity().getStringExtra("data"));
    }

    @Test
    public void backAndBackButtonOpenHome() {
        open();
        // The back icon opens MainIndexScreen and also finishes this screen.
        listening.findViewById(R.id.ic_back).performClick();
        assertEquals(MainIndexScreen.class.getName(),
                shadowOf(listening).getNextStartedActivity().getComponent().getClassName());
        assertTrue(listening.isFinishing());

        // A separate screen is used to check the system back path, because the first screen is
        // already finishing.
        ListeningView other = Robolectric.buildActivity(ListeningView.class).setup().get();
        other.onBackPressed();
        assertEquals(MainIndexScreen.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void translateButtonNeedsNetwork() {
        open();
        listening.findViewById(R.id.btnTranslateText).performClick();
        assertEquals(TranslateView.class.getName(),
                shadowOf(listening).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager connectivity = (ConnectivityManager) listening.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the button shows a toast instead of navigating.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        listening.findViewById(R.id.btnTranslateText).performClick();
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(listening).getNextStartedActivity());
    }

    @Test
    public void rateUsOpensStoreOrIsPutOff() {
        open();
        listening.findViewById(R.id.av_from_code).performClick();
        // The view av_from_code opens the Rate Us dialog. Its positive button opens the store page
        // for the app's package, and the negative button only dismisses the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are delivered through the main looper's handler, so the looper
        // is idled before checking the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.accenttrainer.learnlanguages.accentcoach",
                shadowOf(listening).getNextStartedActivity().getDataString());

        listening.findViewById(R.id.av_from_code).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsFallsBackToWebLinkWithoutStoreApp() {
        open();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://market.android.com/details?id=" + listening.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The web intent is given a matching browser entry so that the package manager can resolve
        // it.
        shadowOf(listening.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent that nothing resolves throws. Only the web
        // fallback resolves here, so the screen is expected to open it and then finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        listening.findViewById(R.id.av_from_code).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getDataString(), shadowOf(listening).getNextStartedActivity().getDataString());
        assertTrue(listening.isFinishing());
    }
}
