/*
 * Writes a download into one File and resumes from the point where the file's existing bytes end.
 */
package com.briverel.base.rxhttp

import java.io.File
import java.io.IOException

import okhttp3.Response

import rxhttp.wrapper.callback.OutputStreamFactory
import rxhttp.wrapper.entity.ExpandOutputStream

/**
 * @Description: Rxhttp 的下载管理
 */
class XFileOutputStreamFactory(private val file: File) : OutputStreamFactory<File>() {

    /**
     * The bytes already on disk become the resume offset; a missing file gives 0, so the download
     * starts from the beginning.
     */
    override fun offsetSize(): Long = file.length()

    @Throws(IOException::class)
    override fun getOutputStream(response: Response): ExpandOutputStream<File> {
        val dirFile = file.parentFile
        if (!dirFile.exists() && !dirFile.mkdirs()) //创建目录
            throw IOException("Directory $dirFile create fail")
        // Appends only when the server answered with Content-Range; otherwise the stream truncates
        // the file and rewrites it from the start.
        return file.toOutputStream(response.getAppend()) //获取append头信息
    }
}
