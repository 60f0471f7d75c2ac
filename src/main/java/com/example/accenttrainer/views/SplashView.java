/*
 * Shows a splash screen for five seconds while an AdMob interstitial loads, then either shows the
 * ad or goes straight to MainIndexScreen. When the ad is shown, the move onward happens in
 * onAdClosed instead. Each ad event is logged to analytics.
 */
package com.example.accenttrainer.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.analytics.AnalyticsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashView extends AppCompatActivity {


    private InterstitialAd mInterstitialAd;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AnalyticsHelper.getAnalyticsHelper(this)
                .logTapEvent("splashStarted");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_view);
        /**
         * here we need to decide which type on advert we want to load
         * for simplicity we use googles admob
         */
        initAndLoadRequestAd();

        // After 5000 ms an ad that has not loaded is skipped. When the ad is shown, moving on
        // happens in onAdClosed instead. onDestroy cancels the wait.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    // if ready to show ad
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                } else{
                    // move to index screen
                    moveToIndexScreen();
                }
            }
        },5000);

    }

    /**
     * The ad unit id comes from resources. Load results are only logged; whether to show the ad is
     * decided by the timer in onCreate.
     */
    private void initAndLoadRequestAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                AnalyticsHelper.getAnalyticsHelper(SplashView.this)
                        .logTapEvent("splashAddLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {

                AnalyticsHelper.getAnalyticsHelper(SplashView.this)
                        .logTapEvent("splashAddFailedtoLoad");
            }

            @Override
            public void onAdOpened() {
                AnalyticsHelper.getAnalyticsHelper(SplashView.this)
                        .logTapEvent("splashAddOpened");
            }

            @Override
            public void onAdClicked() {
                AnalyticsHelper.getAnalyticsHelper(SplashView.this)
                        .logTapEvent("splashAddClicked");
            }

            @Override
            public void onAdLeftApplication() {
                AnalyticsHelper.getAnalyticsHelper(SplashView.this)
                        .logTapEvent("onSplashAddApplicationLeft");
            }

            // Once the timer has chosen to show the ad, closing it is the way onward.
            @Override
            public void onAdClosed() {
                AnalyticsHelper.getAnalyticsHelper(SplashView.this)
                        .logTapEvent("splashAddApplicationClosed");

                moveToIndexScreen();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timer so it cannot show an ad or start MainIndexScreen after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void moveToIndexScreen() {
        startActivity(new Intent(SplashView.this,MainIndexScreen.class));
        // finish removes the splash, so back from the index screen does not return here.
        finish();
    }
}
