/*
 * A process-wide holder of Room databases and Retrofit clients for one application context. init
 * must run before getInstance. After that, obtainDb keeps one database per RoomDatabase class and
 * obtainRetrofit keeps one client per base URL, and both caches live as long as the instance. The
 * base URL is read from preferences on every obtainRetrofit call.
 */
package com.zennobex.language.internal;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zennobex.common.api.RequestManager;
import com.zennobex.common.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps one Room database per class and one Retrofit per server. The servers' base URLs are
 * settings (default SharedPreferences), so a run can point them at another host.
 */
public class RequestManagerInternal {
    /**
     * Keys of the preferences that hold the two base URLs. The defaults below apply while a key is
     * absent.
     */
    public static final String PREF_DICTIONARY_SERVER_URL = "pref_dictionary_server_url";
    public static final String PREF_TRACE_SERVER_URL = "pref_trace_server_url";
    private static final String DEFAULT_DICTIONARY_SERVER_URL = "http://localhost:8080/";
    private static final String DEFAULT_TRACE_SERVER_URL = "http://localhost:8081/";

    /**
     * Volatile so getInstance, which does not lock, sees an instance set by init on another
     * thread.
     */
    private static volatile RequestManagerInternal instance;
    private final Context context;
    private final Map<Class<?>, RoomDatabase> dbs = new HashMap<>();
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private RequestManagerInternal(Context context) {
        this.context = context;
    }

    /** Keeps the application context; a new application (a new process) starts anew. */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // A repeated init with the same application context keeps the instance and its caches. A
        // different context replaces the instance, which starts with empty caches.
        if (instance == null || instance.context != appContext) {
            instance = new RequestManagerInternal(appContext);
        }
    }

    public static RequestManagerInternal getInstance() {
        if (instance == null) {
            // Fails fast when init has not run.
            throw new IllegalStateException("Missing context. Do you forget to call Agent.init() ?");
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends RoomDatabase> T obtainDb(Class<T> clazz) {
        RoomDatabase db = dbs.get(clazz);
        if (db == null) {
            // The database file is named after the class's simple name, and main-thread queries
            // are allowed on it.
            db = Room.databaseBuilder(context, clazz, clazz.getSimpleName())
                    .allowMainThreadQueries()
                    .build();
            dbs.put(clazz, db);
        }
        return (T) db;
    }

    public Retrofit obtainRetrofit() {
        return obtainRetrofit(RequestManager.RetrofitType.DEFAULT);
    }

    public synchronized Retrofit obtainRetrofit(int retrofitType) {
        // Only UPLOAD_TRACE uses the trace server. Every other type, DEFAULT included, uses the
        // dictionary server.
        String baseUrl = retrofitType == RequestManager.RetrofitType.UPLOAD_TRACE
                ? PrefUtil.getString(context, PREF_TRACE_SERVER_URL, DEFAULT_TRACE_SERVER_URL)
                : PrefUtil.getString(context, PREF_DICTIONARY_SERVER_URL, DEFAULT_DICTIONARY_SERVER_URL);
        // Keyed by URL, so changing a preference makes the next call build a new client, while
        // clients for old URLs stay cached. Example: two calls with the same stored URL return the
        // same Retrofit.
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
