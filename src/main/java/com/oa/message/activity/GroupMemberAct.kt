/*
 * Shows a group's members and, depending on the integer mode passed in the intent, lets the user
 * browse them, add managers, transfer ownership, pick members to send back over RxBus, or remove
 * members. request() looks up the group and its contacts, builds one ordered list (owner,
 * managers, then ordinary members), and feeds it to the list adapter, its sticky headers and the
 * index bar. Picks are kept in the GroupUserManager singleton, which is reset on entry and toggled
 * by taps in either the main or the search adapter. An RxBus code 6 with value 1 copies those
 * picks back into both adapters. Adding managers and transferring ownership report back through
 * callbacks, while removal waits for a GroupEvent from EventBus, which is registered and
 * unregistered only in mode 4.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.MessageAct
import com.oa.message.adapter.GroupMemberAdapter
import com.oa.message.model.GroupMemberModel
import com.oa.message.utils.GroupUserManager
import com.oa.message.viewmodel.GroupNoticeViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.indexlib.suspension.SuspensionDecoration
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.act_group_member.*
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.protobuf.helper.EntityChangeEngine

/**
 * Acts as its own item-click listener for the main adapter, while the search adapter gets a
 * separate lambda with matching per-mode behaviour.
 */
class GroupMemberAct : BaseActivity<GroupNoticeViewModel>(), BaseAdapter.OnItemClickListener<GroupMemberModel> {
    companion object {
        /**
         * Both extras are read lazily by the type and sessionKey properties below, so callers must
         * pass the mode values listed in the type comment.
         */
        fun start(act: AbsActivity, sessionKey: String?, type: Int) {
            val intent = Intent(act, GroupMemberAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("sessionKey", sessionKey)
            act.startActivity(intent)
        }
    }

    override fun getViewModel(): GroupNoticeViewModel =
        LViewModelProviders(GroupNoticeViewModel::class.java)

    override fun getLayoutId(): Int = com.oa.message.R.layout.act_group_member

    /**群成员 0 添加管理员：1 选择成员：3 移除群成员：4  转让群主：2
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val sessionKey by lazy { intent.getStringExtra("sessionKey") }
    /**
     * Parses the text after the first underscore of the session key, so "2_1234" gives 1234; a
     * null key or a non-numeric tail gives -1, and request() then finds no group and returns
     * early.
     */
    private val groupId by lazy {
        sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
    }
    /**
     * The search adapter is filled with items filtered from this adapter's data, so both hold the
     * same model objects and a selection made in one shows in the other once both are notified.
     */
    private val mGroupMemberAdapter by lazy { GroupMemberAdapter() }
    private val mManager by lazy { LinearLayoutManager(this) }
    private val mSearchAdapter by lazy { GroupMemberAdapter() }
    private val searchList by lazy { arrayListOf<GroupMemberModel>() }
    private var isGrouper = false
    private var isManager = false  //是否群管理员
    /**
     * Set in request() from the number of comma-separated manager ids, and used to keep existing
     * plus newly picked managers at five or fewer.
     */
    private var managerSize = 0  //管理员数量

    override fun initView(savedInstanceState: Bundle?) {
        // Clears picks left in the shared selection singleton so the counter and the OK action
        // start from an empty selection.
        GroupUserManager.instance().reset()
        vRvMemberlist.layoutManager = mManager
        vRvMemberlist.adapter = mGroupMemberAdapter
        // Modes 1 and 4 open straight into multi-select with the selection bar shown; mode 3 opens
        // single-select, and its right header button switches to multi-select through
        // onTvRightClick.
        when (type) {
            0 -> {
                mHeaderLayout?.setIvTitle("群成员")
            }
            1 -> {
                mHeaderLayout?.setTvTitle("群管理员", "取消")
                BaseUtils.setVisible(vLySelected, 1)
                mGroupMemberAdapter.show()
                mSearchAdapter.show()
            }
            2 -> {
                mHeaderLayout?.setTvTitle("转让群主", "取消")
            }
            3 -> {
                mHeaderLayout?.setIvLeft(com.oa.message.R.drawable.icon_close)
                mHeaderLayout?.setTitleTv("选择成员", "多选")
                // Tapping the all-members row posts the whole current member list under code 59
                // and closes.
                RxClick.click(this, vLyAtAll) {
                    RxBus.instance().post(59, mGroupMemberAdapter.datas)
                    finish()
                }
            }
            4 -> {
                mHeaderLayout?.setTvTitle("移除群成员", "取消")
                BaseUtils.setVisible(vLySelected, 1)
                mGroupMemberAdapter.show()
                mSearchAdapter.show()
                GroupUserManager.instance().reset()
                // Registration only happens in mode 4, because only removal reports its result as
                // a GroupEvent; onDestroy unregisters under the same condition.
                EventBus.getDefault().register(this)
            }
        }
        request()
        mGroupMemberAdapter.setOnItemClickListener(this)
        RxClick.click(this, vTvOk) {
            onOkClick()
        }
        // Tapping the counter opens a preview of the current picks, passing 3 for adding managers
        // and 2 for removal; with no picks it only shows a toast.
        RxClick.click(this, vTvSelectedCount) {
            if (GroupUserManager.instance().getDatas().isEmpty()) {
                ToastUtils.showToast("请选择成员")
                return@click
            }
            when (type) {
                1 -> {
                    GroupMemberPreAct.start(this, 3)
                }
                4 -> {
                    GroupMemberPreAct.start(this, 2)
                }
            }
        }
        setRxBus()
        initSearch()
    }

    /**
     * The unregister check must keep matching the mode-4-only registration in initView, or
     * EventBus would be asked to unregister a subscriber it never had.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (type == 4) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus delivers events to methods with this name on the main thread. Failure and timeout
     * hide the progress and toast; success closes; any other group event is ignored.
     */
    fun onEventMainThread(event: GroupEvent) {
        when (event.event) {
            GroupEvent.Event.CHANGE_GROUP_MEMBER_FAIL,
            GroupEvent.Event.CHANGE_GROUP_MEMBER_TIMEOUT -> {
                dismiss()
                ToastUtils.showToast("操作失败")
            }
            GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS -> {
                finish()
            }
        }
    }

    /**
     * Mode 1 checks the cap against the managers already in the group: with 3 existing managers,
     * picking 2 gives 5 and is sent, while picking 3 gives 6 and is refused.
     */
    private fun onOkClick() {
        when (type) {
            1 -> {
                val datas = GroupUserManager.instance().getDatas()
                if (datas.isEmpty()) {
                    ToastUtils.showToast("请选择管理员")
                    return
                }
                if (datas.size + managerSize > 5) {
                    ToastUtils.showToast("管理员不能超过5个")
                    return
                }
                // Collects the selected peer ids into a set, so duplicate ids are sent only once.
                val userIdSet = datas.map { it.peerId }.toSet()
                show()
                IMGroupManager.instance().reqAddGroupManager(groupId, userIdSet, object : ReqCallBack<String> {
                        override fun onSuccess(model: String?) {
                            // The callback thread is not fixed here, so the code switches to the
                            // UI thread before posting code 10 and finishing.
                            runOnUiThread {
                                RxBus.instance().post(10, 1)
                                finish()
                            }
                        }

                        override fun onFaild() {
                            runOnUiThread {
                                dismiss()
                            }
                        }
                    })

            }
            // Multi-select confirmation wraps every pick in a new model and posts the list under
            // code 2, the same code a single tap uses.
            3 -> {   //选择群成员
                val userIdList = arrayListOf<GroupMemberModel>()
                GroupUserManager.instance().getDatas().forEach {
                    userIdList.add(GroupMemberModel(it))
                }
                RxBus.instance().post(2, userIdList)
                finish()
            }
            // No callback here: the progress stays up until onEventMainThread receives the
            // success, failure or timeout event.
            4 -> {
                val datas = GroupUserManager.instance().getDatas()
                val userIdSet = datas.map { it.peerId }.toSet()
                show()
                IMGroupManager.instance().reqRemoveGroupMember(groupId, userIdSet)
            }
        }
    }

    /**选择人数变化
     */
    fun countChange() {
        // Only warns when the manager cap is passed; the request itself is blocked later, in
        // onOkClick.
        val datas = GroupUserManager.instance().getDatas()
        val countStr = "已选择：${datas.size}人"
        vTvSelectedCount.text = countStr
        if (type == 1 && datas.size + managerSize > 5) {
            ToastUtils.showToast("管理员不能超过5个")
        }
    }

    /**
     * Switches the list into multi-select and replaces the left icon with a text "cancel" that
     * onTvLeftClick handles.
     */
    override fun onTvRightClick() {
        mHeaderLayout?.hideIvLeft()
        mHeaderLayout?.setTvLeft("取消")
        BaseUtils.setVisible(vLySelected, 1)
        mGroupMemberAdapter.show()
        mSearchAdapter.show()
    }

    /**
     * Modes 0 and 3 leave multi-select and stay on the screen, while modes 1, 2 and 4 close it.
     */
    override fun onTvLeftClick() {
        when (type) {
            0, 3 -> {
                mHeaderLayout?.showIvLeft()
                mHeaderLayout?.hideTvLeft()
                BaseUtils.setVisible(vLySelected, -1)
                mGroupMemberAdapter.hide()
                mSearchAdapter.hide()
            }
            1, 2, 4 -> finish()
        }

    }

    /**
     * Privileged rows are added first and ordinary members last; the member loop skips the owner
     * and the managers so nobody appears twice.
     */
    override fun request() {
        val groupEntity = IMGroupManager.instance().findGroup(groupId) ?: return
        val dataList = arrayListOf<GroupMemberModel>()

        val grouper = IMContactManager.instance().findContact(groupEntity.grouperId)
        val managers = IMContactManager.instance().findContacts(groupEntity.groupManagerIds)//获取群管理员
        // Manager ids arrive as one comma-separated string, so "12,34" gives ["12","34"] and
        // managerSize 2, while null or empty gives 0.
        val managerIds = if (groupEntity.groupManagerIds.isNullOrEmpty()) {
            listOf()
        } else {
            groupEntity.groupManagerIds.split(",")
        }
        this.managerSize = managerIds.size
        val members = IMContactManager.instance().findContacts(groupEntity.userList)
        val loginUser = LoginHelper.instance().user
        // The owner id is turned into a string because the logged-in user's id is compared as a
        // string.
        val isGrouper = groupEntity.grouperId.toString() == loginUser?.id //是否是群主
        val isManager = managerIds.contains(loginUser?.id)  //是否是管理员
        // The all-members row is hidden only when atPower is 1 and the viewer is neither owner nor
        // manager; in every other case it is shown.
        if (type == 3) {//@功能判断
            if (groupEntity.atPower == 1) {//允许非群主和管理员@所有人
                if (!isGrouper && !isManager) {
                    BaseUtils.setVisible(vLyAtAll, -1)
                } else {
                    BaseUtils.setVisible(vLyAtAll, 1)
                }
            } else {
                BaseUtils.setVisible(vLyAtAll, 1)
            }
        }
        /**群成员 0 添加管理员：1 选择成员：3 移除群成员：4  转让群主：2
         */
        when (type) {
            0 -> {
                grouper?.let {
                    it.setIsGrouper(1)
                    dataList.add(GroupMemberModel(it))
                }
                managers?.forEach {
                    it?.setIsManager(1)
                    dataList.add(GroupMemberModel(it))
                }
            }
            // Only the owner sees managers as transfer candidates. The owner's own row is never
            // added, and ordinary members are appended below for every viewer.
            2 -> {
                if (isGrouper) {
                    managers?.forEach {
                        it?.setIsManager(1)
                        dataList.add(GroupMemberModel(it))
                    }
                }
            }
            // The owner row is left out when the viewer is the owner, and managers are left out
            // when they are the viewer, so nobody can pick themselves.
            3 -> {
                if (!isGrouper) {
                    grouper?.let {
                        it.setIsGrouper(1)
                        dataList.add(GroupMemberModel(it))
                    }

                }
                managers?.forEach {
                    if (it.peerIdStr != loginUser?.id) {//不能@自己
                        it?.setIsManager(1)
                        dataList.add(GroupMemberModel(it))
                    }
                }
            }
            // The owner sees managers and ordinary members. A plain member sees the owner and
            // managers listed too. A manager sees only ordinary members.
            4 -> {  //移除群成员
                if (isGrouper) {
                    managers?.forEach {
                        it?.setIsManager(1)
                        dataList.add(GroupMemberModel(it))
                    }
                } else if (!isManager) {
                    grouper?.let {
                        it.setIsGrouper(1)
                        dataList.add(GroupMemberModel(it))
                    }
                    managers?.forEach {
                        it?.setIsManager(1)
                        dataList.add(GroupMemberModel(it))
                    }
                }
            }
        }

        // Clears both flags on ordinary members, so these rows carry no owner or manager mark.
        members.forEach {
            if (grouper?.peerIdStr != it.peerIdStr && !managerIds.contains(it.peerIdStr)) {
                it.setIsManager(0)
                it.setIsGrouper(0)
                if (type == 3) {
                    if (it.peerIdStr != loginUser?.id) {
                        dataList.add(GroupMemberModel(it))//@时不能@自己
                    }
                } else {
                    dataList.add(GroupMemberModel(it))
                }
            }
        }
        // Sticky section headers are drawn from the same list the adapter shows, with no header
        // views offset.
        val mSuspensionDecoration = SuspensionDecoration(this, dataList)?.setHeaderViewCount(0)
        if (mSuspensionDecoration != null) {
            vRvMemberlist.addItemDecoration(mSuspensionDecoration)
        }
        //indexbar初始化
        mIndexBar.setmPressedShowTextView(mTvHint)//设置HintTextView
                .setNeedRealIndex(false)//设置是否需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
        // Index bar letters come from the same list, so jumping to a letter lines up with adapter
        // positions.
        mIndexBar.setmSourceDatas(dataList)
                .setHeaderViewCount(0)
                .invalidate()
        mGroupMemberAdapter.notifyItems(dataList)
        // The count is the number of listed rows, which in mode 3 leaves out the viewer.
        vTvAtAll.text = "所有人(${dataList.size})"
    }

    override fun setObserve() {}

    override fun onItemClick(itemView: View?, position: Int, model: GroupMemberModel) {
        when (type) {
            0 -> { //群成员
                val key = EntityChangeEngine.getSessionKey(model.user.peerId, 1)
                PersonInfoAct.start(this, key)
            }
            1, 4 -> { //多选
                // Flips the 0/1 flag and mirrors it into GroupUserManager by the peer id string,
                // so the counter, preview and OK action see the same picks.
                model.isSelected = if (model.isSelected == 0) 1 else 0
                mGroupMemberAdapter.notifyDataSetChanged()
                if (model.isSelected == 1) {
                    GroupUserManager.instance().add(model.user.peerIdStr)
                } else {
                    GroupUserManager.instance().remove(model.user.peerIdStr)
                }
                countChange()
            }
            2 -> {  //选择群主
                PromptDialog(this).setContent("确定将群主转让给:\n\n ${model.user.name}").setLeft("取消").setRight("确定")
                        .setRightListener {
                            // Transfers ownership to the single tapped user. On success it posts
                            // codes 11 and 12 before closing; on failure it only hides the
                            // progress.
                            val userIdSet = listOf(model.user.peerId).toSet()
                            show()
                            IMGroupManager.instance().reqAdminTransfer(groupId, userIdSet, object : ReqCallBack<String> {
                                        override fun onSuccess(model: String?) {
                                            runOnUiThread {
                                                RxBus.instance().post(11, 1)
                                                RxBus.instance().post(12, 1)
                                                finish()
                                            }
                                        }

                                        override fun onFaild() {
                                            runOnUiThread {
                                                dismiss()
                                            }
                                        }
                                    })
                        }.show()
            }
            3 -> {  //选择成员
                // The adapter's isSelected flag shows whether multi-select is on: while on, taps
                // toggle picks; while off, one tap posts that member under code 2 and closes.
                if (mGroupMemberAdapter.isSelected) {
                    model.isSelected = if (model.isSelected == 0) 1 else 0
                    mGroupMemberAdapter.notifyDataSetChanged()
                    if (model.isSelected == 1) {
                        GroupUserManager.instance().add(model.user.peerIdStr)
                    } else {
                        GroupUserManager.instance().remove(model.user.peerIdStr)
                    }
                    countChange()
                } else {
                    val userIdList = arrayListOf<GroupMemberModel>()
                    userIdList.add(model)
                    RxBus.instance().post(2, userIdList)
                    finish()
                }
            }
        }
    }

    private fun setRxBus() {
        // On code 6 with value 1, rebuilds each row's selected flag from GroupUserManager's id
        // list, then refreshes the counter and any visible search results.
        RxBus.instance().registerRxBus(this, 6) {
            if (it != null) {
                when (it) {
                    1 -> {
                        val userIdList = GroupUserManager.instance().getUserIdList()
                        mGroupMemberAdapter.datas.forEach { d ->
                            if (userIdList.contains(d.user.peerIdStr)) {
                                d.isSelected = 1
                            } else {
                                d.isSelected = 0
                            }
                        }
                        mGroupMemberAdapter.notifyDataSetChanged()
                        countChange()
                        searchRxBus()
                    }
                }
            }
        }
    }

    //====================================search
    private fun initSearch() {
        // An empty key hides the results. Otherwise rows from the main adapter are kept when the
        // key appears in the name or the pinyin name, as a case-sensitive substring match.
        vLySearch.setOnSearch(this) { key ->
            if (key.isEmpty()) {
                BaseUtils.setVisible(vRvSearch, -1)
            } else {
                BaseUtils.setVisible(vRvSearch, 1)
                searchList.clear()
                val list = mGroupMemberAdapter.datas.filter { d ->
                    d.user.name?.contains(key) == true || d.user.pinyinName?.contains(key) == true
                }
                searchList.addAll(list)
                mSearchAdapter.clear()
                mSearchAdapter.notifyItems(searchList)
            }
        }
        vRvSearch.addAdapter(mSearchAdapter)
        vRvSearch.setAdapter()
        // Mirrors the main list's per-mode tap handling. Because the rows are shared objects, both
        // adapters are notified after a toggle. In mode 0 the tap opens a chat with the member
        // rather than their profile.
        mSearchAdapter.setOnItemClickListener { view, _, o ->
            if (o is GroupMemberModel) {
                when (type) {
                    0 -> { //群成员
                        val key = EntityChangeEngine.getSessionKey(o.user.peerId, 1)
                        MessageAct.start(this@GroupMemberAct, key)
                    }
                    1, 4 -> { //多选
                        o.isSelected = if (o.isSelected == 0) 1 else 0
                        mSearchAdapter.notifyDataSetChanged()
                        mGroupMemberAdapter.notifyDataSetChanged()
                        if (o.isSelected == 1) {
                            GroupUserManager.instance().add(o.user.peerIdStr)
                        } else {
                            GroupUserManager.instance().remove(o.user.peerIdStr)
                        }
                        countChange()
                    }
                    2 -> {  //选择群主
                        PromptDialog(this@GroupMemberAct).setContent("确定将群主转让给:\n\n ${o.user.name}").setLeft("取消").setRight("确定")
                                .setRightListener {
                                    val userIdSet = listOf(o.user.peerId).toSet()
                                    show()
                                    IMGroupManager.instance().reqAdminTransfer(groupId, userIdSet, object : ReqCallBack<String> {
                                                override fun onSuccess(model: String?) {
                                                    runOnUiThread {
                                                        RxBus.instance().post(11, 1)
                                                        RxBus.instance().post(12, 1)
                                                        finish()
                                                    }
                                                }

                                                override fun onFaild() {
                                                    runOnUiThread {
                                                        dismiss()
                                                    }
                                                }
                                            })
                                }.show()
                    }
                    3 -> {  //选择成员
                        if (mGroupMemberAdapter.isSelected) {
                            o.isSelected = if (o.isSelected == 0) 1 else 0
                            mSearchAdapter.notifyDataSetChanged()
                            mGroupMemberAdapter.notifyDataSetChanged()
                            if (o.isSelected == 1) {
                                GroupUserManager.instance().add(o.user.peerIdStr)
                            } else {
                                GroupUserManager.instance().remove(o.user.peerIdStr)
                            }
                            countChange()
                        } else {
                            val userIdList = arrayListOf<GroupMemberModel>()
                            userIdList.add(o)
                            RxBus.instance().post(2, userIdList)
                            finish()
                        }


                    }
                }
            }

        }
    }

    /**
     * Resyncs only while search results are visible; hidden results are rebuilt from the main list
     * on the next search anyway.
     */
    private fun searchRxBus() {
        if (BaseUtils.isVisible(vRvSearch)) {
            val userIdList = GroupUserManager.instance().getUserIdList()
            mSearchAdapter.datas.forEach { d ->
                if (userIdList.contains(d.user.peerIdStr)) {
                    d.isSelected = 1
                } else {
                    d.isSelected = 0
                }
            }
            mSearchAdapter.notifyDataSetChanged()
        }
    }
}
