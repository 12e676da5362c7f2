/*
 * Converts between a list of locale strings and its JSON text with Gson; for example, the list
 * en_US, fr becomes ["en_US","fr"] and back.
 */
package com.zennobex.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Stores a locale list in one column as a JSON array. */
public class DictionaryTypeConverters {
    public static List<String> StringToLocales(String value) {
        List<String> locales = value == null ? null
                : new Gson().<List<String>>fromJson(value, new TypeToken<List<String>>() {}.getType());
        // A null string, or JSON that Gson reads as null, gives an empty list and never null; in
        // the other direction a null list stays null.
        return locales == null ? new ArrayList<>() : locales;
    }

    public static String localesToString(List<String> locales) {
        return locales == null ? null : new Gson().toJson(locales);
    }
}
