/*
 * Reads its WebParam from the launching intent and loads the url into the layout's web view, with
 * the progress bar attached. When the activity is destroyed, it tears that web view down. start is
 * shared with subclasses so that they receive the same extra under the same key.
 */
package com.briverel.common.widget.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.R

/**
 * A web page in the app: the param's url in the X5 web view, its title in the header; back goes
 * back in the page's history first.
 */
open class WebViewAct : AbsActivity() {
    companion object {
        fun startAct(ctx: Context, param: WebParam) {
            start(ctx, param, WebViewAct::class.java)
        }

        internal fun start(ctx: Context, param: WebParam, cls: Class<out WebViewAct>) {
            val intent = Intent(ctx, cls)
            intent.putExtra("model", param)
            // Starting an activity from a context that is not an activity, such as the
            // application, needs a new task.
            if (ctx !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }

    /**
     * Lazy, so the intent is read on first use. A missing extra gives an empty WebParam, whose
     * null title and url become empty strings below.
     */
    protected val param: WebParam by lazy { intent.getParcelableExtra<WebParam>("model") ?: WebParam() }
    protected var mWebView: X5WebView? = null

    override fun getLayoutId(): Int = R.layout.act_wv

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle(param.title ?: "")
        mWebView = findViewById(R.id.vWebView)
        mWebView?.setWebProgress(findViewById(R.id.vPbProgress))
        mWebView?.loadUrl(param.url ?: "")
    }

    override fun onBackPressed() {
        // With no page history, or before initView has found the view, back closes the activity.
        if (mWebView?.canGoBack() == true) mWebView?.goBack() else finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is taken out of its parent and emptied before destroy, so the window no
        // longer holds it; the field is then cleared.
        mWebView?.let {
            it.clearCache(true)
            (it.parent as? ViewGroup)?.removeView(it)
            it.removeAllViews()
            it.destroy()
        }
        mWebView = null
    }
}
