/*
 * Retrofit interface for a single GET to phoenix/lm/upgrade. It sends locale, engine and dict as
 * query parameters and returns a Call wrapping ResultData of DictionaryItems.
 */
package com.zennobex.function.dictionary;

import com.zennobex.common.api.ResultData;
import com.zennobex.common.domain.DictionaryItems;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DictionaryApi {

    @GET("phoenix/lm/upgrade")
    Call<ResultData<DictionaryItems>> fetchDictionary(@Query("locale") String locale,
                                                      @Query("engine") String engine,
                                                      @Query("dict") String dict
    );

}
