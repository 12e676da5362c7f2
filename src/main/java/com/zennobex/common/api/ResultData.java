/*
 * A generic response envelope for Gson, which maps the JSON keys error_code and error_msg onto
 * errorCode and errorMsg, while data keeps its field name.
 */
package com.zennobex.common.api;

import com.google.gson.annotations.SerializedName;

public class ResultData<T> {
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_msg")
    public String errorMsg;
    public T data;

    @Override
    public String toString() {
        return "ResultData{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
