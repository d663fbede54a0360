/*
 * Shows a web page in an X5WebView and turns navigations to URLs containing "imgUrl=" into file
 * previews. The page's title and URL come either from a parcelable WebParam put under "model" by
 * start, or from separate "url" and "title" extras. initView wires the views, loads the page,
 * installs the navigation callback and registers an RxBus handler that opens a received File if it
 * exists. Back presses walk the web history before finishing, and onDestroy detaches and destroys
 * the web view.
 */
package com.briverel.common.widget.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.https.Params
import com.briverel.base.rxbus.RxBus
import com.briverel.common.R
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel
import com.briverel.common.ui.model.UriInfoModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.getGson
import java.io.File

class WvDownLoadAct : AbsActivity() {
    var mProgressBar: ProgressBar? =null
    var mWebview : X5WebView? = null
    /**
     * Resolved lazily on first use in initView; when there is no "model" extra, a WebParam is
     * built from the "url" and "title" extras, either of which may be null.
     */
    private val param : WebParam by lazy {
        val model = intent.getParcelableExtra<WebParam>("model")
        model.let {
            if(null == model) {
                val url = intent.getStringExtra("url")
                val title = intent.getStringExtra("title")
                val model = WebParam()
                model.title = title
                model.url = url
                return@let model
            }
            model
        }

    }
    override fun getLayoutId() = R.layout.act_wv
    override fun initView(savedInstanceState: Bundle?) {
        mWebview = findViewById(R.id.vWebView)
        mProgressBar = findViewById(R.id.vPbProgress)
        mHeaderLayout.setIvTitle(param.title)

        mWebview?.setWebProgress(findViewById(R.id.vPbProgress))
        // A null url is loaded as an empty string.
        loadUrl(param.url ?: "")
        // The callback always returns true, so X5WebView's shouldOverrideUrlLoading reports every
        // intercepted navigation as handled here.
        mWebview?.setOnLoadUrl{
            if (null != it && it.contains("imgUrl=")) {
                var model: UriInfoModel? = null
                if (!it.isNullOrEmpty()) {
                    val uri = Uri.parse(it)
                    if (null != uri) {
                        val names = uri.queryParameterNames
                        if (!names.isNullOrEmpty()) {
                            // Every non-empty query parameter is copied into Params, and its JSON
                            // is mapped by Gson onto UriInfoModel by key name. For example,
                            // "?imgUrl=a.png&name=a" gives imgUrl "a.png" and name "a".
                            val params = Params()
                            names.forEach { key ->
                                val value = uri.getQueryParameter(key)
                                if (!value.isNullOrEmpty()) params.put(key, value)
                            }
                            val json: String? = params.json
                            if (!json.isNullOrEmpty()) model =
                                try {
                                    getGson().fromJson(json, UriInfoModel::class.java)
                                } catch (e: Exception) {
                                    null
                                }
                        }
                    }
                }
                model?.let {
                    val model = FileModel()
                    model.url = it.imgUrl
                    model.name = it.name
                    PreviewFileAct.start(this, model, mWebview)
                }
                // The web view steps back whether or not a preview was opened.
                mWebview?.goBack()
            }
            true
        }
        setRxBus()
    }



    fun loadUrl(url: String) {
        mWebview?.loadUrl(url)
    }
    private fun setRxBus() {
        // Handles File events posted on the bus under code 69 for this activity; files that no
        // longer exist are ignored.
        RxBus.instance().registerRxBus(this, 69) { file: File ->
            if (file.exists()) {
                CommonUtils.openFile(this, file)
            }
        }
    }
    companion object {
        fun start(ctx: Context, param: WebParam) {
            val intent = Intent(ctx, WvDownLoadAct::class.java)
            intent.putExtra("model", param)
            ctx.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // Pops web history while there is any, and only then closes the activity.
        if (null != mWebview && (mWebview?.canGoBack() == true)) mWebview?.goBack() else finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache is cleared and the view is removed from its parent before destroy. The field
        // is then nulled, so later calls through it become no-ops.
        if (null != mWebview) {
            mWebview?.clearCache(true)
            (mWebview?.parent as ViewGroup).removeView(mWebview)
            mWebview?.removeAllViews()
            mWebview?.destroy()
            mWebview = null
        }
    }
}
