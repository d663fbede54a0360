/*
 * Declares Retrofit calls that fetch a file relative to the base URL, with or without query
 * parameters, or stream a download from an absolute URL.
 */
package com.briverel.common.helper.filedown;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 下载接口
 */
public interface DownLoadService {

    /**
     * With encoded = true, slashes in fileName stay as path separators.
     */
    @GET("{fileName}")
    Observable<ResponseBody> loadFile(@Path(value = "fileName", encoded = true) String fileName, @QueryMap Map<String, Object> parms);

    @GET("{fileName}")
    Observable<ResponseBody> loadFile(@Path(value = "fileName", encoded = true) String fileName);

    /**
     * The body is left unbuffered for incremental reading, and start is sent as the RANGE header
     * value.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);

}
