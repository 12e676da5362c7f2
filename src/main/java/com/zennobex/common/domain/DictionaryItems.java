/*
 * Gson target for a JSON reply that holds a list of items under "fuel_list" and a locale under
 * "request_locale".
 */
package com.zennobex.common.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DictionaryItems {

    @SerializedName("fuel_list")
    public List<DictionaryItem> dictionaryItemList;

    @SerializedName("request_locale")
    public String requestLocale;
}
