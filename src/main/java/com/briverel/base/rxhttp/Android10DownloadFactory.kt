/*
 * Supplies RxHttp downloads with a fixed destination: insert ignores the response and always
 * returns the file Uri of the given File.
 */
package com.briverel.base.rxhttp

import android.content.Context
import android.net.Uri

import java.io.File

import okhttp3.Response

import rxhttp.wrapper.callback.UriFactory

class Android10DownloadFactory @JvmOverloads constructor(context:Context,val file:File,val queryUri:Uri?=null) : UriFactory(context) {

    override fun insert(response: Response): Uri {
        // 直接使用本地文件的Uri
        return Uri.fromFile(file);
    }

}
