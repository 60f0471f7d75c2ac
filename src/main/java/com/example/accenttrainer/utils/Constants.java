package com.example.accenttrainer.utils;

import com.example.accenttrainer.models.Transaltions;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Shared, mutable translation list; ListeningView clears it and adds one entry whenever a
     * translation finishes.
     */
    public static List<Transaltions> translatioList = new ArrayList<>();

    /**
     * Address of the translate endpoint; the system property accenttrainer.translate.url replaces
     * the public one.
     */
    public static String getTranslateUrl() {
        return System.getProperty("accenttrainer.translate.url", "https://translate.googleapis.com/translate_a/single");
    }
}
