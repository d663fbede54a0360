/*
 * Shows a group's avatar, name and description, looked up from IMGroupManager by the id taken from
 * the session key, and opens GroupNameAlterAct to edit the name or description. setValue draws
 * everything and decides, through hideEnter, whether the two rows can be entered. It runs once
 * from initView through request, and again whenever a GROUP_INFO_UPDATED GroupEvent arrives over
 * EventBus. RxBus code 9 refreshes a single field instead. The EventBus registration made in
 * initView is released in onDestroy.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.GlideHelper
import com.briverel.common.utils.LoginHelper
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.act_group_autar_dec.*
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.manager.IMGroupManager

class GroupAvatarDecAct:AbsActivity() {

    companion object{
        fun start(act: AbsActivity,sessionKey:String?){
            val intent = Intent(act, GroupAvatarDecAct::class.java)
                .apply {
                    putExtra( "sessionKey",sessionKey)
                }
            act.startActivity(intent)
        }
    }

    private val sessionKey:String? by lazy { intent.getStringExtra( "sessionKey")}
    // Group id is the part of the session key after "_", -1 when it can't be parsed
    private val groupId: Int by lazy {  sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1 }

    override fun getLayoutId(): Int = R.layout.act_group_autar_dec

    /**
     * Only setValue sets these, and only when managePower is 1; otherwise they keep their last
     * value.
     */
    var isGrouper = false
    var isManager = false

    override fun initView(savedInstanceState: Bundle?) {
        // registerSticky also hands over any sticky GroupEvent already posted, so a pending
        // GROUP_INFO_UPDATED runs setValue right away. The check avoids a second registration if
        // initView runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this)
        mHeaderLayout?.setIvTitle("群设置")
        RxClick.click(this,vLyGroupName){
            if(vLyGroupName.isEnter())
                GroupNameAlterAct.start(this@GroupAvatarDecAct,vLyGroupName.getContent(),sessionKey)
        }
        RxClick.click(this,vLyGroupDec){
            if(vLyGroupDec.isEnter())
                // The extra argument 1 is the only difference from the name row's call.
                GroupNameAlterAct.start(this@GroupAvatarDecAct,vTvDec.text.toString(),sessionKey,1)
        }
        vLyHeader.hideEnter()
        request()
        setRxBus()
    }



    override fun request() {
        setValue()
    }

    fun setValue(){
        val user = LoginHelper.instance().user
        val entity = IMGroupManager.instance().findGroup(groupId)
        // If findGroup returns no group (for example for groupId -1), every view is left as it is.
        entity?.run {
            GlideHelper.instance().loadCircle(vIvGroupPortrait,entity.avatar)
            vLyGroupName.setContent(mainName)
            if(!groupDec.isNullOrEmpty()){
                vTvDec.text = entity.groupDec
            }
            // With managePower 1, only the owner or a listed manager gets hideEnter(false) on both
            // rows; with any other value every user does. Example: grouperId 12 becomes "12" and
            // matches user id "12", and groupManagerIds "3,7" makes user "7" a manager.
            if(managePower==1){
                isGrouper = "$grouperId"==user?.id
                isManager = groupManagerIds.split(",").contains(user?.id)
                if(isGrouper || isManager){
                    vLyGroupName.hideEnter(false)
                    vLyGroupDec.hideEnter(false)
                }else{
                    vLyGroupName.hideEnter()
                    vLyGroupDec.hideEnter()
                }
            }else{
                vLyGroupName.hideEnter(false)
                vLyGroupDec.hideEnter(false)
            }
        }
    }

    fun onEventMainThread(params: GroupEvent) {
        if (params.event == GroupEvent.Event.GROUP_INFO_UPDATED) {
            setValue()
        }
    }


    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun setRxBus() {
        // Code 9 reloads the group and updates one field: 0 redraws the name, and any other value,
        // null included, redraws the description.
        RxBus.instance().registerRxBus(this, 9) { params ->
            val entity = IMGroupManager.instance().findGroup(groupId)
            if (params !=null && params == 0) {
                vLyGroupName.setContent(entity?.mainName)
            } else {
                vTvDec.text = entity?.groupDec
            }
        }
    }


}
