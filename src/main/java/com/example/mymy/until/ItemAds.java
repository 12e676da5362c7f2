/*
 * One ad entry, filled by Gson from the feed's pkg, img and nam keys; it exposes only getters.
 */
package com.example.mymy.until;

import com.google.gson.annotations.SerializedName;

public class ItemAds {
    @SerializedName("pkg") private String pkg;
    @SerializedName("img") private String img;
    @SerializedName("nam") private String name;

    public String getImg() {
        return img;
    }

    public String getPkg() {
        return pkg;
    }

    public String getName() {
        return name;
    }
}
