/*
 * Shows one fetched practice sentence for listening and routes the user onward. On create,
 * callApiGetText fetches a text through ApiInterface.getActivtyIfBored, stores it in data and the
 * edit box, and then hands it to translateText. The OkHttpHandler task started there requests a
 * translation and replaces the contents of Constants.translatioList with the shared transaltions
 * object. The speak button reads the edit box aloud with TextToSpeech, and the speech button opens
 * SpeakingView with data, offering an interstitial ad on every second tap. The translate button
 * opens TranslateView only when a network is connected, and back or the back icon return to
 * MainIndexScreen.
 */
package com.example.accenttrainer.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.airbnb.lottie.LottieAnimationView;
import com.example.accenttrainer.analytics.AnalyticsHelper;
import com.example.accenttrainer.models.ActivityResponseModel;
import com.example.accenttrainer.models.Transaltions;
import com.example.accenttrainer.remote.ApiClient;
import com.example.accenttrainer.remote.ApiInterface;
import com.example.accenttrainer.utils.Constants;
import com.example.accenttrainer.utils.Loger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;

import retrofit2.Callback;
import retrofit2.Response;

public class ListeningView extends AppCompatActivity {


    private EditText etInputText;


    private ImageButton btnSpeakText, btnTranslateText, btnRefresh, btnSpeech, ic_back;


    private TextToSpeech textToSpeech;
    /**
     * Text from the last successful fetch. It stays empty until one arrives, and
     * moveToSpeakingScreen refuses to navigate while it is blank.
     */
    private String data = "";
    /**
     * One object is reused for every fetch: callApiGetText fills its source text and position 0,
     * and OkHttpHandler.onPostExecute adds the translated text. translatedFrom must therefore be
     * set before the translation finishes for the null fallback to copy the right text.
     */
    private Transaltions transaltions;
    private LottieAnimationView av_from_code;
    AdView adView;
    /**
     * Counts speech-button taps in a cycle of two, starting at 1. Tap one raises it to 2 and
     * navigates; tap two offers the interstitial and resets it to 1.
     */
    int adCount = 1;
    /**
     * Offered on every second speech tap; its onAdClosed listener performs the deferred
     * navigation.
     */
    private InterstitialAd interstitialAd;


