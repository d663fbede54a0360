/*
 * Shows and edits the settings of one group chat, whose session key arrives as an Intent extra and
 * whose numeric group id is parsed from it. request() fetches group details and the latest notice
 * through IMClient and sets the top and do-not-disturb switches from local session state;
 * setValue() then fills the header, sorts the member ids, shows up to four members and enables
 * actions by the current user's role. The activity refreshes when a GroupEvent arrives on
 * EventBus, when RxBus code 51 is posted, when the view model delivers missing contacts, or on
 * resume after an add or delete member action. Quitting or dismissing the group removes the local
 * session and posts RxBus events.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.R
import com.oa.message.adapter.OptionGroupMemberAdapter
import com.oa.message.model.GroupSettingViewModel
import com.oa.my.activity.QuestionAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.PromptDialog

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.act_group_settings.*

import zcim.lib.DB.entity.GroupEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.entity.GroupNoticeMessage
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.imservice.manager.IMSessionManager
import zcim.lib.protobuf.helper.EntityChangeEngine

/**
 * 群设置
 */
class GroupSettingsAct : BaseActivity<GroupSettingViewModel>()
    , BaseAdapter.OnItemClickListener<UserEntity> {

    /**
     * Read lazily, so it is only available after the Intent is attached; start() always puts a
     * non-null value, but a launch from elsewhere may leave it null.
     */
    private val sessionKey by lazy {
        intent.getStringExtra("sessionKey")
    }

    /**
     * Takes the text after the first underscore as the group id, so a key like "2_1005" gives
     * 1005, while a key with no underscore or non-numeric text such as "abc" gives -1.
     */
    private val groupId by lazy {
        sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
    }

    private val imServiceConnector by lazy {
        IM.getInstance().imServiceConnector
    }

    private val mOptionGroupMemberAdapter by lazy {
        OptionGroupMemberAdapter()
    }

    /**
     * Role flags set in setValue() and read by the notice click; isManager is only updated when
     * the current user is not the grouper.
     */
    private var isGrouper = false
    private var isManager = false

    /**
     * Reused buffer for the sorted member ids; setValue() clears it on each call before refilling
     * it.
     */
    private val sortIdList by lazy { mutableListOf<String>() }

    /**
     * Set by the add or delete member item clicks so that onResume() reloads the group after the
     * user returns.
     */
    private var isChange = false
    private var mGroupEntity: GroupEntity? = null

    /**
     * Stops setValue() from asking the view model for missing contacts more than once per activity
     * instance, even though setValue() runs again when those contacts arrive.
     */
    private var reqUserOne = false

    override fun getViewModel() = LViewModelProviders(GroupSettingViewModel::class.java)

    companion object {

        fun start(act: AbsActivity, key: String?) {
            val intent = Intent(act, GroupSettingsAct::class.java)
            intent.putExtra("sessionKey", key ?: "")
            act.startActivity(intent)
        }

    }

    override fun getLayoutId() = R.layout.act_group_settings

    /**
     * Sticky registration means a GroupEvent posted before this screen opened can still be
     * delivered to onEventMainThread.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this) //注册
        }
        mHeaderLayout?.setIvTitle("群设置")
        RxClick.click(this, vLyQrCode) { click(it) }
        RxClick.click(this, vLyScanChat) { click(it) }
        RxClick.click(this, vTdPic) { click(it) }
        RxClick.click(this, vTdFiles) { click(it) }
        RxClick.click(this, vTdLink) { click(it) }
        RxClick.click(this, vTvClearChat) { click(it) }
        RxClick.click(this, vLyMember) { click(it) }
        RxClick.click(this, vTvQuitGroup) { click(it) }
        RxClick.click(this, vLyManager) { click(it) }
        RxClick.click(this, vTvDismiss) { click(it) }
        RxClick.click(this, vLyGroupNotice) { click(it) }
        RxClick.click(this, vTvTs) { click(it) }
        // The two switch rows use their own listener instead of RxClick, but both route into the
        // same click() dispatcher.
        vLySwitchTop.setOnSwichClickListener {
            click(it)
        }
        vLyDisturb.setOnSwichClickListener {
            click(it)
        }
        RxClick.click(this, vLyGroupInfo) { click(it) }
        vRvMember.addAdapter(mOptionGroupMemberAdapter)
        vRvMember.setAdapter()
        mOptionGroupMemberAdapter.setOnItemClickListener(this)

        // The first load starts here; setValue() or the failure callback later ends the loading
        // state of mUiLayout.
        setUiLoadLayout()
        request()
        setRxBus()
    }

    override fun setObserve() {
        // Runs after reqContactListbyIds() returns: the fetched contacts are cached in
        // IMContactManager, then the group is redrawn from the cache so findContacts() can now
        // resolve them.
        observe(mViewModel?.mContactList) { list ->
            val values = arrayListOf<UserEntity>()
            list?.forEach {
                values.add(it.getUserEntity())
            }
            IMContactManager.instance().addContacts(values)

            setValue(IMGroupManager.instance().findGroup(groupId))
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }


    /**
     * 获取网络数据
     */
    override fun request() {

        // Both network callbacks arrive off the UI thread, so each one hops back with
        // runOnUiThread before touching views.
        IMClient.getInstance().reqGroupDetailInfo(imServiceConnector, groupId,
            object : ReqCallBack<GroupEntity> {
                override fun onSuccess(model: GroupEntity?) {
                    runOnUiThread {
                        setValue(model)
                    }
                }

                override fun onFaild() {
                    runOnUiThread {
                        mUiLayout?.loadFailed()
                    }
                }
            })

        // Only the first notice in the returned list is shown; an empty or null result shows the
        // placeholder text instead.
        IMClient.getInstance().reqGroupNotice(imServiceConnector, groupId, 1,
            object : ReqCallBack<List<GroupNoticeMessage>> {
                override fun onSuccess(p0: List<GroupNoticeMessage>?) {
                    runOnUiThread {
                        if (p0.isNullOrEmpty()) {
                            vTvGroupNotice.text = "未填写"
                        } else {
                            vTvGroupNotice.text = p0[0].content ?: ""
                        }
                    }
                }

                override fun onFaild() {
                }
            })

        // The switch rows and their on or off state come from local session data, so they are set
        // right away without waiting for the network replies above.
        if (IMSessionManager.instance().findSession(sessionKey) == null) {
            BaseUtils.setVisible(vLySwitchTop, -1)
            BaseUtils.setVisible(vLyDisturb, -1)
        } else {
            BaseUtils.setVisible(vLySwitchTop, 1)
            BaseUtils.setVisible(vLyDisturb, 1)
        }

        if (IMClient.getInstance().isTopSession(IM.getInstance().imServiceConnector, sessionKey)) {
            vLySwitchTop.open()
        } else {
            vLySwitchTop.close()
        }

        if (IMClient.getInstance().isShileSession(IM.getInstance().imServiceConnector, sessionKey)) {
            vLyDisturb.open()
        } else {
            vLyDisturb.close()
        }
    }

    /**
     * A null model leaves every view as it was but still calls loadok(), so the loading state ends
     * either way.
     */
    private fun setValue(model: GroupEntity?) {
        model?.let {
            mGroupEntity = it

            GlideHelper.instance().loadCircle(vIvGroupPortrait, it.avatar ?: "")
            vTvGroupName.text = it.mainName

            if (!it.groupDec.isNullOrEmpty()) {
                vTvGroupDec.text = model.groupDec
            }

            // Ids are compared as strings, so the grouper id is converted to match the comma-split
            // lists.
            val adminIds = listOf(it.grouperId.toString())
            val managerIds = if (it.groupManagerIds.isNullOrEmpty()) listOf()
                    else it.groupManagerIds.split(",")
            val memberIds = if (it.userList.isNullOrEmpty()) listOf()
                    else it.userList.split(",")

            // Builds the order grouper, then managers, then everyone else in their original order.
            // For grouperId 7, managers "3,5" and userList "5,9,7,3", the result is 7,3,5,9, and
            // it is written back to the entity's userList.
            sortIdList.clear()
            sortIdList.addAll(adminIds)
            sortIdList.addAll(managerIds)

            memberIds.forEach {
                if (!adminIds.contains(it) && !managerIds.contains(it)) {
                    // 如果是普通成员则放在最后
                    sortIdList.add(it)
                }
            }
            it.userList = sortIdList.joinToString(",")

            // Only contacts already cached locally are returned, so the list can be shorter than
            // the id list.
            val list = IMContactManager.instance().findContacts(it.userList)

            val ids = it.userList
            // If some ids have no cached contact, the full id list is requested once; the observer
            // in setObserve() then calls setValue() again with the filled cache.
            if (!ids.isNullOrEmpty() && !reqUserOne) {
                val split = ids.split(",")
                if (split.size != list.size) {
                    reqUserOne = true
                    show()
                    mViewModel?.reqContactListbyIds(ids)
                }
            }

            // Only the first four resolved contacts are shown, each tagged as grouper or manager
            // for the adapter, followed by the add entry.
            mOptionGroupMemberAdapter.clear()
            list.forEachIndexed { index, userEntity ->
                if (index < 4) {
                    if (adminIds.contains(userEntity.peerIdStr)) {
                        userEntity.isGrouper = 1
                    } else {
                        userEntity.isGrouper = 0
                        if (managerIds.contains(userEntity.peerIdStr)) {
                            userEntity.isManager = 1
                        } else {
                            userEntity.isManager = 0
                        }
                    }
                    mOptionGroupMemberAdapter.add(userEntity)
                }
            }
            mOptionGroupMemberAdapter.showAdd()
            // The count shown comes from resolved contacts rather than the raw id list, so it can
            // be lower until the missing contacts are fetched.
            vLyMember.setContent("${list.size}人")

            val mLoginUser = LoginHelper.instance().user
            // The role is found by comparing the group's grouperId with the id of the logged-in
            // user; with no logged-in user the result is false.
            isGrouper = it.grouperId.toString() == mLoginUser?.id
            if (isGrouper) {
                // 群主
                // 如果企业群 则不可以解散
                if (it.groupType == 2) {
                    // When groupType is 2, the grouper cannot dismiss the group; for other types
                    // the dismiss action is shown.
                    BaseUtils.setVisible(vTvDismiss, -1)
                } else {
                    BaseUtils.setVisible(vTvDismiss, 1)
                }
                mOptionGroupMemberAdapter.showDel()
                BaseUtils.setVisible(vLyManager, 1)
                BaseUtils.setVisible(vIvNoticeIcon, 1)
            } else {
                // A user who is not the grouper gets the delete entry and the notice icon only if
                // their id appears in groupManagerIds.
                val s = (it.groupManagerIds ?: "").split(",")
                val contains = s.contains(mLoginUser?.id)

                if (contains) {
                    isManager = true
                    BaseUtils.setVisible(vIvNoticeIcon, 1)
                    mOptionGroupMemberAdapter.showDel()
                } else {
                    isManager = false
                    BaseUtils.setVisible(vIvNoticeIcon, -1)
                }
                BaseUtils.setVisible(vTvDismiss, -1)
                BaseUtils.setVisible(vLyManager, -1)
            }
            // When managePower is 0, the notice icon is shown for every role, overriding the
            // choice made above.
            if (it.managePower == 0) {
                BaseUtils.setVisible(vIvNoticeIcon, 1)
            }

            if (it.groupType == 2) {
                BaseUtils.setVisible(vTvOrignGroup, 1)
            } else {
                BaseUtils.setVisible(vTvOrignGroup, -1)
            }
        }

        mUiLayout?.loadok()
    }

    /**
     * Reloads only once per add or delete action, because the flag is cleared straight after the
     * request.
     */
    override fun onResume() {
        super.onResume()
        if (isChange) {
            request()
            isChange = false
        }
    }

    /**
     * Central dispatcher for all clickable rows; views are matched by identity against the
     * synthetic layout references.
     */
    private fun click(view: View) {
        when (view) {
            vTvTs -> {
                // 常见问题
                QuestionAct.start(this, 1)
            }
            vLyGroupInfo -> {
                // 群资料
                GroupAvatarDecAct.start(this, sessionKey)
            }
            vLyQrCode -> {
                // 群二维码
                GroupQRCodeAct.start(this, sessionKey)
            }
            vLyScanChat -> {
                //查找聊天内容
                SearchOneChatMsgAct.start(this, 2, sessionKey)
            }
            // Nothing happens until group details have loaded. When managePower is 1, only the
            // grouper or a manager can open the notice list; any other value lets every member
            // open it.
            vLyGroupNotice -> {
                // 群公告
                mGroupEntity?.let {
                    if (it.managePower == 1) {
                        if (isGrouper || isManager) {
                            // 能编辑
                            GroupNoticelistAct.start(this, sessionKey)
                        }
                    } else {
                        GroupNoticelistAct.start(this, sessionKey)
                    }
                }
            }
            vTdPic -> {
                //聊天图片/视频
                AboutChatInfoAct.start(this, 0, sessionKey, 2)
            }
            vTdFiles -> {
                //聊天文件
                AboutChatInfoAct.start(this, 1, sessionKey, 2)
            }
            vTdLink -> {
                //聊天链接
                AboutChatInfoAct.start(this, 2, sessionKey, 2)
            }
            // Reads the switch state after it has been toggled and sends it as the new top setting
            // for this session.
            vLySwitchTop -> {
                //聊天置顶
                val isOn = vLySwitchTop.isOn()
                IMClient.getInstance().setSessionTop(IM.getInstance().imServiceConnector, sessionKey, isOn)
            }
            vLyDisturb -> {
                //消息免打扰
                val isOn = vLyDisturb.isOn()
                val params = if (isOn) 1 else 0
                IMClient.getInstance().reqShieldGroup(IM.getInstance().imServiceConnector, groupId, params)
            }
            vTvClearChat -> {
                //清除聊天记录
                val toId = sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
                IMClient.getInstance().removeMessages(
                    IM.getInstance().imServiceConnector,
                    toId,
                    2,
                    null,
                    object : ReqCallBack<String> {
                        // Local messages are cleared and the session updated only after the server
                        // removal succeeds; a failure only shows a toast.
                        override fun onSuccess(model: String?) {
                            runOnUiThread {
                                IMClient.getInstance()
                                    .clearSessionMsg(IM.getInstance().imServiceConnector, sessionKey, 2)
                                IMSessionManager.instance().updateSession(sessionKey)
                                RxBus.instance().post(41, 1)
                                ToastUtils.showToast("清除缓存成功")
                            }
                        }

                        override fun onFaild() {
                            runOnUiThread {
                                ToastUtils.showToast("清除缓存失败")
                            }
                        }
                    })
            }
            vLyMember -> {
                //群成员列表
                GroupMemberListAct.start(this, sessionKey)
            }
            vTvQuitGroup -> {
                //退出群聊
                if (isGrouper) {
                    //群主身份  不可以退出
                    PromptDialog(this)
                        .setContent("请先转让群主")
                        .setLeft("取消")
                        .setRight("确定")
                        .setRightListener {
                            GroupMemberAct.start(
                                this,
                                sessionKey,
                                2
                            )
                        }.show()
                } else {
                    BottomDialog()
                        .setDatas("退出群聊")
                        .setTitle("退出后仅通知群主，且不会再接受此群聊消息")
                        .setonItemClickListener { _, _, _ ->
                            val selfId = LoginHelper.instance().user?.idInt ?: -1
                            val asList = listOf(selfId)
                            show()
                            IMGroupManager.instance().quitGroup(groupId, asList.toSet(),
                                object : ReqCallBack<String> {
                                    override fun onSuccess(model: String?) {
                                        runOnUiThread {
                                            // On success the local session is removed and RxBus
                                            // codes 42 and 10001 are posted. The loading state is
                                            // not ended here, unlike in onFaild.
                                            IMSessionManager.instance().removeSessionInfo(sessionKey)
                                            RxBus.instance()
                                                .post(42, 1)
                                            RxBus.instance()
                                                .post(10001, 1)
                                        }
                                    }

                                    override fun onFaild() {
                                        runOnUiThread {
                                            dismiss()
                                        }
                                    }
                                })
                        }.show(supportFragmentManager, "7")
                }
            }
            vTvDismiss -> {
                //解散该群
                BottomDialog()
                    .setDatas("解散该群")
                    .setTitle("解散该群后，群内聊天记录及文件也将被删除")
                    .setonItemClickListener { _, _, _ ->
                        show()
                        // Reached only by users who saw the dismiss action, which setValue() shows
                        // only to the grouper of a group whose groupType is not 2.
                        IMGroupManager.instance()
                            .dismissGroup(groupId, object : ReqCallBack<String> {
                                override fun onSuccess(p0: String?) {
                                    runOnUiThread {
                                        IMSessionManager.instance().removeSessionInfo(sessionKey)
                                        RxBus.instance().post(42, 1)
                                        RxBus.instance().post(10001, 1)
                                    }
                                }

                                override fun onFaild() {
                                    runOnUiThread {
                                        ToastUtils.showToast("操作失败")
                                        dismiss()
                                    }
                                }
                            })
                    }.show(supportFragmentManager, "8")
            }
            vLyManager -> {
                //群管理
                GroupManageAct.start(this, sessionKey)
            }
        }
    }

    /**
     * The adapter marks its two action entries with isAdd 1 (add) and 2 (delete); any other value
     * is treated as a member and opens that person's profile.
     */
    override fun onItemClick(itemView: View?, position: Int, model: UserEntity) {
        when (model.isAdd) {
            1 -> {
                // 添加新成员
                isChange = true
                ContactAct.start(this, sessionKey)
            }
            2 -> {
                // 删除成员
                isChange = true
                GroupMemberAct.start(this, sessionKey, 4)
            }
            else -> {
                // 个人信息
                val limUserId = EntityChangeEngine.getSessionKey(model.peerId, 1)
                PersonInfoAct.start(this, limUserId)
            }
        }
    }

    /**
     * The method name follows the greenrobot EventBus convention for main thread delivery, so
     * views can be updated here directly.
     */
    fun onEventMainThread(event: GroupEvent) {
        when (event.event) {
            GroupEvent.Event.GROUP_INFO_UPDATED -> {
                setValue(IMGroupManager.instance().findGroup(groupId))
            }
            GroupEvent.Event.GROUP_INFO_AWAY_MEMBER -> {
                val groupEntity = event.groupEntity
                groupEntity?.let {
                    // The event is ignored unless it concerns the group shown on this screen.
                    if (it.peerId == groupId) {
                        isMyInGroup(1)
                    }
                }
            }
            GroupEvent.Event.GROUP_INFO_DISMISS -> {
                val groupEntity = event.groupEntity
                groupEntity?.let {
                    if (it.peerId == groupId) {
                        isMyInGroup(2)
                    }
                }
            }
            else -> {
            }
        }
    }

    // 1表示被剔除群 2表示被解散群
    private fun isMyInGroup(type: Int) {
        // Any type other than 1 or 2 is ignored without showing a dialog.
        if (type < 1 || type > 2) return
        val content = if (type == 1) "你已被移除该群" else "该群已被解散"
        mHeaderLayout?.hideIvRight()
        // The dialog cannot be cancelled, so the user must confirm, which removes the local
        // session and posts RxBus code 10001.
        PromptDialog(this)
            .setContent(content)
            .isSingle()
            .setRight("确定")
            .setPCancelable(false)
            .setRightListener {
                IMSessionManager.instance().removeSessionInfo(sessionKey)
                RxBus.instance()
                    .post(10001, 1)
            }.show()
    }

    private fun setRxBus() {
        // Any RxBus post with code 51 triggers a full reload through request(), including the
        // switch states.
        RxBus.instance().registerRxBus(this, 51) {
            request()
        }
    }
}
