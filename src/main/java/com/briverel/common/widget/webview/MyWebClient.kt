/*
 * Copies a page's load progress onto an optional progress bar, hiding the bar through BaseUtils
 * once progress reaches 100 and showing it at any other value; with a null bar, progress updates
 * do nothing.
 */
package com.briverel.common.widget.webview

import android.widget.ProgressBar

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.briverel.base.utils.BaseUtils

class MyWebClient(val vProgressBar: ProgressBar?) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        vProgressBar?.apply {
            progress = newProgress
            if (newProgress != 100)
                BaseUtils.setVisible(this, 1)
            else
                BaseUtils.setVisible(this, -1)
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
    }
}
