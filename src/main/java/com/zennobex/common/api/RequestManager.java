/*
 * A stateless facade that forwards database and Retrofit lookups to RequestManagerInternal. Apart
 * from its eagerly created singleton it keeps no state, and each obtain call fetches
 * RequestManagerInternal's instance anew.
 */
package com.zennobex.common.api;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.zennobex.language.internal.RequestManagerInternal;

import retrofit2.Retrofit;

/**
 * 1、维护网络请求
 * 2、维护数据库的创建
 */
public class RequestManager {

    private static RequestManager instance = new RequestManager();
    private RequestManager() {
    }

    public static RequestManager getInstance(){
        return instance;
    }
    public static void init(Context context) {
        RequestManagerInternal.init(context);
    }

    /**
     * Integer selectors passed to obtainRetrofit(int). The no-argument overload passes no selector
     * at all.
     */
    public static class RetrofitType {
        public static final int DEFAULT = 0;
        public static final int UPLOAD_TRACE = 1;
    }

    public <T extends RoomDatabase> T obtainDb(Class<T> clazz) {
        return RequestManagerInternal.getInstance().obtainDb(clazz);
    }

    public Retrofit obtainRetrofit() {
        return RequestManagerInternal.getInstance().obtainRetrofit();
    }


    public Retrofit obtainRetrofit(int retrofitType) {
        return RequestManagerInternal.getInstance().obtainRetrofit(retrofitType);
    }

    
}
