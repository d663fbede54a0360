/*
 * Adds nothing to WebViewAct; start launches this class through WebViewAct.start, so the same
 * param extra arrives.
 */
package com.briverel.common.widget.webview

import android.content.Context

/**
 * A link opened from a message, a news item or the settings: the same page as WebViewAct.
 */
class BrowserAct : WebViewAct() {
    companion object {
        fun start(ctx: Context, param: WebParam) {
            WebViewAct.start(ctx, param, BrowserAct::class.java)
        }
    }
}
