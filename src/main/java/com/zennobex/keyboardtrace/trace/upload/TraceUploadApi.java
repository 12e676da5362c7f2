package com.zennobex.keyboardtrace.trace.upload;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints, relative to the client's base URL. Call<Void> discards any response body, so
 * only the status is available.
 */
public interface TraceUploadApi {
    /**
     * 上传收集的样本文件
     *
     * @param tp   拼包参数
     * @param guid GUID
     * @param file 上传的数据
     * @return 上传结果
     */
    @POST("upload")
    Call<Void> uploadTracePackage(@Query("tp") String tp, @Query("guid") String guid, @Body RequestBody file);

    /**
     * Returns the upload configuration for this guid, parsed into TraceUploadStrategy.
     */
    @GET("cube/config/get")
    Call<TraceUploadStrategy> fetchUploadStrategy(@Query("guid") String guid);
}
