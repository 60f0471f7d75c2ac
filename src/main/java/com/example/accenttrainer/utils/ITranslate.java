package com.example.accenttrainer.utils;

/**
 * Callback receiving a position, an integer code and a test-case string for each call.
 */
public interface ITranslate {
    void sendCode(int pos, int code, String testCase);
}
