/*
 * Runs a pronunciation drill. It shows a sentence, reads it aloud with text-to-speech, captures
 * the user's speech through the platform recognizer and compares the two character by character.
 * The sentence comes from the launching intent's "data" extra. When that extra is blank, or when
 * refresh is tapped, the sentence comes from a Retrofit call, and that call also starts an
 * AsyncTask that translates the sentence over HTTP. The task stores the sentence and its
 * translation in one Transaltions entry and makes it the only item of the shared
 * Constants.translatioList, which the translate screen reads.
 */
package com.example.accenttrainer.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpeakingView extends AppCompatActivity {

    private EditText etSpeakText;
    private ImageButton btnPronounceText, btnSpeakText, btnTranslateText,ic_back,btnRefresh;
    /**
     * Request code that onActivityResult matches to pick out the speech recognizer's reply;
     * replies under any other code are ignored.
     */
    private final int REQ_CODE = 100;
    private  TextView tvGetText;
    /**
     * Lower-cased, this is what the recognised speech is compared against; it is set from the
     * intent extra or from the API response.
     */
    private String getTextToMatch;
    private  TextToSpeech textToSpeech;
    /**
     * Last sentence received from the API; it is also the source text passed to translateText.
     */
    private String data;
    /**
     * Entry that callApiGetText fills with the source sentence and that OkHttpHandler completes
     * with the translation before publishing it to Constants.translatioList.
     */
    private Transaltions transaltions;
    private String translatedFromStr,translatedToStr;

    private LottieAnimationView av_from_code;

    /**
     * Empty strings keep these fields non-null until onCreate assigns them.
     */
    public SpeakingView() {
        getTextToMatch="";
        data="";
        translatedFromStr = "";
        translatedToStr="";
    }
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_view);
        initAllFieldsWithListener();
        mAdView = findViewById(R.id.adView_speakingView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
                mAdView.loadAd(adRequest);
    }


    private void initAllFieldsWithListener() {

        av_from_code = findViewById(R.id.av_from_code);
        // The looping thumb-up animation doubles as the rate-us button.
        av_from_code.setAnimation("thumb_up.json");
        av_from_code.playAnimation();
        av_from_code.loop(true);
        av_from_code.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper(SpeakingView.this).logTapEvent("rateUsButtonClickedonSpeakingView");

                rateUs();
            }
        });




        transaltions = new Transaltions();
        tvGetText = findViewById(R.id.tvGetText);
        btnSpeakText = findViewById(R.id.btnSpeakText);
        btnTranslateText = findViewById(R.id.btnTranslateText);
        ic_back = findViewById(R.id.ic_back);
        btnRefresh = findViewById(R.id.btnRefresh);

        getTextToMatch = getIntent().getStringExtra("data");
        // A blank extra means no sentence was handed over, so one is fetched instead; only the API
        // path also rebuilds the translation entry.
        if (getTextToMatch.trim().isEmpty()){
            callApiGetText();
        } else{
            tvGetText.setText(getTextToMatch);
        }

        etSpeakText = findViewById(R.id.etSpeakText);
        btnPronounceText = findViewById(R.id.btnPronounceText);
        // The engine initialises asynchronously, and UK English is selected only when onInit does
        // not report ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {

                if (i != TextToSpeech.ERROR){
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });


        btnSpeakText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakTextToMatch();
                AnalyticsHelper.getAnalyticsHelper(SpeakingView.this)
                        .logTapEvent("speakButtonClickedonSpeakingView");
            }
        });


        btnTranslateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown, and the tap is not logged.
                if (isInternetOn()){
                    moveToTranslateScreen();
                    AnalyticsHelper.getAnalyticsHelper(SpeakingView.this)
                            .logTapEvent("translateButtonClickedonSpeakingView");
                } else{
                    Toast.makeText(SpeakingView.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }


            }
        });


        btnPronounceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
                AnalyticsHelper.getAnalyticsHelper(SpeakingView.this)
                        .logTapEvent("promptSpeakButtonClickedonSpeakingView");

            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper(SpeakingView.this)
                        .logTapEvent("refreshButtonClickedonSpeakingView");

                // Replaces the sentence with a new one from the API, which also redoes the
                // translation.
                callApiGetText();
            }
        });

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper(SpeakingView.this)
                        .logTapEvent("backButtonClickedonSpeakingView");
                finish();
            }
        });

    }

    /**
     * Launches the system recognizer in free-form mode for the default locale, and the reply
     * arrives in onActivityResult under REQ_CODE. A device with no recognizer activity gets a
     * toast instead of a crash.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
        try {
            startActivityForResult(intent, REQ_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Sorry your device not supported"
                    , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        switch (requestCode) {
            case REQ_CODE: {
                // A cancelled or empty result is ignored.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // With no sentence on screen there is nothing to compare against.
                    if (tvGetText.getText().toString().length()==0){
                        Toast.makeText(this, "no data", Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).toString().length()==0){
                        // do nothing
                    }
                    else{
                        // The first hypothesis is written to the field before comparing, so it is
                        // shown even when nothing mismatches.
                        etSpeakText.setText(result.get(0).toString());
                        // Both sides are lower-cased, so case never counts as a mismatch.
                        // Characters are compared by position only, so one missing letter
                        // mismatches every later one. For example, target "hello" against spoken
                        // "help": h, e and l match, then index 3 'p' against 'l' mismatches,
                        // giving one mismatch.
                        char[] originalText  = getTextToMatch.toLowerCase().toCharArray();
                        char[] userSpeakArray   = result.get(0).toString().toLowerCase().toCharArray();
                        List<Integer> misMatchedIndex =  new ArrayList<>();
                        // Looping over the shorter array keeps both index reads in bounds, and
                        // characters past its end are not counted.
                        if (originalText.length > userSpeakArray.length){
                            // loop over the shorter array
                            Loger.showSingleLineLog("originalText.length "+originalText.length+" >  userSpeakArray.length -=>"+userSpeakArray.length);

                            // The span wraps the recognised text, not the target, so the red marks
                            // fall on the spoken characters at each mismatched position.
                            Spannable span = new SpannableString(result.get(0).toString());
                            for (int i=0;i<userSpeakArray.length;i++){
                                if (userSpeakArray[i] == originalText[i]){
                                    Loger.showSingleLineLog("match at index -=>"+i+" char userSpeakArray[i] ->"+userSpeakArray[i]+" char originalText[i] ->"+originalText[i]);
                                } else{
                                    misMatchedIndex.add(i);
                                    // Each mismatch colours its own character, index i, red in the
                                    // recognised text shown in the field.
                                    span.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    etSpeakText.setText(span);
                                }
                            }


                        } else{
                            // loop over the original text
                            Loger.showSingleLineLog("originalText.length "+originalText.length+" <  userSpeakArray.length -=>"+userSpeakArray.length);
                            // Here the spoken text is at least as long as the target, so the
                            // target bounds the loop. For example, "cat" against "cart" compares
                            // c, a, then 't' against 'r' for one mismatch, and the trailing 't' is
                            // ignored. This branch counts mismatches but leaves the field
                            // uncoloured.
                            for (int i=0;i<originalText.length;i++){
                                if (userSpeakArray[i] == originalText[i]){
                                    Loger.showSingleLineLog("match at index -=>"+i+" char userSpeakArray[i] ->"+userSpeakArray[i]+" char originalText[i] ->"+originalText[i]);
                                } else{
                                    misMatchedIndex.add(i);

                                }
                            }
                        }

                        // The count comes from whichever branch ran, and it is zero when every
                        // compared position matched.
                        Toast.makeText(this, misMatchedIndex.size()+" character mismatches", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            }

        }
    }

    private void moveToTranslateScreen() {
        // TranslateView reads Constants.translatioList, so it shows whatever entry the last
        // translation stored.
        startActivity(new Intent(SpeakingView.this, TranslateView.class));
    }

    private void speakTextToMatch() {
        // Speaks the label's current text rather than getTextToMatch.
        String text = tvGetText.getText().toString();
        if (text.trim().isEmpty()){
            Toast.makeText(this, "no data found to speak", Toast.LENGTH_SHORT).show();
        } else{
            // QUEUE_FLUSH drops any utterance still playing before this one starts.
            textToSpeech.speak(text,TextToSpeech.QUEUE_FLUSH,null);
        }
    }
    private void callApiGetText() {

        // The dialog is non-cancelable and is dismissed on every outcome: success, non-200 code,
        // unsuccessful response or failure.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Getting Data");
        progressDialog.setMessage("Please wait ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        Call<ActivityResponseModel> call = apiInterface.getActivtyIfBored();
        // Retrofit delivers these callbacks on the main thread, so views are updated directly.
        call.enqueue(new Callback<ActivityResponseModel>() {
            @Override
            public void onResponse(Call<ActivityResponseModel> call, Response<ActivityResponseModel> response) {

                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        Toast.makeText(SpeakingView.this, "" + response.body().getActivity(), Toast.LENGTH_SHORT).show();
                        Log.i("logg", "onResponse: " + response.body().toString());
                        String text = response.body().getActivity();
                        // data, getTextToMatch and the label all take the new sentence, so
                        // speaking and matching use the same text.
                        data = text;
                        getTextToMatch = data;
                        tvGetText.setText(text);
                        // The shared entry is reset to position 0 with the new source sentence
                        // before the task fills in its translated side.
                        transaltions.setLanguagePostion(0);
                        transaltions.setTranslatedFrom(data);
                        try {
                            // The entry is filled in by the task's onPostExecute.
                            translateText(data, "en-Gb", "af-ZA");
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Loger.showSingleLineLog(text);
                    } else {
                        Toast.makeText(SpeakingView.this, "Response code", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SpeakingView.this, "N Successfu;", Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ActivityResponseModel> call, Throwable t) {

                // A failed call only logs, and the previous sentence stays on screen.
                Loger.showException(t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the GET for the translate endpoint. The text is trimmed and URL-encoded so spaces and
     * '&' cannot break the query. Returns at once; the task's onPostExecute stores the result.
     */
    public void translateText(String text, String from, String to) throws ExecutionException, InterruptedException {
        // from and to are inserted unencoded, so they must be plain codes such as "en-Gb"; only
        // the text is encoded.
        String url = Constants.getTranslateUrl() + "?client=gtx&sl=" +
                from + "&tl=" + to + "&dt=t&q=" + Uri.encode(text.trim()) + "&ie=UTF-8&oe=UTF-8";
        OkHttpHandler okHttpHandler = new OkHttpHandler();
        okHttpHandler.execute(url);
    }




    /**
     * An inner class so it can reach this activity's transaltions entry. onPreExecute shows a
     * dialog on the main thread, doInBackground makes the blocking HTTP call on a worker thread,
     * and onPostExecute publishes the result.
     */
    public class OkHttpHandler extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        /**
         * A new client is built per task, and each translateText call creates its own task.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SpeakingView.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle("Converting !");
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            Request.Builder builder = new Request.Builder();

            builder.url(params[0]);
            Request request = builder.build();

            try {
                // The call blocks, which is allowed here because doInBackground runs off the main
                // thread.
                okhttp3.Response response = client.newCall(request).execute();
                // This logs the body object, not its content; the content is read once, by the
                // next statement.
                Loger.showSingleLineLog("doInBackground: -=>" + response.body().toString());

                String translatedText;
                // the translated text is the first string of the first nested array in the response
                translatedText = new JSONArray(response.body().string()).
                        getJSONArray(0).
                        getJSONArray(0).
                        getString(0);

                Loger.showSingleLineLog("PARSED Data Response -=>>>"+translatedText);
                return translatedText;


            } catch (Exception e) {
                // Any network, body or JSON error falls through to return null, which
                // onPostExecute treats as failure.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before the entry is updated, on both outcomes.
            progressDialog.cancel();
            Loger.showSingleLineLog("OkHttpHandler Response -=>>>"+s);

            if (s == null){
                // translation failed, keep the source text as the translation
                transaltions.setTranslatedTo(transaltions.getTranslatedFrom());
                // Clearing first leaves the list holding only this one entry after every
                // translation.
                Constants.translatioList.clear();
                Constants.translatioList.add(transaltions);
            } else{
                transaltions.setTranslatedTo(s);
                Constants.translatioList.clear();
                Constants.translatioList.add(transaltions);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Just closes this screen, as the back icon does.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine, which onCreate always creates, so it is non-null here.
        textToSpeech.shutdown();
        super.onDestroy();
    }


    /**
     * Asks for a store rating. "Yes" opens the market: URI and falls back to the web URL when no
     * app handles it; if neither opens, a toast is shown. Only the web fallback finishes this
     * activity.
     */
    private void rateUs()
    {
        final String appPackageName = getPackageName();
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Rate Us");
        alertDialogBuilder.setMessage("We value your feedback, please let us know what do you feel about this app.");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                        Intent intent  = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id="+ appPackageName));
                        startActivity(intent);
                }
                catch (Exception anfe)
                {
                    try{
                        Uri marketUri = Uri.parse("https://market.android.com/details?id=" + appPackageName);
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                        startActivity(marketIntent);
                        finish();
                    }
                    catch (Exception e){
                        Toast.makeText(SpeakingView.this, "No Application Found to open link", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }



    public boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }

    }

}
