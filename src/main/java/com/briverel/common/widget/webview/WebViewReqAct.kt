/*
 * Shows a signing page in an X5WebView. start puts type, id and title into the intent. initView
 * sets the title, the progress bar and a URL check, then request asks the view model for the page.
 * setObserve loads each URL the view model publishes. A matching URL closes the screen with a
 * toast, and a failure replaces the content with a message layout.
 */
package com.briverel.common.widget.webview

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.ToastUtils
import com.briverel.common.R
import com.briverel.common.ui.viewmodel.CommonViewModel

class WebViewReqAct : BaseActivity<CommonViewModel>() {

    /**
     * Read from the intent on first use; an absent extra counts as 1, the only type that sends a
     * request.
     */
    private val type by lazy {
        intent.getIntExtra("type", 1)
    }

    private val id by lazy {
        intent.getStringExtra("id")
    }

    private val title by lazy {
        intent.getStringExtra("title")
    }

    override fun getViewModel(): CommonViewModel =
        LViewModelProviders(CommonViewModel::class.java) as CommonViewModel

    override fun getLayoutId(): Int {
        return R.layout.act_wv
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle(title)
        findViewById<X5WebView>(R.id.vWebView).setWebProgress(findViewById(R.id.vPbProgress))
        findViewById<X5WebView>(R.id.vWebView).setOnLoadUrl {
            // Every loaded URL is checked, and the callback returns false whether or not it
            // matched.
            if (it?.contains("https://buy.shop.example") == true) {
                ToastUtils.showToast("签署成功")
                finish()
            }
            return@setOnLoadUrl false
        }
        setUiLoadLayout()
        request()
    }

    override fun request() {
        if (type == 1) {
            mViewModel?.firstSign(id)
        }
    }

    override fun onFailed(code: Int, msg: String) {
        // The message goes into the replacement layout, not to the base class.
        super.onFailed(code)
        setUiLoadSelfLayout(R.layout.layout_delete, msg)
    }

    override fun setObserve() {
        observe(mViewModel?.urlInfo) {
            findViewById<X5WebView>(R.id.vWebView).loadUrl(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cache and detaches the web view from its parent before destroying it.
        if (null != findViewById<X5WebView>(R.id.vWebView)) {
            findViewById<X5WebView>(R.id.vWebView)?.clearCache(true)
            val vWebView = findViewById<X5WebView>(R.id.vWebView)
            (vWebView?.parent as ViewGroup).removeView(findViewById<X5WebView>(R.id.vWebView))
            findViewById<X5WebView>(R.id.vWebView)?.removeAllViews()
            findViewById<X5WebView>(R.id.vWebView)?.destroy()
        }
    }

    companion object {
        fun start(
            context: AbsActivity,
            type: Int,
            id: String?,
            title: String?
        ) {
            val intent = Intent(context, WebViewReqAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
