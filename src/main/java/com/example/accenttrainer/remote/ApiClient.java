/*
 * Builds the Retrofit client for the activity API, with Gson turning JSON bodies into the model
 * classes.
 */
package com.example.accenttrainer.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
  /**
   * Default address of the activity API; the system property accenttrainer.api.url replaces it.
   */
  public static final String BASE_URL = "https://www.boredapi.com/api/";

  /**
   * Callbacks run on the main thread, so they may touch views and show toasts.
   */
  public static Retrofit getApiClient() {
    // Each call builds a new Retrofit and reads the system property again, so a change to the
    // property takes effect on the next call.
    return new Retrofit.Builder()
            .baseUrl(System.getProperty("accenttrainer.api.url", BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build();
  }
}
