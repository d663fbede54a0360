/*
 * Shows a centered consent dialog whose body text holds two tappable phrases, each opening an
 * in-app web page, plus cancel and OK buttons. Callers set a listener with setItemClick before
 * showing it; the buttons pass 1 for cancel or 2 for OK, then dismiss.
 */
package com.briverel.oas.widget

import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.briverel.base.base.activity.RxActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.textview.TextSpan
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewAct
import com.briverel.oas.R

class ReminderPopup(val ctx: RxActivity) : CenterPopupView(ctx) {
    /**
     * Null until setItemClick is called, so the buttons then only dismiss.
     */
    private var onclick: ((Int) -> Unit)? = null
    /**
     * Returns this so the call can be chained.
     */
    fun setItemClick(onclick: (Int) -> Unit): ReminderPopup {
        this.onclick = onclick
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // Clickable spans only receive taps once this movement method is set.
        findViewById<TextView>(R.id.vTvContent).movementMethod = LinkMovementMethod.getInstance()
        // Each setClickableSpan label must appear verbatim in this text to be linked.
        TextSpan(
            findViewById(R.id.vTvContent),
            "感谢您信任并使用示例OA。\n我们非常重视您的个人信息和隐私保护！\n您可以通过《用户协议》和《隐私政策》了解我们为您提供的服务，以及我们收集、使用个人信息的范围、方式和目的。\n请您仔细阅读并充分理解前述协议和以下特别说明，在点击“同意”后开始使用：\n" +
                "1、为向您提供交易、服务等相关功能或服务，我们会收集、使用您的必要信息；\n" +
                "2、未经您的同意，我们不会从第三方获取、共享或对外提供您的个人信息；\n" +
                "3、您可以查询、更正、删除您的个人信息、我们提供账户注销途径；\n" +
                "4、摄像头、麦克风、相册等敏感权限均不会默认开启，只有经过您明示授权的前提下才会为实现某项功能或服务时使用"
        ).setClickableSpan("《用户协议》", R.color.black, false, {
            val param = WebParam()
            // The tapped phrase becomes the page title.
            param.setTitle(it)
            param.setUrl("https://oa.example/mobile/#/agreement")
            WebViewAct.startAct(ctx, param)
        }).setClickableSpan("《隐私政策》", R.color.black, false, {
            val param = WebParam()
            param.setTitle(it)
            param.setUrl("https://oa.example/mobile/#/private")
            WebViewAct.startAct(ctx, param)
        }).text()

        RxClick.click(findViewById<TextView>(R.id.vTvCancel)) {
            onclick?.invoke(1)
            dismiss()
        }
        RxClick.click(findViewById<TextView>(R.id.vTvOk)) {
            onclick?.invoke(2)
            dismiss()
        }
    }

    /**
     * This layout must contain vTvContent, vTvCancel and vTvOk, which onCreate looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.popup_reminder
    }
}
