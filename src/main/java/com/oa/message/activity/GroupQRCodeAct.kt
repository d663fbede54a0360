/*
 * Shows a chat group's avatar, name, member count and a generated QR code, and lets the user save
 * or forward a screenshot of that card. The group id comes from the session key extra passed
 * through start. setValue reads the group from IMGroupManager and builds the QR image on a
 * background thread from a JSON-serialized QRModel. The activity registers with EventBus in
 * initView and unregisters in onDestroy, and GROUP_INFO_UPDATED events rerun setValue so the card
 * stays current.
 */
package com.oa.message.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.oa.message.R
import com.oa.message.model.QRModel
import com.yzq.zxinglibrary.ZxingHelper
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.utils.ScreenshotUtils
import de.greenrobot.event.EventBus
import java.io.File
import kotlinx.android.synthetic.main.act_group_qrcode.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.manager.IMGroupManager

class GroupQRCodeAct : AbsActivity() {

    companion object {
        fun start(act: AbsActivity, sessionKey: String?) {
            act.startActivity(Intent(act, GroupQRCodeAct::class.java).apply {
                putExtra("sessionKey", sessionKey)
            })
        }
    }

    private val sessionKey: String? by lazy { intent.getStringExtra("sessionKey") }
    /**
     * Takes the text after the first underscore as the id; e.g. "2_15" gives 15, while a null key
     * or a non-numeric tail gives -1.
     */
    val groupId by lazy { sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1 }

    override fun getLayoutId(): Int {
        return R.layout.act_group_qrcode
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("群二维码")
        setBarColor(R.color.colorBgTheme)
        mHeaderLayout?.setBgColor(R.color.colorBgTheme)

        // The guard keeps a repeated initView from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Sticky registration also delivers the most recently posted sticky GroupEvent right
            // away through onEventMainThread.
            EventBus.getDefault().registerSticky(this)
        }

        RxClick.click(this, vTvRepeat) { onclick(it) }
        RxClick.click(this, vTvSave) { onclick(it) }

        setValue()
    }

    var QRBitmap: Bitmap? = null

    private fun onclick(view: View) {
        if (view == vTvRepeat) {
            doAsync {
                // The file is named after the displayed group name, so saving twice for the same
                // group writes to the same path.
                val fileName = vTvGroupName.text.toString() + ".png"
                ScreenshotUtils.saveImage(mCvServicePerson, File(Config.path_pic, fileName)).apply {
                    uiThread {
                        // Forwarding happens only when the screenshot file exists after saving.
                        if (exists()) {
                            val filePath = path
                            repeatMsg(filePath)
                        }
                    }
                }
            }
        } else if (view == vTvSave) {
            doAsync {
                ScreenshotUtils.saveImage(mCvServicePerson, File(Config.path_pic, vTvGroupName.text.toString() + ".png")).apply {
                    uiThread {
                        if (exists()) {
                            ToastUtils.showToast("保存成功")
                        } else {
                            ToastUtils.showToast("保存失败")
                        }
                    }
                }
            }
        }
    }

    /**
     * 转发消息
     */
    fun repeatMsg(filePath: String) {
        val collectModel = CollectModel()
        collectModel.msgType = 6
        collectModel.path = filePath
        MessageRepeatAct.start(this, collectModel)
    }

    /**
     * Other GroupEvent types are ignored; only info updates redraw the card.
     */
    fun onEventMainThread(event: GroupEvent) {
        if (event.event == GroupEvent.Event.GROUP_INFO_UPDATED) {
            setValue()
        }
    }

    fun setValue() {
        val entity = IMGroupManager.instance().findGroup(groupId)
        GlideHelper.instance().loadCircle(vIvGroupPortrait, entity.avatar)
        vTvGroupName.text = entity.mainName
        // A null member list shows as "0人".
        val count = entity.getlistGroupMemberIds()?.size?.toString() ?: "0"
        vTvGroupDec.text = count + "人"
        // Encoding runs on a background thread, and the bitmap reaches the view only inside
        // uiThread.
        doAsync {
            QRModel().apply {
                invite_id = LoginHelper.instance().user.idInt
                group_icon = entity.avatar
                group_id = groupId
                group_name = entity.mainName
                group_member_count = count
                owner = "OASystem"
            }.let { Gson().toJson(it) }.let {
                // Width and height both come from the x200 dimension, giving a square bitmap.
                ZxingHelper.create(this@GroupQRCodeAct, it, BaseUtils.getDimen(R.dimen.x200), BaseUtils.getDimen(R.dimen.x200), 0)
            }.let { bitmap ->
                uiThread {
                    // QRBitmap holds the latest bitmap, and each setValue call replaces it.
                    QRBitmap = bitmap
                    vIvQRCode.setImageBitmap(bitmap)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
