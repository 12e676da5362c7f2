/*
 * Network helpers. Two methods read a URL's whole body as text and parse it with Gson into a list
 * of feed items; the other two download and decode an image. On failure each returns null instead
 * of throwing, and each call blocks while it reads, so callers should use a background thread and
 * check for null.
 */
package com.example.mymy.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MyAction {
    public static ArrayList<MyItem> getItemCat(String link) {
        // readLine strips line breaks, so the body is joined into one string; the JSON parse does
        // not need the breaks.
        StringBuilder jsonStr = new StringBuilder();
        try {
            URL url = new URL(link);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    jsonStr.append(line);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
        // An empty body also returns null, so null means either a failure or nothing to parse.
        if (jsonStr.length() > 0) {
            Type listType = new TypeToken<ArrayList<MyItem>>(){}.getType();
            return new Gson().fromJson(jsonStr.toString(), listType);
        } else {
            return null;
        }
    }

    public static ArrayList<ItemAds> getItemAds(String link) {
        StringBuilder jsonStr = new StringBuilder();
        try {
            URL url = new URL(link);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    jsonStr.append(line);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
        if (jsonStr.length() > 0) {
            Type listType = new TypeToken<ArrayList<ItemAds>>(){}.getType();
            return new Gson().fromJson(jsonStr.toString(), listType);
        } else {
            return null;
        }
    }

    public static Bitmap getBitmapFromURL(String link) {
        // The argument is a path placed after a fixed host prefix; the full URL then goes to
        // getBitmapURL.
        link = "https://dl.dropboxusercontent.com/s/" + link;
        return getBitmapURL(link);
    }

    public static Bitmap getBitmapURL(String link) {
        try {
            URL url = new URL(link);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Try-with-resources closes the stream before the finally block disconnects.
            // decodeStream returns null for data it cannot decode.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
