/*
 * Builds a Retrofit FileService on an OkHttp client with a five-second connect timeout. A network
 * interceptor replaces each response body with a FileResponseBody wrapping that response, before
 * Retrofit reads it.
 */
package com.briverel.common.ui.http

import com.briverel.base.https.FileResponseBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object FileHttpProvider {

    /**
     * No converter factory is added, so loadFile's ResponseBody relies on Retrofit's built-in
     * converters, and each call builds a new client.
     */
    fun create(baseUrl: String): FileService {
        return Retrofit.Builder()
            .client(initOkHttpClient())
            .baseUrl(baseUrl)
            .build()
            .create(FileService::class.java)
    }

    private fun initOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(5, TimeUnit.SECONDS)
        builder.networkInterceptors().add(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val response: Response = chain.proceed(chain.request())
                return response.newBuilder().body(FileResponseBody(response)).build()
            }
        })
        return builder.build()
    }
}
