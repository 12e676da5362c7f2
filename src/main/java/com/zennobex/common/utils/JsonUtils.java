/*
 * Converts between JSON text and a HashMap with Gson. Numbers read back as Object come out as
 * Double, so {"a":1} maps a to 1.0.
 */
package com.zennobex.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class JsonUtils {
    public static HashMap<Object, Object> jsonStrToHashMap(String json) {
        return new Gson().fromJson(json, new TypeToken<HashMap<Object, Object>>() {}.getType());
    }

    public static String hashMapToJsonStr(HashMap<Object, Object> map) {
        return new Gson().toJson(map);
    }
}
