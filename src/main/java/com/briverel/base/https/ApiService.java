/*
 * A single Retrofit method whose @Url argument overrides any base URL and whose response body
 * comes back raw for callers to parse.
 */
package com.briverel.base.https;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** Every request of the view models: a POST of a JSON, form or multipart body to a full URL. */
interface ApiService {
    @POST
    Observable<ResponseBody> post(@Url String url, @Body RequestBody body);
}
