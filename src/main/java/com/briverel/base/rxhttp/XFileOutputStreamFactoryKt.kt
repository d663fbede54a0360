/*
 * Decides append mode from a response and wraps a File in RxHttp's ExpandOutputStream for writing.
 */
@file:JvmName("XFileOutputStreamFactoryKt")

package com.briverel.base.rxhttp

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import okhttp3.Response

import rxhttp.wrapper.OkHttpCompat
import rxhttp.wrapper.entity.ExpandOutputStream

/**
 * Returns true whenever a Content-Range header is present, whatever its value, as in a
 * partial-content reply to a range request.
 */
internal fun Response.getAppend(): Boolean = OkHttpCompat.header(this, "Content-Range") != null

/**
 * File类转[ExpandOutputStream]，append默认为false
 */
@Throws(FileNotFoundException::class)
fun File.toOutputStream(append: Boolean = false): ExpandOutputStream<File> =
    ExpandOutputStream(this, FileOutputStream(this, append))
