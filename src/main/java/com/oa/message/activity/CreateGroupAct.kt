/*
 * Builds the screen for creating a group chat. The member list comes from three sources in order:
 * the logged-in user, an optional starting contact taken from GroupUserManager, and the users
 * already picked there. Up to four of them are shown in the adapter. Pressing create shows a
 * toast, forwards a single peer over RxBus event 7, or asks IMClient to create a temporary group
 * and shows a busy state until a GroupEvent arrives. EventBus registration in initView is paired
 * with unregistration in onDestroy. RxBus event 6 with value 1 redraws the members.
 */
package com.oa.message.activity

import android.os.Bundle
import android.view.View

import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.R
import com.oa.message.adapter.OptionGroupMemberAdapter
import com.oa.message.utils.GroupUserManager
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.act_create_group.*

import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.manager.IMContactManager

/**
 * 创建群
 */
class CreateGroupAct : AbsActivity() {

    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(android.content.Intent(act, CreateGroupAct::class.java))
        }
    }

    private val mOptionGroupMemberAdapter by lazy { OptionGroupMemberAdapter() }

    private val imServiceConnector by lazy { IM.getInstance().imServiceConnector }
    private val loginUser by lazy { IMClient.getInstance().getLoginInfo(imServiceConnector) }
    /**
     * Read once on first use. Later changes to the start id in GroupUserManager are not seen by
     * this screen.
     */
    private val startId by lazy { GroupUserManager.instance().getStartId() }

    override fun getLayoutId(): Int {
        return R.layout.act_create_group
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("")
        EventBus.getDefault().register(this)
        vLyGroupName.setMaxLength(20)
        vRvMember.addAdapter(mOptionGroupMemberAdapter)
        vRvMember.setAdapter()
        // Restores a name saved under "group_name" when the screen was left through the isAdd 1
        // item.
        val groupName = CacheHelper.getVar().getString("group_name", "")
        if (!groupName.isNullOrEmpty()) {
            vLyGroupName.setContent(groupName)
        }
        mOptionGroupMemberAdapter
                .setOnItemClickListener(object : BaseAdapter.OnItemClickListener<UserEntity> {
                    override fun onItemClick(itemView: View, position: Int, model: UserEntity) {
                        // isAdd 1 saves the typed name and closes the screen, and 2 opens
                        // GroupMemberPreAct. Any other value, such as a plain member, does
                        // nothing.
                        when (model.isAdd) {
                            1 -> {
                                CacheHelper.getVar().put("group_name", vLyGroupName.getContent())
                                finish()
                            }
                            2 -> GroupMemberPreAct.start(this@CreateGroupAct, 0)
                            else -> {
                            }
                        }
                    }
                })

        setGroupMember()

        RxClick.click(this, vLyMember) {
            GroupMemberPreAct.start(this, 0)
        }
        RxClick.click(this, vTvCreateGroup) {
            val list = getDatas()
            // When the login user is present it is entry 0. Size 1 then means nobody was picked,
            // and size 2 means exactly one other user, list[1], who is posted as event 7 instead
            // of a group being created.
            when {
                list.size == 1 -> ToastUtils.showToast("请选择成员")
                list.size == 2 -> {
                    RxBus.instance().post(10001, 1)
                    RxBus.instance().post(7, list[1])
                }
                else -> {
                    val s = vLyGroupName.getContent()
                    // An empty or null name falls back to "群聊".
                    val groupName = if (s.isNullOrEmpty()) {
                        "群聊"
                    } else {
                        vLyGroupName.getContent()
                    }
                    // The set drops duplicate peerIds, for example when the start contact is also
                    // among the picked users.
                    val set = list.map { it.peerId }.toSet()
                    show()
                    IMClient.getInstance().reqCreateTempGroup(imServiceConnector, groupName, set)
                }
            }
        }

        setRxBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 群事件回调 [zcim.lib.imservice.event.GroupEvent]
     */
    fun onEventMainThread(event: GroupEvent) {

        // dismiss below runs after every event, including those matched by no branch here.
        when (event.event) {
            GroupEvent.Event.CREATE_GROUP_OK -> {
                val groupEntity = event.groupEntity
                RxBus.instance().post(10001, 1)
                RxBus.instance().post(8, groupEntity)
            }
            GroupEvent.Event.CHANGE_GROUP_MEMBER_FAIL, GroupEvent.Event.CHANGE_GROUP_MEMBER_TIMEOUT -> ToastUtils.showToast(BaseUtils.getString(R.string.change_temp_group_failed))
            GroupEvent.Event.CREATE_GROUP_FAIL, GroupEvent.Event.CREATE_GROUP_TIMEOUT -> ToastUtils.showToast(BaseUtils.getString(R.string.create_temp_group_failed))
        }

        dismiss()
    }

    /**
     * 登录用户和选择的用户
     */
    private fun getDatas(): MutableList<UserEntity> {
        val datas = GroupUserManager.instance().getDatas()
        val list = ArrayList<UserEntity>()
        loginUser?.let {
            list.add(it)
        }

        if (startId.isNotEmpty()) {
            // A non-numeric startId becomes -1 for the lookup, and a null result adds nothing.
            val entity = IMContactManager.instance().findContact(startId.toIntOrNull() ?: -1)
            entity?.let {
                list.add(it)
            }
        }
        list.addAll(datas)
        return list
    }

    /**
     * 设置展示小组成员
     */
    fun setGroupMember() {
        val datas = getDatas()
        mOptionGroupMemberAdapter.clear()
        datas.forEachIndexed { index, userEntity ->
            if (index < 4) {
                mOptionGroupMemberAdapter.add(userEntity)
            }
        }
        mOptionGroupMemberAdapter.showAdd()
        mOptionGroupMemberAdapter.showDel()
        mOptionGroupMemberAdapter.notifyDataSetChanged()
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus<Int>(this, 6) {
            // Values other than 1 on event 6 are ignored.
            if (it == 1) {
                setGroupMember()
            }
        }
    }
}
