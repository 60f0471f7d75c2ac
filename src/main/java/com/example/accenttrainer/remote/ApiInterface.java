/*
 * Retrofit declaration of one GET request to the relative path activity, whose body becomes an
 * ActivityResponseModel.
 */
package com.example.accenttrainer.remote;

import com.example.accenttrainer.models.ActivityResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {
  @GET("activity")
  Call<ActivityResponseModel> getActivtyIfBored();
}
