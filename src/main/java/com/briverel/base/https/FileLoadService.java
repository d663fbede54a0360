/*
 * A Retrofit interface for streamed GET downloads. @Streaming leaves the body unbuffered, so
 * FileResponseBody can count the bytes while the caller reads them, instead of Retrofit reading
 * the whole file first.
 */
package com.briverel.base.https;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

/** Downloads below a base URL ({@link HttpProvider#createDownloadService}). */
public interface FileLoadService {

    /** path: relative to the base URL, inserted as it is (it may hold slashes). */
    @Streaming
    @GET("{path}")
    Observable<ResponseBody> loadFile(@Path(value = "path", encoded = true) String path);

    /**
     * Uses the same path rule as the method above, and adds each map entry to the URL as a query
     * parameter.
     */
    @Streaming
    @GET("{path}")
    Observable<ResponseBody> loadFile(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, Object> query);
}
