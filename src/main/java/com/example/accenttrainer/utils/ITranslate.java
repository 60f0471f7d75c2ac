package com.example.accenttrainer.utils;

/**
 * Callback receiving a row position, a language position and that language's code for each call.
 */
public interface ITranslate {
    void sendCode(int rowPosition, int languagePosition, String languageCode);
}
