/*
 * Mutable value for one translation row: the source text, the translated text and the index of the
 * chosen language in the spinner list, exposed both as public fields and through getters and
 * setters.
 */
package com.example.accenttrainer.models;

public class Transaltions {
  public String translatedFrom;
  public String translatedTo;
  /**
   * Spinner index, not a language code; the adapter passes it to setSelection.
   */
  public int languagePostion;

  public Transaltions(){

  }

  public Transaltions(String translatedFrom, String translatedTo, int languagePostion) {
    this.translatedFrom = translatedFrom;
    this.translatedTo = translatedTo;
    this.languagePostion = languagePostion;
  }

  public String getTranslatedFrom() {
    return translatedFrom;
  }

  public void setTranslatedFrom(String translatedFrom) {
    this.translatedFrom = translatedFrom;
  }

  public String getTranslatedTo() {
    return translatedTo;
  }

  public void setTranslatedTo(String translatedTo) {
    this.translatedTo = translatedTo;
  }

  public int getLanguagePostion() {
    return languagePostion;
  }

  public void setLanguagePostion(int languagePostion) {
    this.languagePostion = languagePostion;
  }

  @Override
  public String toString() {
    return "Transaltions{" +
            "translatedFrom='" + translatedFrom + '\'' +
            ", translatedTo='" + translatedTo + '\'' +
            ", languagePostion=" + languagePostion +
            '}';
  }
}
