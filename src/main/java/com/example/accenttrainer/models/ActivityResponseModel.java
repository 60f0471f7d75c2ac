/*
 * Gson fills activity from the JSON field of the same name. The class has no setter, so parsing is
 * the only way the value gets set.
 */
package com.example.accenttrainer.models;

/**
 * Body of the activity API's answer; only the sentence in activity is used.
 */
public class ActivityResponseModel {
  private String activity;

  public String getActivity() {
    return activity;
  }

  @Override
  public String toString() {
    return "ActivityResponseModel{" +
            "activity='" + activity + '\'' +
            '}';
  }
}