    /**
     * Views are wired, and the first fetch started, before the banner loads; the banner and the
     * interstitial each get a fresh AdRequest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initAllFieldsWithListener();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(ListeningView.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            // Showing the ad defers navigation to this point, so the speaking screen opens only
            // after the ad is dismissed. A new ad is requested first so that a later second tap
            // can show one.
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                moveToSpeakingScreen();
            }
        });

    }

    /**
     * Runs once from onCreate. Besides finding views, it creates the TextToSpeech engine and fires
     * the first callApiGetText, so the progress dialog appears as the screen opens.
     */
    private void initAllFieldsWithListener() {
        transaltions = new Transaltions();

        av_from_code = findViewById(R.id.av_from_code);
        av_from_code.setAnimation("thumb_up.json");
        av_from_code.playAnimation();
        av_from_code.loop(true);
        av_from_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUs();
                AnalyticsHelper.getAnalyticsHelper(ListeningView.this).logTapEvent("onListeningViewRateUsBtnClicked");
            }
        });

        etInputText = findViewById(R.id.etInputText);
        btnTranslateText = findViewById(R.id.btnTranslateText);
        btnSpeakText = findViewById(R.id.btnSpeakText);
        btnRefresh = findViewById(R.id.btnRefresh);
        btnSpeech = findViewById(R.id.btnSpeech);
        ic_back = findViewById(R.id.ic_back);
        // The engine initialises asynchronously, and the UK locale is set only when onInit reports
        // a status other than ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });

        callApiGetText();

        btnSpeakText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper(ListeningView.this).logTapEvent("onListeningViewSpeakButtonClicked");
                speakTextGetFromUser();
            }
        });

        btnSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is not loaded, this tap resets the counter and navigates at once.
                if(adCount == 2){
                    // When the ad is loaded, navigation waits for onAdClosed instead of happening
                    // here.
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    } else {
                        moveToSpeakingScreen();
                    }
                    adCount = 1;
                }else {
                    adCount++;
                    moveToSpeakingScreen();
                }
            }
        });

        btnTranslateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The network check guards only the translate screen; none of the other buttons check
            // it.
            if (isInternetOn()){
                moveToTranslateScreen();
                AnalyticsHelper.getAnalyticsHelper(ListeningView.this).logTapEvent("onListeningViewTransalteBtnClicked");
            }else {
                Toast.makeText(ListeningView.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApiGetText();
                AnalyticsHelper.getAnalyticsHelper(ListeningView.this).logTapEvent("onListeningViewRefreshBtnClicked");
            }
        });

        // Starts a new MainIndexScreen and finishes this one instead of returning through the back
        // stack; onBackPressed does the same through moveToMainScreen.
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListeningView.this, MainIndexScreen.class);
                startActivity(intent);
                AnalyticsHelper.getAnalyticsHelper(ListeningView.this).logTapEvent("onListeningViewBackButtonPressed");
                finish();
            }
        });

    }

    /**
     * Speaks the edit box contents, which the user may have changed after the fetch. QUEUE_FLUSH
     * drops any speech still playing, and blank or whitespace-only text only shows a toast.
     */
    private void speakTextGetFromUser() {
        String text = etInputText.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Fill fields first", Toast.LENGTH_SHORT).show();
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Passes data, the fetched text, as the data extra rather than the edit box contents. Blank
     * data, as before any successful fetch, gives a toast and no navigation.
     */
    private void moveToSpeakingScreen() {
        if (data.trim().isEmpty()) {
            Toast.makeText(this, "no data", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(ListeningView.this, SpeakingView.class);
            intent.putExtra("data", data);
            AnalyticsHelper.getAnalyticsHelper(ListeningView.this).logTapEvent("onListeningViewSpeechButtonClicked");
            startActivity(intent);
        }
    }

    private void moveToTranslateScreen() {
        Intent intent = new Intent(this, TranslateView.class);
        startActivity(intent);
    }

    /**
     * Called on create and on each refresh. Every call shows its own non-cancelable dialog, which
     * both callbacks dismiss, so the screen is blocked until the request ends.
     */
    private void callApiGetText() {
        final ProgressDialog progressDialog = new ProgressDialog(ListeningView.this);
        progressDialog.setTitle("Getting Data");
        progressDialog.setMessage("Please wait ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        retrofit2.Call<ActivityResponseModel> call = apiInterface.getActivtyIfBored();
        call.enqueue(new Callback<ActivityResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityResponseModel> call, Response<ActivityResponseModel> response) {
                // A failed HTTP status skips all updates but still reaches the dismiss below.
                // Within the successful range only 200 updates the screen; other codes show a
                // toast.
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        Toast.makeText(ListeningView.this, "" + response.body().getActivity(), Toast.LENGTH_SHORT).show();
                        Log.i("logg", "onResponse: " + response.body().toString());
                        String activity = response.body().getActivity();
                        // data, the edit box and the shared transaltions object are all set before
                        // translateText runs, so onPostExecute finds translatedFrom filled.
                        data = activity;
                        etInputText.setText(data);
                        transaltions.setLanguagePostion(0);
                        transaltions.setTranslatedFrom(data);

                        //Now call to translator
                        try {
                            // The result reaches Constants.translatioList through
                            // OkHttpHandler.onPostExecute.
                            translateText(data, "en-Gb", "af-ZA");
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Loger.showSingleLineLog(activity);
                    } else {
                        Toast.makeText(ListeningView.this, "Response code", Toast.LENGTH_SHORT).show();
                    }
                }
                // The translation dialog is already showing by this point, because execute runs
                // onPreExecute before translateText returns.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityResponseModel> call, Throwable t) {
                // Network or conversion failures only log the message. data keeps its previous
                // value, so a failed refresh leaves the old text usable for the speech button.
                Loger.showException(t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Used by onBackPressed; finishing here keeps this screen off the back stack.
     */
    private void moveToMainScreen() {
        final Intent intent = new Intent(ListeningView.this, MainIndexScreen.class);
        startActivity(intent);
        finish();
    }

    /**
     * Offers the store listing. The market scheme is tried first; if no activity handles it, the
     * web details page is opened and this screen finished. If that also fails, a toast reports it.
     */
    private void rateUs() {
        final String app_pack = ListeningView.this.getPackageName();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rate Us");
            builder.setMessage("We value your feedback, please let us know what do you feel about this app.");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + app_pack));
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Uri uri = Uri.parse("https://market.android.com/details?id=" + app_pack);
                            final Intent vIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(vIntent);
                            finish();
                        } catch (Exception e1) {
                            Toast.makeText(ListeningView.this, "No Application Found to open link", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

    }


    /**
     * The TextToSpeech engine is shut down before super.onDestroy, so it is released together with
     * this screen.
     */
    @Override
    protected void onDestroy() {
        textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Back leaves through moveToMainScreen, so this screen is finished and a new MainIndexScreen
     * started.
     */
    @Override
    public void onBackPressed() {
        moveToMainScreen();
        AnalyticsHelper.getAnalyticsHelper(ListeningView.this).logTapEvent("onListeningViewBackButtonClicked");
    }


    /**
     * The text is trimmed and URI-encoded before it goes into the query; for example, "go for a
     * walk" becomes q=go%20for%20a%20walk. Returns at once; the task's onPostExecute stores the
     * first translated segment, or the source text when the request fails.
     */
    public void translateText(String text, String langFrom, String langTo) throws ExecutionException, InterruptedException {
        // The address comes from Constants.getTranslateUrl, so the accenttrainer.translate.url
        // property changes the host. langFrom and langTo go into sl and tl as given; only the text
        // is encoded.
        String url = Constants.getTranslateUrl() + "?" +
                "client=gtx&" +
                "sl=" + langFrom +
                "&tl=" + langTo +
                "&dt=t&q=" + Uri.encode(text.trim()) + "&ie=UTF-8&oe=UTF-8";
        // An AsyncTask instance can execute only once, so each call creates a new handler.
        new OkHttpHandler().execute(url);
    }

    /**
     * getActiveNetworkInfo is null when no network is active, which counts as offline; otherwise
     * the result follows isConnected.
     */
    public boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnected())
            return true;

        else
            return false;
    }

    /**
     * Runs one GET request per task. onPreExecute and onPostExecute run on the main thread, where
     * the dialog and the shared list are touched, while doInBackground does the network call and
     * the JSON parsing.
     */
    public class OkHttpHandler extends AsyncTask<String, Void, String> {
        /**
         * Each task builds its own OkHttpClient and uses it for its single request.
         */
        OkHttpClient client = new OkHttpClient();
        private  ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A second non-cancelable dialog, shown while the translation runs. It briefly
            // overlaps the fetch dialog, which callApiGetText dismisses after translateText
            // returns.
            progressDialog = new ProgressDialog(ListeningView.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle("Converting !");
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Parses the body as nested JSON arrays and takes element [0][0][0]. For a body
         * [[["a","b"]]], the result is "a".
         */
        @Override
        protected String doInBackground(String... strings) {
            Request.Builder builder = new Request.Builder();
            builder.url(strings[0]);
            Request request = builder.build();
            try {
                okhttp3.Response response = client.newCall(request).execute();
                Loger.showSingleLineLog("doInBackground: -=>"+response.body().toString());
                // string() reads the whole body as text. A body that is not a JSON array throws
                // here and ends in null.
                JSONArray jsonArray = new JSONArray(response.body().string());
                String inner = jsonArray.getJSONArray(0).getJSONArray(0).getString(0);
                Loger.showSingleLineLog("PARSED Data Response -=>>>"+inner);
                return inner;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            Loger.showSingleLineLog("OkHttpHandler Response -=>>>"+s);
            if (s == null){
                transaltions.setTranslatedTo(transaltions.getTranslatedFrom());
                Constants.translatioList.clear();
                Constants.translatioList.add(transaltions);
            }else {
                transaltions.setTranslatedTo(s);
                Constants.translatioList.clear();
                Constants.translatioList.add(transaltions);
            }

        }
    }

}
