/*
 * Home screen that leads to ListeningView or SpeakingView, each behind its own interstitial ad.
 * onCreate loads a banner, wires the two buttons and loads both interstitials, each with a
 * listener that passes lifecycle event names to AnalyticsHelper. A tap shows that button's ad when
 * it is loaded and otherwise navigates at once. When a shown ad closes, its listener requests a
 * new ad and then does the navigation. Back opens a custom dialog that either opens the store
 * listing or finishes the app's activities in this task.
 */
package com.example.accenttrainer.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.analytics.AnalyticsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainIndexScreen extends AppCompatActivity {

    private ImageButton btnListening, btnSpeaking;

    AdView mAdView;

    /**
     * Two separately loaded interstitials with the same ad unit id, so one being shown or
     * reloading does not stop the other button from offering its own ad.
     */
    InterstitialAd moveToSpeakAd, moveToListenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_index_screen);

        mAdView = findViewById(R.id.adView_index);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Sets up the buttons and both interstitials after the banner request.
        initAllFieldsWithListener();
        AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("mainIndexScreenOpened");
    }


    private void initAllFieldsWithListener() {
        btnListening = findViewById(R.id.btnListening);
        btnSpeaking = findViewById(R.id.btnSpeaking);


        btnListening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToListeningScreen();
            }
        });

        btnSpeaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToSpeakingScreen();
            }
        });

        // Loaded here and again after each close. A failed load is only reported, which leaves
        // isLoaded false, so the speaking button then navigates directly.
        moveToSpeakAd = new InterstitialAd(this);
        moveToSpeakAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        moveToSpeakAd.loadAd(new AdRequest.Builder().build());
        moveToSpeakAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoSpeakAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoSpeakAdFailed");
            }

            @Override
            public void onAdOpened() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoSpeakAdOpened");
            }

            @Override
            public void onAdClicked() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoSpeakAdClicked");
            }

            @Override
            public void onAdLeftApplication() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoSpeakAdApplicatinLeft");
            }

            // Navigation deferred by moveToSpeakingScreen happens here. The empty data extra
            // matches the direct path, so SpeakingView gets no fetched text from this screen.
            @Override
            public void onAdClosed() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoSpeakAdClosed");
                moveToSpeakAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(MainIndexScreen.this, SpeakingView.class);
                intent.putExtra("data", "");
                startActivity(intent);
            }
        });

        moveToListenAd = new InterstitialAd(this);
        moveToListenAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        moveToListenAd.loadAd(new AdRequest.Builder().build());
        moveToListenAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoListenAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoListenAdFailedtoLoad");
            }

            @Override
            public void onAdOpened() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoListenAdOpened");
            }

            @Override
            public void onAdClicked() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoListenAdClicked");
            }

            @Override
            public void onAdLeftApplication() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoListenAdApplicationLeft");
            }

            // Same pattern as the speaking ad: reload first, then open ListeningView, which
            // fetches its own text.
            @Override
            public void onAdClosed() {
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("movetoListenAdClosed");
                moveToListenAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(MainIndexScreen.this, ListeningView.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The listening tap event is sent only on the direct path; when the ad is shown, only the ad
     * listener's events are sent.
     */
    private void moveToListeningScreen() {
        if (moveToListenAd.isLoaded()){
            moveToListenAd.show();
        }else{
            Intent intent = new Intent(this, ListeningView.class);
            startActivity(intent);
            AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("listeningButtonClickedFromIndexMain");
        }
    }

    /**
     * Both paths pass an empty data extra, unlike ListeningView, which passes the fetched text.
     */
    private void moveToSpeakingScreen() {

        if (moveToSpeakAd.isLoaded()){
            moveToSpeakAd.show();
        }else{
            Intent intent = new Intent(this, SpeakingView.class);
            intent.putExtra("data", "");
            startActivity(intent);
            AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("speakingButtonClickedFromIndexMain");
        }
            }


    /**
     * Back never leaves directly: it sends the press event and defers to callExit's dialog,
     * without calling super.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBackPressed() {
   AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("backButtonPressedOnMainIndexScreen");
   callExit();
    }

    /**
     * Builds a title-less Dialog from rate_dialog with a transparent window background, so only
     * the layout's own drawing shows.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void callExit() {
        final Dialog exitDialog = new Dialog(MainIndexScreen.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setContentView(R.layout.rate_dialog);

        final TextView yes = exitDialog.findViewById(R.id.rate_button);
        final TextView no = exitDialog.findViewById(R.id.no_rate_button);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this tap. With no activity for the market scheme,
                // ActivityNotFoundException is caught and a toast shown.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainIndexScreen.this, "No Application Found to open link", Toast.LENGTH_SHORT).show();
                }
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("mainIndexRateUsDialogYesButtonClicked");
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, closing the app's screens; the dialog is dismissed afterwards.
                finishAffinity();
                exitDialog.dismiss();
                AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("mainIndexRateUsDialogNoButtonClicked");
            }
        });
        // Each back press creates and shows a new dialog instance.
        exitDialog.show();
        AnalyticsHelper.getAnalyticsHelper(MainIndexScreen.this).logTapEvent("mainIndexRateUSDialogShown");
    }


}
