/*
 * Banner that reports the chat connection state, showing either a network-down notice or a notice
 * that a desktop client is logged in. Two flags record these states, and setStatus redraws the
 * banner from them with disconnection taking priority over the desktop login. Tapping the banner
 * opens the desktop login screen while that flag is set. Otherwise it tries to log in again when
 * the network is reachable, or shows a toast when it is not.
 */
package com.oa.message.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oa.message.R
import com.oa.message.activity.PCLoginAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import kotlinx.android.synthetic.main.layout_msg_status.view.*
import zcim.lib.imservice.manager.IMLoginManager
import zcim.lib.utils.NetworkUtil

class MsgStatusLayout : LinearLayout {
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.layout_msg_status, this, true)
    }

    constructor(ctx: Context) : this(ctx, null)

    private var isDisconnected = false

    private var isLoginPC = false

    /**
     * Needs an AbsActivity because the click is bound through it and it is used to start
     * PCLoginAct.
     */
    fun setOnClick(ctx: AbsActivity) {
        RxClick.click(ctx, vLyItem, {
            if (isLoginPC) {
                PCLoginAct.start(ctx)
            } else {
                if (NetworkUtil.isNetWorkAvalible(ctx)) {
                    IMLoginManager.instance().relogin()
                } else {
                    ToastUtils.showToast(BaseUtils.getString(R.string.no_network_toast))
                }
            }
        })
    }

    fun connected() {
        isDisconnected = false
        BaseUtils.setVisible(this, -1)
    }

    fun disconnected() {
        isDisconnected = true
        BaseUtils.setVisible(this, 1)

        vIvIcon.setImageResource(R.drawable.tt_msg_tip)
        vLyItem.setBackgroundColor(BaseUtils.getColor(R.color.cl_FFEAEA))
        vTvMsgStatus.text = "当前网络未连接，请检查你的网络设置"
    }

    /**
     * disconnected and loginPC write the same icon, background and text, so the last call wins;
     * setStatus reapplies them in priority order.
     */
    fun loginPC() {
        isLoginPC = true
        BaseUtils.setVisible(this, 1)

        vIvIcon.setImageResource(R.drawable.icon_msg_company_login)
        vLyItem.setBackgroundColor(BaseUtils.getColor(R.color.white))
        vTvMsgStatus.text = "电脑端已登录"
    }

    /**
     * Re-renders through setStatus, so a disconnection that is still set shows its notice again.
     */
    fun quitPC() {
        isLoginPC = false
        setStatus()
    }


    fun setStatus() {
        if (isDisconnected) {
            disconnected()
        } else if (isLoginPC) {
            loginPC()
        } else {
            BaseUtils.setVisible(this, -1)
        }
    }

}
