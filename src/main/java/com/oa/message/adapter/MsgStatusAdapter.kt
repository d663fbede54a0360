/*
 * Shows one status banner whose look depends on two flags set by the host screen: the login state
 * and whether a PC session is online. Each setter stores its flag and then calls refreshItem, so
 * the banner can be rebound with the new state. The listener passed to setOnClickListener is only
 * invoked from the not-logged-in banner.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.PCLoginAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils

class MsgStatusAdapter(val act: AbsActivity) : BaseAdapter<String>() {

    init {
        showItem()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_msg_status
    }

    private var isOnline = false
    var isLogin = false
    private var click: View.OnClickListener? = null

    fun setOnClickListener(click: View.OnClickListener) {
        this.click = click
    }

    fun setOnlinePC(isOnline: Boolean) {
        this.isOnline = isOnline

        refreshItem()
    }

    fun setLoginSuc(isLogin: Boolean) {
        this.isLogin = isLogin

        refreshItem()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvMsgStatus = holder.getView<TextView>(R.id.vTvMsgStatus)
        val vLyStatus = holder.getView<LinearLayout>(R.id.vLyStatus)

        // There are three outcomes. Logged in with a PC online gives a white banner that opens
        // PCLoginAct. Logged in without a PC passes -1 to setVisible. Not logged in gives the
        // network warning banner on the cl_FFEAEA background.
        if (isLogin) {
            if (isOnline) {
                BaseUtils.setVisible(vLyStatus, 1)

                vIvIcon.setImageResource(R.drawable.icon_msg_company_login)
                BaseUtils.setBgColor(vLyStatus, R.color.white)

                vTvMsgStatus.text = "电脑端已登录"
                vLyStatus.setOnClickListener { PCLoginAct.start(act) }
            } else {
                BaseUtils.setVisible(vLyStatus, -1)
            }
        } else {
            BaseUtils.setVisible(vLyStatus, 1)

            vIvIcon.setImageResource(R.drawable.tt_msg_tip)
            BaseUtils.setBgColor(vLyStatus, R.color.cl_FFEAEA)

            vTvMsgStatus.text = "当前网络未连接，请检查你的网络设置"

            vLyStatus.setOnClickListener { v ->
                if (!isLogin) {
                    vTvMsgStatus.text = "连接中..."

                    click?.onClick(v)
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {

    }
}
