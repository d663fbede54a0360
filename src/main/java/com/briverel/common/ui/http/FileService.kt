/*
 * A Retrofit GET whose whole path is fileName, inserted without encoding, so any slashes in it
 * stay path separators.
 */
package com.briverel.common.ui.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface FileService {
    /**
     * 下载文件
     *
     * @param fileName 文件名称路径
     */
    @GET("{fileName}")
    fun loadFile(
        @Path(
            value = "fileName",
            encoded = true
        ) fileName: String
    ): Call<ResponseBody>
}
