package com.zennobex.common.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DictionaryItem {
    public int category;
    public int dbID;

    @SerializedName("download_url")
    public String downloadUrl;
    public int engine;
    public int id;

    @SerializedName("locale_list")
    public List<String> locales;
    public String md5;
    public String path;
    public int size;

    @SerializedName("target_engine_version")
    public int targetEngineVersion;
    public int version;

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DictionaryItem)) {
            return false;
        }
        DictionaryItem dictionaryItem = (DictionaryItem) obj;
        if (this.engine != dictionaryItem.engine || !this.locales.equals(dictionaryItem.locales) || this.targetEngineVersion != dictionaryItem.targetEngineVersion || this.category != dictionaryItem.category || this.version != dictionaryItem.version || this.size != dictionaryItem.size || !this.md5.equals(dictionaryItem.md5) || !this.downloadUrl.equals(dictionaryItem.downloadUrl) || !this.path.equals(dictionaryItem.path)) {
            return false;
        }
        return true;
    }
}
