/*
 * Wraps RxHttp for multipart uploads and file downloads, delivering progress and results on the
 * Android main thread. The shared instance is built lazily by instance(), and every construction
 * runs init. init installs a global OkHttpClient with 60-second timeouts into RxHttpPlugins, so
 * the client is configured before any method of an instance runs. Upload responses go as raw
 * strings to ValueUtil.json with the caller's ReqCallBack. Downloads report only the target File,
 * or null on failure. The download variants differ in lifecycle: downloadByRx is disposed with its
 * activity, while the others hand the Disposable back to the caller.
 */
package com.briverel.base.rxhttp

import android.app.Application
import android.net.Uri

import com.trello.rxlifecycle3.android.ActivityEvent
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.RxActivity
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.https.BaseSubscriber
import com.briverel.base.https.HttpProvider
import com.briverel.base.https.ReqCallBack
import com.briverel.base.https.zip.ValueUtil

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import rxhttp.RxHttp
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.entity.Progress

class RxHttpHelper {
    /**
     * Value in seconds, applied to the connect, read and write timeouts in init.
     */
    private val CONNECT_TIMEOUT: Long = 60

    /**
     * Reconfigures RxHttpPlugins on every construction; going through instance() keeps this to
     * once per process.
     */
    init {
        init(BaseApplication.app)
    }

    /**
     * Posts the entries of map as a multipart form to HttpProvider.loadUrl followed by UPLOAD_URL.
     * Progress is reported on the main thread, and the response body is read as a string.
     */
    fun <T> upload(context: AbsActivity, map:HashMap<String,Uri>?, uploadProgress: (Progress) -> Unit, callBack: ReqCallBack<T>?):Disposable = RxHttp.postForm(
        HttpProvider.loadUrl + UPLOAD_URL
    ).addParts(context,map)
        .upload(AndroidSchedulers.mainThread()
        ) { progress ->
            uploadProgress(progress)
        }.asString()
        .subscribeWith(object : BaseSubscriber<String>() {
            // The raw response string goes to ValueUtil.json together with callBack, then
            // onCompleted fires, so onCompleted follows both success and failure.
            override fun onNext(t: String) {
                ValueUtil.json(t, callBack)
                callBack?.onCompleted()
            }

            // super.onError runs first, then the caller receives onError followed by onCompleted;
            // a null callBack simply skips both.
            override fun onError(e: Throwable) {
                super.onError(e)
                callBack?.apply {
                    onError(e)
                    onCompleted()
                }
            }

        })


    companion object {
        // Built on the first instance() call; lazy's default synchronized mode means concurrent
        // first calls still create only one helper.
        private val inst : RxHttpHelper by lazy {
            RxHttpHelper()
        }

        fun instance() = inst

        /***上传的URL*/
        const val UPLOAD_URL = "v1/boot/common/front/upload/oss/file"
    }

    /***下载
     * @param url String? 下载的链接*/
    fun downloadByRx(
        context: RxActivity,
        url: String?,
        file: File,
        uploadProgress: ((Progress) -> Unit)? = null,
        callBack: ((File?) -> Unit)
    ){
        // No request is made; the callback receives null immediately on the calling thread.
        if (url.isNullOrEmpty()) {
            callBack.invoke(null)
            return
        }
        val factory = Android10DownloadFactory(context,file)
        // The DESTROY binding disposes the download when the activity is destroyed, so callBack
        // does not fire after that. onNext ignores the emitted Uri and returns file, which is the
        // same location the factory hands to RxHttp.
        RxHttp.get(url)
            .asDownload(factory,AndroidSchedulers.mainThread(),{ progress ->
                uploadProgress?.invoke(progress)
            })
            .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeWith(object : BaseSubscriber<Uri>() {
                override fun onNext(t: Uri) {
                    callBack.invoke(file)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    callBack.invoke(null)
                }
            })
    }
    /***下载
     * @param url String? 下载的链接*/
    fun download(
        url: String?,
        file: File,
        uploadProgress: ((Progress) -> Unit)? = null,
        callBack: ((File?) -> Unit)
    ):Disposable? {
        // Unlike downloadByRx, an empty url returns null without calling callBack. The request is
        // also tied to no lifecycle, so the caller must keep and dispose the returned Disposable.
        if (url.isNullOrEmpty()) {
            return null
        }
        val factory = Android10DownloadFactory(BaseApplication.app,file)
        return RxHttp.get(url)
            .asDownload(factory,AndroidSchedulers.mainThread(),{ progress ->
                uploadProgress?.invoke(progress)
            })
            .subscribeWith(object : BaseSubscriber<Uri>() {
                override fun onNext(t: Uri) {
                    callBack.invoke(file)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    callBack.invoke(null)
                }
            })
    }

    fun downloadAsAppend(
        url: String?,
        file: File,
        isAppend:Boolean,
        uploadProgress: ((Progress) -> Unit)? = null,
        callBack: ((File?) -> Unit)
    ):Disposable? {
        if (url.isNullOrEmpty()) {
            return null
        }
        // Both branches emit the destination path as a String, so one subscriber serves either.
        // With isAppend true, RxHttp resumes into the existing file instead of rewriting it.
        return  if (isAppend){
            RxHttp.get(url)
                .asAppendDownload(file.absolutePath,AndroidSchedulers.mainThread(),Consumer { progress ->
                    uploadProgress?.invoke(progress)
                })

        }else{
            RxHttp.get(url)
                .asDownload(file.absolutePath,AndroidSchedulers.mainThread(),Consumer { progress ->
                    uploadProgress?.invoke(progress)
                })

        }.subscribeWith(object : BaseSubscriber<String>() {
            override fun onNext(t: String) {
                callBack.invoke(file)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                callBack.invoke(null)
            }
        })
    }

    fun init(context: Application) {
        val cookieFile = File(context.externalCacheDir,"zcoaCookie")
        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        val okHttpClient = builder.build()
        // Replaces RxHttp's global client, so these timeouts apply to every RxHttp request in the
        // process, not just this helper's; debug logging stays off.
        RxHttpPlugins.init(okHttpClient)
            .setDebug(false)
    }




}
