/*
 * Tests TranslateView's list of translation rows. Each row is a TranslationAdapter.ViewHolder with
 * a source field, a translated field, a language spinner filled from the languages resource, and
 * action buttons. open seeds the shared Constants.translatioList with one row at language position
 * 0 whose translation is its own sentence. It then builds the screen and idles the looper so the
 * RecyclerView lays out its holders. row looks up holders by adapter position each time instead of
 * keeping them.
 */
package com.example.accenttrainer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.Waits;
import com.example.accenttrainer.adapters.TranslationAdapter;
import com.example.accenttrainer.models.Transaltions;
import com.example.accenttrainer.utils.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateViewTest {

    private static final String SENTENCE = "Go for a walk in the park";

    private TranslateView translate;

    @BeforeClass
    public static void standIn() throws InterruptedException {
        Waits.forStandIn();
    }

    @Before
    public void open() {
        Constants.translatioList.clear();
        Constants.translatioList.add(new Transaltions(SENTENCE, SENTENCE, 0));
        translate = Robolectric.buildActivity(TranslateView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TranslationAdapter.ViewHolder row() {
        return row(0);
    }

    private TranslationAdapter.ViewHolder row(int position) {
        RecyclerView list = translate.findViewById(R.id.translateRecyclerview);
        // Returns null while the position is not laid out. Holders can be rebound after the data
        // changes, so callers fetch a fresh one each time.
        return (TranslationAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsRowsWithLanguagesFromResource() {
        TranslationAdapter.ViewHolder row = row();
        assertEquals(SENTENCE, row.translatedFrom.getText().toString());
        assertEquals(SENTENCE, row.translatedTo.getText().toString());
        // The resource lists four languages with Afrikaans first, and a seed row at position 0
        // selects it.
        assertEquals(4, row.spinerLanguages.getCount());
        assertEquals("Afrikaans", row.spinerLanguages.getItemAtPosition(0));
        assertEquals(0, row.spinerLanguages.getSelectedItemPosition());
    }

    @Test
    public void retranslatesRowIntoChosenLanguage() throws InterruptedException {
        row().spinerLanguages.setSelection(1);
        // Idling delivers the spinner's selection callback before the translate tap.
        shadowOf(Looper.getMainLooper()).idle();
        row().btnTranslateText.performClick();
        // row() can be null while the list rebinds after the result, hence the null check. The
        // wait ends when the translated text differs from the seeded sentence.
        Waits.until(() -> row() != null && !row().translatedTo.getText().toString().equals(SENTENCE));

        assertEquals(Constants.translatioList.get(0).getTranslatedTo(), row().translatedTo.getText().toString());
        assertNotEquals("", row().translatedTo.getText().toString());
        // The chosen position is stored in the shared row, which is why the rebound spinner still
        // shows Spanish.
        assertEquals(1, Constants.translatioList.get(0).getLanguagePostion());
        assertEquals("Spanish", row().spinerLanguages.getSelectedItem());
    }

    @Test
    public void screenStaysLiveWhileTranslating() throws Exception {
        Dialog converting;
        try (AutoCloseable silent = Waits.silentTranslator()) {
            // With the translate endpoint silent, the converting dialog stays up. Closing the
            // socket fails the request, the dialog goes away and the row keeps its seeded
            // translation.
            row().btnTranslateText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            converting = ShadowDialog.getLatestDialog();
            assertTrue(converting.isShowing());
        }
        Waits.until(() -> !converting.isShowing());
        assertEquals(SENTENCE, row().translatedTo.getText().toString());
    }

    @Test
    public void eachRowSendsTheLanguageChosenInIt() throws InterruptedException {
        // A second row is added and a new screen is built, so this test works on two rows.
        Constants.translatioList.add(new Transaltions("Read a book", "Read a book", 0));
        translate = Robolectric.buildActivity(TranslateView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        row(0).spinerLanguages.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        row(1).btnTranslateText.performClick();
        // After row 1's request, the list is expected to hold one row. That row's language
        // position must still be 0, even though row 0 chose position 1.
        Waits.until(() -> Constants.translatioList.size() == 1);

        assertEquals(0, Constants.translatioList.get(0).getLanguagePostion());
    }

    @Test
    public void rowOptionsListenCopyAndShare() {
        TranslationAdapter.ViewHolder row = row();
        row.btnDropDownOptions.performClick();
        // The drop-down button toggles the options layout between VISIBLE and GONE.
        assertEquals(View.VISIBLE, row.layoutChoices.getVisibility());
        row.btnDropDownOptions.performClick();
        assertEquals(View.GONE, row.layoutChoices.getVisibility());

        row.btnListen.performClick();
        assertEquals(SENTENCE, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Copy and share both use this From/To text, with each part ending in a newline.
        String expected = "From : " + SENTENCE + "\nTo : " + SENTENCE + "\n";
        row.btnCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) translate.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copied", ShadowToast.getTextOfLatestToast());

        row.btnShare.performClick();
        Intent chooser = shadowOf(translate).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT, and that intent holds the
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowRefusesBlankSourceAndMissingNetwork() {
        row().translatedFrom.setText("  ");
        row().btnTranslateText.performClick();
        // A source made only of spaces is refused with "no data". With the text restored and the
        // network removed, the row gives its own "No Internet Connection" toast.
        assertEquals("no data", ShadowToast.getTextOfLatestToast());

        row().translatedFrom.setText(SENTENCE);
        ConnectivityManager connectivity = (ConnectivityManager) translate.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row().btnTranslateText.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
