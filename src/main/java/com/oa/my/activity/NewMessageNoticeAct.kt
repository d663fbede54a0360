/*
 * Lets the user turn new-message notifications and the prompt sound on or off. Each switch saves
 * its state in CacheHelper's value store as 1 for on and 0 for off, under "push" and "voice". When
 * the screen opens, each switch is set from the saved value, and a missing key counts as on. The
 * screen also highlights one phrase in the help text. One button opens a guide image chosen by
 * device brand in BrowserAct, and another opens system settings through XXPermissions.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.oa.my.viewmodel.MyPersonInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.utils.SystemUtils
import com.briverel.common.widget.textview.TextSpan
import com.briverel.common.widget.webview.BrowserAct
import com.briverel.common.widget.webview.WebParam
import kotlinx.android.synthetic.main.act_new_message_notice.*

//新消息通知
class NewMessageNoticeAct : BaseActivity<MyPersonInfoViewModel>() {

    companion object {

        /**
         * Passes no extras, so the screen's state comes only from the cache.
         */
        fun start(context: AbsActivity) {
            val intent = Intent(context, NewMessageNoticeAct::class.java)
            context.startActivity(intent)
        }

    }

    override fun getViewModel(): MyPersonInfoViewModel {
        return LViewModelProviders(MyPersonInfoViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_new_message_notice
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("新消息通知")

        // The click listener is attached before the cached state is applied below, and it reads
        // the switch's new state with isOn().
        vLyPromptVoice.setOnSwichClickListener {
            //保存提示音开关状态
            if (vLyPromptVoice.isOn()) {
                CacheHelper.getVal().putInt("voice", 1)
            } else {
                CacheHelper.getVal().putInt("voice", 0)
            }
        }

        vLyNewMsgNotice.setOnSwichClickListener {
            //保存新消息通知开关状态
            if (vLyNewMsgNotice.isOn()) {
                CacheHelper.getVal().putInt("push", 1)
            } else {
                CacheHelper.getVal().putInt("push", 0)
            }
        }

        // On a fresh install "push" is absent, so getInt returns the default 1 and the switch
        // opens; only a saved 0 closes it.
        if (CacheHelper.getVal().getInt("push", 1) == 1) {
            vLyNewMsgNotice.open()
        } else {
            vLyNewMsgNotice.close()
        }

        // If "voice" was never saved, it is on, as OAApp's sound check reads it.
        if (CacheHelper.getVal().getInt("voice", 1) == 1) {
            vLyPromptVoice.open()
        } else {
            vLyPromptVoice.close()
        }


        // Only the quoted button name gets the colour, so the help text points to the button label
        // below.
        TextSpan(vTvContent,"若已开启接收新消息通知，但仍未在息屏状态下收到消息推送，请点击下方“前往设置消息通知”按钮，按操作指引设置开")
            .setTextSpanColor("前往设置消息通知", R.color.cl_161722)
            .text()


        RxClick.click(vTvOption) {
            // Holds the default guide, kept for any brand string that no branch below matches.
            var url =
                "https://oss.company.example/oa/M00/00/03/CgACAmIy6FmAeFpIAAI9uGU8m0Y676.jpg"

            // Brand values are compared as exact lowercase strings, so any other spelling falls
            // back to the default URL; the last branch sets the same address as the default.
            when (SystemUtils.getDeviceBrand()) {
                "vivo" -> {
                    url =
                        "https://oss.company.example/oa/M00/00/03/CgACAmIy6K2AOwDgAAHrUz-re2s363.jpg"
                }
                "huawei", "honor" -> {
                    url =
                        "https://oss.company.example/oa/M00/00/03/CgACAmIy6IqAE0YdAAUjUpL_OAM635.jpg"
                }
                "oneplus", "oppo" -> {
                    url =
                        "https://oss.company.example/oa/M00/00/03/CgACAmIy6JyAbcfVAAHLEbG60XY773.jpg"
                }
                "redmi", "xiaomi" -> {
                    url =
                        "https://oss.company.example/oa/M00/00/03/CgACAmIy6FmAeFpIAAI9uGU8m0Y676.jpg"
                }
            }
            val param = WebParam()
            param.setTitle("开启息屏新消息推送操作指引")
            param.setUrl(url)
            BrowserAct.start(this, param)
        }

        RxClick.click(vTvSetting) {
            XXPermissions.startSetting(this, listOf<String>("android.permission.NOTIFICATION_SERVICE"))
        }
    }

    // Nothing is observed, since this screen only reads and writes local cache values.
    override fun setObserve() {

    }
}
