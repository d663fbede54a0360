/*
 * Callback interface with one method that receives a string tag when JavaScript calls into the
 * app.
 */
package com.briverel.common.widget.webview.utils;

/**
 * desc   : //JS调用Android 通用的接口回调
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
