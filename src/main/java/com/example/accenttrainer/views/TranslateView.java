/*
 * Lists the shared Constants.translatioList entries in a RecyclerView and retranslates when the
 * adapter reports a language choice through ITranslate.sendCode. Each choice sends entry 0's
 * source sentence to the translate endpoint on an AsyncTask. onPostExecute writes the result into
 * the chosen entry, makes it the list's only item and rebuilds the adapter. The list is the one
 * SpeakingView fills, so this screen starts with the last sentence and translation stored there.
 */
package com.example.accenttrainer.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.adapters.TranslationAdapter;
import com.example.accenttrainer.models.Transaltions;
import com.example.accenttrainer.utils.Constants;
import com.example.accenttrainer.utils.ITranslate;
import com.example.accenttrainer.utils.Loger;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class TranslateView extends AppCompatActivity implements ITranslate {

    private RecyclerView translateRecyclerview;
    private TranslationAdapter translationAdapter;
    /**
     * The entry being retranslated; sendCode sets it and onPostExecute completes it.
     */
    public Transaltions _translation;
    /**
     * Row of the most recent language choice.
     */
    public int _position = 0;
    private ImageButton ic_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_view);

        initAllFieldsWithListener();
    }

    private void initAllFieldsWithListener() {
        _translation = new Transaltions();
        translateRecyclerview = findViewById(R.id.translateRecyclerview);
        ic_back = findViewById(R.id.ic_back);

        translateRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        translateRecyclerview.setHasFixedSize(true);
        // Reverses the shared list in place, so the new order holds for every reader; a single
        // entry is unchanged.
        Collections.reverse(Constants.translatioList);
        translationAdapter = new TranslationAdapter(Constants.translatioList, TranslateView.this);
        translateRecyclerview.setAdapter(translationAdapter);
        // Registered statically on the adapter class, so its sendCode calls reach this activity.
        TranslationAdapter.setInterFace(this);


        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Same request as in SpeakingView; returns at once, and the task's onPostExecute shows the
     * result.
     */
    public void translateText(String text, String from, String to) throws ExecutionException, InterruptedException {
        // from and to go in unencoded, so they must be plain codes such as "en-Gb"; only the text
        // is encoded.
        String url = Constants.getTranslateUrl() + "?client=gtx&sl=" +
                from + "&tl=" + to + "&dt=t&q=" + Uri.encode(text.trim()) + "&ie=UTF-8&oe=UTF-8";
        OkHttpHandler okHttpHandler = new OkHttpHandler();
        okHttpHandler.execute(url);
    }



    // translated data from translation adapter
    @Override
    public void sendCode(int _rowPosition, int _languagePosition, String _languageCode) {
        // This returns before the translation exists; OkHttpHandler.onPostExecute later writes it
        // into _translation.
        try {
            // _rowPosition selects the entry to update and _languagePosition stores the chosen
            // language index on it.
            _translation = Constants.translatioList.get(_rowPosition);
            _translation.setLanguagePostion(_languagePosition);
            this._position = _rowPosition;
            // The source text always comes from entry 0 and is always treated as en-Gb;
            // _languageCode is the target.
            translateText(Constants.translatioList.get(0).getTranslatedFrom(), "en-Gb", _languageCode);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void moveToMainScreen() {
        // finish removes this screen, so back from MainIndexScreen does not return here.
        startActivity(new Intent(TranslateView.this, MainIndexScreen.class));
        finish();
    }


    /**
     * Same fetch and parse as SpeakingView's task, but the result goes into _translation and the
     * list is redrawn.
     */
    public class OkHttpHandler extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TranslateView.this);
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
                // This call blocks, which is allowed because doInBackground runs on a worker
                // thread.
                Response response = client.newCall(request).execute();
                Loger.showSingleLineLog("doInBackground: -=>" + response.body().toString());

                String translatedText;
                // the translated text is the first string of the first nested array in the response
                translatedText = new JSONArray(response.body().string()).
                        getJSONArray(0).
                        getJSONArray(0).
                        getString(0);

                Loger.showSingleLineLog("PARSED Data Response -=>>>" + translatedText);
                return translatedText;


            } catch (Exception e) {
                // Any network, body or JSON error falls through to return null, which is treated
                // as a failed translation.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            Loger.showSingleLineLog("OkHttpHandler Response -=>>>" + s);

            if (s == null) {
                // translation failed, keep the source text as the translation
                _translation.setTranslatedTo(_translation.getTranslatedFrom());
                // After clearing, the list holds only _translation, and a new adapter is set so
                // the RecyclerView shows it.
                Constants.translatioList.clear();
                Constants.translatioList.add(_translation);
                translationAdapter = new TranslationAdapter(Constants.translatioList, TranslateView.this);
                translateRecyclerview.setAdapter(translationAdapter);
                Loger.showAllTranslationObject();


            } else {
                _translation.setTranslatedTo(s);
                Constants.translatioList.clear();
                Constants.translatioList.add(_translation);
                translationAdapter = new TranslationAdapter(Constants.translatioList, TranslateView.this);
                translateRecyclerview.setAdapter(translationAdapter);
                Loger.showAllTranslationObject();
            }
        }

        /**
         * True only when an active network exists and reports itself connected.
         */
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
}
