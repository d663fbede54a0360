/*
 * Extends the X5 WebView with configurable settings, callbacks for URL interception and page load,
 * and touch handling that lets horizontal drags stay inside the view. init reads xwebview_web_type
 * (default 1) to pick either the full settings profile or the lighter text profile, and then
 * installs a WebViewClient. When a page finishes, dealPicture can inject image scripts before
 * loadFinishCallback runs. setWebProgress replaces the chrome client with a MyWebClient bound to a
 * progress bar.
 */
package com.briverel.common.widget.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ProgressBar
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.briverel.common.R
import kotlin.math.abs

@SuppressLint("SetJavaScriptEnabled")
open class X5WebView(ctx: Context, attrs: AttributeSet?) :WebView(ctx, attrs){
    constructor(ctx: Context): this(ctx, null)
    /**
     * Its boolean result becomes the result of shouldOverrideUrlLoading; true means the host has
     * taken over the navigation.
     */
    private var onLoadUrlCallback : ((url: String?) -> Boolean)? = null
    fun setOnLoadUrl(onLoadUrlCallback: (url: String?) -> Boolean) {
        this.onLoadUrlCallback = onLoadUrlCallback
    }
    private var loadFinishCallback : (()-> Unit)? = null
    fun setLoadFinish(loadFinishCallback: ()-> Unit) {
        this.loadFinishCallback = loadFinishCallback
    }
    init {
        // The typed array is recycled right after reading, because it must not be used once
        // released.
        val typeArray = ctx.obtainStyledAttributes(attrs, R.styleable.xwebview)
        val type = typeArray.getInteger(R.styleable.xwebview_web_type, 1)
        typeArray.recycle()
        when(type){
            1 -> setCustomerWebView()
            else -> setTextWebView()
        }
         
        webViewClient = object :WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) : Boolean {
                // With no callback set, bln is null and the superclass decides instead.
                val bln = onLoadUrlCallback?.invoke(url)
                return bln ?: super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // The image scripts are injected before loadFinishCallback, so the callback sees
                // the page after they were queued.
                dealPicture()
                loadFinishCallback?.invoke()
            }
        }
    }
    /**
     * Replaces any existing chrome client each time it is called.
     */
    fun setWebProgress(vProgressBar: ProgressBar?) {
        webChromeClient = MyWebClient(vProgressBar)
    }
    /**
     * Full profile used when web_type is 1: JavaScript, file access, DOM storage, geolocation and
     * multiple windows are on, and page loads bypass the cache.
     */
    fun setCustomerWebView() {
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
        settings.allowFileAccess = true //设置可以访问文件
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
        settings.useWideViewPort = true //将图片调整到适合webview的大小和满屏缩放
        settings.setSupportMultipleWindows(true) //多窗口
        settings.setAppCacheEnabled(true)//开启缓存机制
        settings.domStorageEnabled = true //开启本地Dom storage功能
        settings.setGeolocationEnabled(true)//开启定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE)//设置最大缓存
        settings.pluginState = WebSettings.PluginState.ON_DEMAND //设置插件状态
        //设置编码
        settings.defaultTextEncodingName = "UTF-8"
        settings.loadWithOverviewMode = true //自适应大小
        settings.cacheMode =  WebSettings.LOAD_NO_CACHE
        settings.saveFormData = false
        settings.setLoadsImagesAutomatically(true)
        settings.setBuiltInZoomControls(false)
        settings.setSupportZoom(false)
        settings.mixedContentMode = 0 //允许混合内容
        settings.blockNetworkImage = false
        settings.defaultTextEncodingName = "UTF-8"
    }

    /**
     * Lighter profile for any web_type other than 1. With wide viewport off, content is laid out
     * at the view's own width.
     */
    fun setTextWebView() {
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.javaScriptEnabled = true
        settings.setSupportZoom(false)
        settings.setAppCacheMaxSize(Long.MAX_VALUE)
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        settings.defaultTextEncodingName = "UTF-8"   //设置编码格式
        settings.useWideViewPort = false
    }

    /**
     * The previous and latest touch positions, used to classify each move as mostly horizontal or
     * mostly vertical.
     */
    var oldX =  0f
    var oldY =  0f
    var newX =  0f
    var newY =  0f
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Every event first stops the grandparent from intercepting, so the web view keeps the
        // gesture by default.
        parent.parent.requestDisallowInterceptTouchEvent(true)
        when(ev.action){
            MotionEvent.ACTION_DOWN ->{
                newX = ev.x
                newY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                oldX = newX
                oldY = newY
                newX = ev.x
                newY = ev.y
                // Vertical-dominant moves hand interception back to the grandparent. For example,
                // a step of 10 horizontally and 20 vertically gives 17.3 < 20, so the grandparent
                // may take over. A step of 10 horizontally and 15 vertically gives 17.3 > 15, so
                // the web view keeps the gesture.
                if (1.73 * abs(oldX - newX) < abs(oldY - newY)) {
                    parent.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
       return super.onTouchEvent(ev)
    }
    /**
     * Checked by dealPicture after each page finishes; setDeal turns the image scripts on.
     */
    private var isDeal = false //默认不处理

    /**
     * A null text renders an empty body.
     */
    fun loadHtml(text: String?) {
        loadData("<html><body>${text ?: ""}</body></html>")
    }
    fun setDeal(isDeal: Boolean) {
        this.isDeal = isDeal
    }

    /**
     * Both overloads treat the string as HTML content rather than a URL to fetch, with no base URL
     * or history URL.
     */
    fun loadData(activity: Activity?, url: String?) {
        loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
    }

    fun loadData(url: String?) {
        loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
    }

    /**
     * The first script caps every image at full width with proportional height. The second
     * collects all image sources and makes each click call window.imagelistner.openImage with the
     * clicked source and that list. That call works only if the page exposes an object under that
     * name.
     */
    private fun dealPicture() {
        if (!isDeal) return
        loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++)  {" +
                        "var img = objs[i];       " +
                        "img.style.maxWidth = '100%'; img.style.height = 'auto';" +
                    "  }" +
                "})()")
        //注入js让用户点击图片查看大图
        loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                " var array=new Array(); " +
                " for(var j=0;j<objs.length;j++){" +
                " array[j]=objs[j].src;" +
                " }" +
                "for(var i=0;i<objs.length;i++)" +
                "  {" +
                "    objs[i].onclick=function()" +
                "      {" +
                "          window.imagelistner.openImage(this.src,array);" +
                "      }" +
                "  }" +
                "})()")
    }

}
