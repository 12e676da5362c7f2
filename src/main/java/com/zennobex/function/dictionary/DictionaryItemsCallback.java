/*
 * Receives the Retrofit answer to DictionaryManager.requestDictionary and either forwards the item
 * list to the manager or reports an error code. A transport failure reports 101. A body without
 * data or without an item list reports 100. A reply whose requestLocale differs from the manager's
 * current locale is dropped without notifying anyone. An accepted list is handed to processItems
 * on RxJava's single scheduler, the same scheduler that handles finished downloads, so list
 * processing and download completion run one at a time.
 */
package com.zennobex.function.dictionary;

import com.zennobex.common.api.ResultData;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.domain.DictionaryItems;
import com.zennobex.common.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DictionaryItemsCallback implements Callback<ResultData<DictionaryItems>> {
    final DictionaryManager manager;

    DictionaryItemsCallback(DictionaryManager manager) {
        this.manager = manager;
    }

    private void handleItems(List<DictionaryItem> items) throws Exception {
        this.manager.processItems(items);
    }

    @Override  // retrofit2.Callback
    public void onFailure(Call<ResultData<DictionaryItems>> call, Throwable throwable) {
        LogUtil.i("xthdict", "onFailure");
        // 101 separates a failed call from a bad or empty answer, which reports 100.
        this.manager.notifyFailure(101);
    }

    @Override  // retrofit2.Callback
    public void onResponse(Call<ResultData<DictionaryItems>> call, Response<ResultData<DictionaryItems>> response) {
        LogUtil.i("xthdict", "onResponse url = " + response.raw().request().url());
        if(response.body() != null && response.body().data != null && response.body().data.dictionaryItemList != null) {
            LogUtil.i("xthdict", "onResponse request = " + response.body().data.requestLocale);
            String requestLocale = response.body().data.requestLocale;
            // Ignore answers to an outdated locale request
            if(!this.manager.locale.equals(requestLocale)) {
                return;
            }

            // Any exception thrown by processItems reaches the error consumer and is reported as
            // error 100.
            Observable.just(response.body().data.dictionaryItemList).observeOn(Schedulers.single()).subscribe(items -> this.handleItems(items),
                    throwable -> this.manager.notifyFailure(100));
            return;
        }

        this.manager.notifyFailure(100);
    }
}
