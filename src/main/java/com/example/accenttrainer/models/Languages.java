/*
 * Holds one parsed language entry. Gson sets both fields by name, and the getters only read them
 * back.
 */
package com.example.accenttrainer.models;

/**
 * One entry of res/raw/languages.json, read by Gson: the name shown in the spinner and the code
 * sent to the translator.
 */
public class Languages {
  private String name;
  private String code;

  public String getName() {
    return name;
  }

  public String getCode() {
    return code;
  }
}
