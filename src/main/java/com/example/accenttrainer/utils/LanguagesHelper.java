/*
 * Loads the language list bundled as the raw resource languages. The stream is read into a string
 * and closed, then Gson maps the JSON array to Languages objects.
 */
package com.example.accenttrainer.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.models.Languages;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class LanguagesHelper {

    private Context context;

    public LanguagesHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A read failure leaves json empty, and so does an empty file; either case throws
     * RuntimeException. The returned list is fixed-size and backed by the parsed array.
     */
    public List<Languages> getAndParseLanguaues() throws RuntimeException {
        InputStream resource = context.getResources().openRawResource(R.raw.languages);

        String json = "";
        try {
            json = IOUtils.toString(resource);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(resource);
        }

        if (json.isEmpty())
            throw new RuntimeException("Failed to open resource!");

        Languages[] languages = new Gson().fromJson(json, Languages[].class);
        return Arrays.asList(languages);
    }
}
