/*
 * Thin wrappers over android.util.Log under one shared tag: messages and translation objects go
 * out at info level, exceptions at error level, and showAllTranslationObject logs each entry of
 * Constants.translatioList in list order.
 */
package com.example.accenttrainer.utils;

import android.util.Log;

import com.example.accenttrainer.models.Transaltions;

public class Loger {
    public static String TAG = "***";
    public static void showSingleLineLog(String msg){
        Log.i(TAG, "showSingleLineLog: -=>"+msg);
    }
    public static void showException(String ex){
        Log.e(TAG, "showException: -=>"+ex);
    }

    public static void showTranslationObject(Transaltions transaltions){
        Log.i(TAG, "showTranslationObject: -=>"+transaltions.toString());
    }

    public static void showAllTranslationObject(){
        for (int i = 0; i < Constants.translatioList.size(); i++) {
            Loger.showTranslationObject(Constants.translatioList.get(i));
        }
    }
}
