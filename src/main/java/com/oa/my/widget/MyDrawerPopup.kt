/*
 * Shows a side drawer with the logged-in user's avatar, name, signature and working-status icon
 * above a menu list backed by MyAdapter. onCreate wires the views. Tapping the root, the portrait,
 * the signature row or a menu item dismisses the drawer, and the last three then open an activity
 * on ctx. setMyValue fills the header from LoginHelper's user. It runs once in onCreate and again
 * on each RxBus event with code 43, registered against ctx.
 */
package com.oa.my.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.DrawerPopupView
import com.oa.message.R
import com.oa.my.activity.CollectAct
import com.oa.my.activity.ContactUsAct
import com.oa.my.activity.MyPersonInfoAct
import com.oa.my.activity.SettingAct
import com.oa.my.activity.SoftIntroduceAct
import com.oa.my.activity.WorkingStatusAct
import com.oa.my.adapter.MyAdapter
import com.oa.my.utils.WorkingStatusHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.LoginHelper

import zcim.lib.IM
import zcim.lib.imservice.IMClient

class MyDrawerPopup(val ctx: AbsActivity) : DrawerPopupView(ctx) {

    override fun getImplLayoutId() = R.layout.popup_my

    /**
     * Built on first access in onCreate, using the host activity as its context.
     */
    private val mMyAdapter by lazy { MyAdapter(ctx) }

    override fun onCreate() {
        super.onCreate()
        // A tap anywhere on the root layout closes the drawer.
        RxClick.click(findViewById<LinearLayout>(R.id.vLyRoot)) { dismiss() }
        findViewById<RecyclerView>(R.id.vRvMy).layoutManager = LinearLayoutManager(ctx)
        findViewById<RecyclerView>(R.id.vRvMy).adapter = mMyAdapter
        // The drawer is dismissed before routing. Items that are not ItemModel, or whose title
        // matches none of the four cases, only close it.
        mMyAdapter.setOnItemClickListener { view, position, model ->
            dismiss()
            if (model is ItemModel) {
                when (model.title) {
                    "设置" -> SettingAct.start(ctx)
                    "我的收藏" -> CollectAct.start(ctx, 1)
                    "软件介绍" -> SoftIntroduceAct.start(ctx)
                    "联系我们" -> ContactUsAct.start(ctx)
                }
            }
        }
        // Runs after the adapter is attached, so the header is filled as soon as the drawer is
        // created.
        setMyValue()
        RxClick.click(findViewById<ImageView>(R.id.vIvMyPortraitOther)) {
            dismiss()
            MyPersonInfoAct.start(ctx)
        }
        RxClick.click(findViewById<LinearLayout>(R.id.vLySignature)) {
            dismiss()
            WorkingStatusAct.start(ctx)
        }
        // Refresh the user info when it changes
        RxBus.instance().registerRxBus(ctx, 43) {
            setMyValue()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setMyValue() {
        // Without a logged-in user the header views are left unchanged.
        LoginHelper.instance().user?.let {
            // The avatar from the IM contact with the user's id is preferred; the login user's own
            // icon is used only when no contact is found.
            val user = IMClient.getInstance()
                .findContact(IM.getInstance().imServiceConnector, it.idInt)
            if (user != null) {
                GlideHelper.instance().loadCircle(findViewById(R.id.vIvMyPortraitOther), user.avatar)
            } else {
                GlideHelper.instance().loadCircle(findViewById(R.id.vIvMyPortraitOther), it.icon)
            }
            findViewById<TextView>(R.id.vTvUserName).text = it.name
            // A null signature and a literal "无" both show empty text. The "无" value is still
            // passed on to the status icon lookup.
            val signature = it.signature ?: "无"
            if (signature == "无") {
                findViewById<TextView>(R.id.vTvSignature).text = ""
            } else {
                findViewById<TextView>(R.id.vTvSignature).text = it.signature
            }
            // 获取状态 icon
            val workingStatus = WorkingStatusHelper.instance().getIconbyName(signature)
            // The icon is set only when the lookup returns a non-null, non-zero resource id;
            // otherwise setVisible gets -1.
            if (workingStatus != null && workingStatus != 0) {
                BaseUtils.setVisible(findViewById<ImageView>(R.id.vIcon), 1)
                findViewById<ImageView>(R.id.vIcon).setImageResource(workingStatus)
            } else {
                BaseUtils.setVisible(findViewById<ImageView>(R.id.vIcon), -1)
            }
        }
    }

}
