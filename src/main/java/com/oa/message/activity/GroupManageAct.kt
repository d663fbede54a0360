/*
 * Runs the group management screen: three switches for managePower, atPower and joinCheck, links
 * to the add-manager and member screens, and a dismiss-group action. request copies the current
 * values from IMGroupManager into the switches once, at start. Each switch click shows the loading
 * dialog and sends the switch's isOn state as 1 or 0 to the matching IMGroupManager call. The
 * shared callBack then closes the dialog. Dismissing goes through a BottomDialog confirmation, and
 * any post on RxBus code 11 closes the screen.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.widget.dialog.BottomDialog
import kotlinx.android.synthetic.main.act_group_manage.*
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.imservice.manager.IMSessionManager

class GroupManageAct:AbsActivity() {

    companion object{
        fun start(act:AbsActivity,sessionKey:String?){
            val intent = Intent(act,GroupManageAct::class.java)
                .apply {
                    // A null key is stored as "". That parses to groupId -1, since substringAfter
                    // returns the whole string when "_" is missing and "" is not a number.
                    putExtra("sessionKey",sessionKey?:"")
                }
            act.startActivity(intent)
        }
    }
    private val sessionKey:String? by lazy { intent.getStringExtra("sessionKey")}
    // Group id is the part of the session key after "_", -1 when it can't be parsed
    private val groupId: Int by lazy {  sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1 }
    override fun getLayoutId(): Int = R.layout.act_group_manage
    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("群管理")
        // All six controls go through the one onClick, which tells them apart by comparing the
        // view instance.
        RxClick.click(this,vLyAddMemberManage){onClick(it)}
        RxClick.click(this,vLyTransGrouper){onClick(it)}
        RxClick.click(this,vTvDismiss){onClick(it)}
        vLyOnly.setOnSwichClickListener {onClick(it)}
        vLyOnlyAt.setOnSwichClickListener {onClick(it)}
        vLyExamin.setOnSwichClickListener {onClick(it)}
        request()
        setRxBus()
    }

    override fun request() {
        val entity = IMGroupManager.instance().findGroup(groupId)
        entity?.run {
            vLyOnly.setOn(managePower==1)
            vLyOnlyAt.setOn(atPower==1)
            vLyExamin.setOn(joinCheck==1)
            // groupType 2 is the only case that touches vTvDismiss here, passing -1 to
            // BaseUtils.setVisible.
            if(groupType==2){
                BaseUtils.setVisible(vTvDismiss,-1)
            }
        }

    }

    /**
     * Success and failure both only close the loading dialog via runOnUiThread; neither one resets
     * the switch or reloads the group.
     */
    private fun callBack(type:Int) = object : ReqCallBack<String> {
        override fun onSuccess(model: String?) {
            runOnUiThread { dismiss() }
        }

        override fun onFaild() {
            runOnUiThread { dismiss() }
        }
    }

    private fun onClick(view:View){
        if(view==vLyAddMemberManage){
            AddGroupManagerAct.start(this,sessionKey)
        }else if(view==vLyTransGrouper){
            GroupMemberAct.start(this,sessionKey,2)
        }else if(view==vLyOnly){
            show()
            IMGroupManager.instance().manageGroupInfo(groupId,if(vLyOnly.isOn()) 1 else 0,callBack(0))
        }else if(view==vLyOnlyAt){
            show()
            IMGroupManager.instance().aitGroupInfo(groupId,if(vLyOnlyAt.isOn()) 1 else 0,callBack(1))
        }else if(view==vLyExamin){
            show()
            IMGroupManager.instance().checkGroupInfo(groupId,if(vLyExamin.isOn()) 1 else 0,callBack(2))
        }else if(view==vTvDismiss){
            // The dialog has a single item, so any item click starts the dismissal; its title
            // warns that chat history and files go with the group.
            BottomDialog().setDatas(arrayOf("解散该群"))
                .setTitle("解散该群后，群内聊天记录及文件也将被删除")
                .setonItemClickListener { view, position, text ->
                    show()
                    IMGroupManager.instance().dismissGroup(groupId,object : ReqCallBack<String> {
                        override fun onSuccess(model: String?) {
                            runOnUiThread {
                                // On success the group's session goes (RxBus 42 redraws the list), the
                                // loading dialog stays open, and the result is posted on RxBus code
                                // 10001 with value 1.
                                IMSessionManager.instance().removeSessionInfo(sessionKey)
                                RxBus.instance().post(42, 1)
                                RxBus.instance().post(10001,1)
                            }
                        }

                        override fun onFaild() {
                            runOnUiThread {
                                // On failure the group and its session stay, a toast reports it,
                                // and the loading dialog is closed.
                                ToastUtils.showToast("操作失败")
                                dismiss()
                            }
                        }

                    })
                }.show(supportFragmentManager,"8")
        }
    }

    private fun setRxBus(){
        // Any post on code 11 finishes this screen, whatever its value.
        RxBus.instance().registerRxBus(this, 11) { params ->
            finish()
        }
    }






}
