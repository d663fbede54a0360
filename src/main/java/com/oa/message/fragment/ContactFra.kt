/*
 * Lets the user pick members either to start a new group chat or, when the launching intent
 * carries a session key, to add members to that existing group. Three adapters stacked in one list
 * show departments, a title row and recent contacts, while a separate list shows search results.
 * The current picks live in the shared GroupUserManager, and each item's isSelected value is
 * synced from it: 0 unselected, 1 selected, and 2 or 3 locked rows that taps never toggle. An
 * RxBus event 6 re-syncs both lists and the counters after the selection changes elsewhere, and
 * GroupEvent results close the screen in add-member mode.
 */
package com.oa.message.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.R
import com.oa.message.activity.CreateGroupAct
import com.oa.message.activity.DepartMemberInfoAct
import com.oa.message.activity.GroupMemberPreAct
import com.oa.message.adapter.ContactPartAdapter
import com.oa.message.utils.GroupUserManager
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.ContactViewModel
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.adapter.DepartMemberAdapter
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.utils.LoginHelper
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.fra_contact.*
import zcim.lib.DB.DBInterface
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.imservice.manager.IMGroupManager

/**
 *desc   : 【发起群聊】及【联系人】适配
 */
class ContactFra : BaseFragment<ContactViewModel>() {

    private val sessionKey by lazy { mContext.intent.getStringExtra("sessionKey") }
    /**
     * User id passed as "toid"; when present it is registered as the start id and pre-marked as
     * selected in the contact list.
     */
    private val userid by lazy { mContext.intent.getStringExtra("toid") }
    // 0: start a group chat, 1: add members to the existing group given by sessionKey
    private val type by lazy { if (sessionKey.isNullOrEmpty()) 0 else 1 }
    private val mContactPartAdapter by lazy { ContactPartAdapter() }
    /**
     * Built with 1, and used only as the title row that is shown or hidden depending on whether
     * recent contacts exist.
     */
    private val mContactTitlePartAdapter by lazy { ContactPartAdapter(1) }
    private val mDepartMemberAdapter by lazy { DepartMemberAdapter() }
    private val loginId by lazy { LoginHelper.instance().id }
    private val mSearchAdapter by lazy { DepartMemberAdapter() }
    /**
     * Lazy, so it holds the start id that GroupUserManager reports on first use, not at
     * construction.
     */
    private val startId by lazy { GroupUserManager.instance().getStartId() }
    /**
     * Member ids of the group named by sessionKey, used to lock existing members and to add to the
     * member total in the counter.
     */
    private val groupidsList by lazy { GroupUserManager.instance().getGroupIds(sessionKey).split(",") }

    override fun getViewModel(): ContactViewModel {
        return LViewModelProviders(ContactViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_contact
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Clears the cached group name and resets the shared selection so that picks from an
        // earlier visit do not carry over; the reset must come before addStartId or the start id
        // would be wiped.
        CacheHelper.getVar().remove("group_name")

        GroupUserManager.instance().reset()
        if (userid.isNullOrEmpty().not()) GroupUserManager.instance().addStartId(userid)


        mHeaderLayout?.setIvLeft(R.drawable.icon_close)
        when (type) {
            0 -> mHeaderLayout?.setIvTitle("发起群聊")
            1 -> mHeaderLayout?.setIvTitle("联系人")
        }

        // Adapter order sets the on-screen order: departments first, then the title row, then
        // recent contacts.
        vRvContact.addAdapter(mContactPartAdapter)
        vRvContact.addAdapter(mContactTitlePartAdapter)
        vRvContact.addAdapter(mDepartMemberAdapter)
        vRvContact.setAdapter()

        mContactPartAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<DepartModel> {
            override fun onItemClick(itemView: View?, position: Int, model: DepartModel) {
                // Each department tap starts a fresh breadcrumb, seeded with the tapped item's
                // parent when that parent is among the loaded departments.
                GroupUserManager.instance().resetorign()

                // pid is compared as a string against the ids of the currently loaded departments,
                // so a parent outside this list adds no breadcrumb.
                val resDepart = mContactPartAdapter.datas.find { it.id == model.pid?.toString() }
                if (resDepart != null) GroupUserManager.instance().addOrign(resDepart?.name ?: "", resDepart?.id
                        ?: "")

                DepartMemberInfoAct.start(mContext, model.id ?: "", sessionKey)
            }
        })

        mDepartMemberAdapter.setOnItemClickListener { itemView, position, item ->
            item?.apply {
                if (item is ContactModel) {
                    when (item.isSelected) {
                        // Only states 0 and 1 toggle; 2 (already a member or the start user) and 3
                        // (cannot talk with) ignore taps.
                        0, 1 -> {
                            item.isSelected = if (item.isSelected == 0) 1 else 0

                            // The shared manager is updated in the same step as the row, so
                            // countChange and the other screens see the new pick.
                            if (item.isSelected == 1) GroupUserManager.instance().addEntityByContact(item) else GroupUserManager.instance().remove(item.id.toString())

                            mDepartMemberAdapter.notifyDataSetChanged()
                            countChange()
                        }
                    }
                }
            }
        }

        RxClick.click(this, vTvSelectedCount) {
            onClick(it)
        }
        RxClick.click(this, vTvOk) {
            onClick(it)
        }

        setUiLoadLayout()
        request()
        setRxBus()
        if (type == 1) EventBus.getDefault().register(this)

        initSearch()

    }

    private fun initSearch() {
        // An empty query hides the search list and leaves the contact list as the main view; any
        // text shows it and runs a search.
        vLySearch.setOnSearch(mContext) {
            if (it.isEmpty()) {
                BaseUtils.setVisible(vRvSearch, -1)
            } else {
                BaseUtils.setVisible(vRvSearch, 1)

                mViewModel?.search("0", it, LoginHelper.instance().id)
            }
        }

        vRvSearch.addAdapter(mSearchAdapter)
        vRvSearch.setAdapter()
        mSearchAdapter.setOnItemClickListener { itemView, position, item ->
            item?.apply {
                if (item is ContactModel) {
                    when (item.isSelected) {
                        2, 3 -> {
                        }
                        else -> {
                            // Any state other than 2 or 3 toggles here, so a value other than 0 or
                            // 1 becomes 1.
                            item.isSelected = if (item.isSelected == 0) 1 else 0

                            mSearchAdapter.notifyDataSetChanged()

                            // Copies the new state onto the matching row of the contact list by id
                            // so both lists agree without waiting for an RxBus sync.
                            mDepartMemberAdapter.datas.forEach {
                                if (it.id == item.id) it.isSelected = item.isSelected
                            }
                            mDepartMemberAdapter.notifyDataSetChanged()

                            if (item.isSelected == 1) GroupUserManager.instance().addEntityByContact(item) else GroupUserManager.instance().remove(item.id.toString())
                            countChange()
                        }
                    }

                }

            }
        }
    }

    /**
     * Runs only while search results are visible; it rebuilds states 0 and 1 from the manager's
     * user ids and leaves locked rows alone.
     */
    private fun searchRxBus() {
        if (BaseUtils.isVisible(vRvSearch)) {
            val userIds = GroupUserManager.instance().getUserIdList()
            val datas = mSearchAdapter.datas
            datas.forEach { model ->
                when (model.isSelected) {
                    2, 3 -> {
                    }
                    else -> {
                        if (userIds.contains(model.id.toString())) {
                            model.isSelected = 1
                        } else {
                            model.isSelected = 0
                        }
                    }
                }
            }

            mSearchAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in initView, which also happens only in add-member mode.
        if (type == 1) EventBus.getDefault().unregister(this)
    }

    private fun onClick(vv: View?) {
        vv?.apply {
            when (vv) {
                vTvSelectedCount -> {
                    // Opening the preview with nothing picked shows a toast instead; the header
                    // title is stored first so the preview screen can show the same title.
                    if (GroupUserManager.instance().getDatas().isEmpty()) {
                        ToastUtils.showToast("请选择成员")
                        return
                    }
                    GroupUserManager.instance().setTitle(mHeaderLayout?.title ?: "")
                    GroupMemberPreAct.start(mContext, type)
                }

                vTvOk -> {
                    val entities = GroupUserManager.instance().getDatas()
                    if (entities.isEmpty()) {
                        ToastUtils.showToast("请选择人员")
                        return
                    }

                    if (type == 1) {
                        // The group id is the part of the session key after the first underscore,
                        // e.g. "2_123" gives 123; a key that is not numeric there sends -1.
                        val res = sessionKey?.substringAfter("_")
                        val keys = entities.map { it.peerId }
                        IMGroupManager.instance().reqAddGroupMember(res?.toIntOrNull() ?: -1, keys.toSet(), object : ReqCallBack<Int?> {
                            override fun onSuccess(model: Int?) {
                                mContext.runOnUiThread {
                                    // A result of 1 only shows a pending-review toast; success or
                                    // failure of the change arrives through onEventMainThread.
                                    if (model == 1) ToastUtils.showToast("等待群主或管理员审核")
                                }
                            }

                            override fun onFaild() {}

                        })
                    } else {

                        // With exactly one pick and no start id, RxBus events 10001 and 7 are
                        // posted with that entity instead of opening the group creation screen;
                        // every other case opens CreateGroupAct.
                        if (entities.size == 1) {
                            if (startId.isNullOrEmpty()) {

                                RxBus.instance().post(10001, 1)

                                RxBus.instance().post(7, entities[0])
                            } else {
                                CreateGroupAct.start(mContext)
                            }
                        } else {
                            CreateGroupAct.start(mContext)
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives group member change events only in add-member mode; any event clears the loading
     * state, failure or timeout shows a toast, and success closes the screen.
     */
    fun onEventMainThread(event: GroupEvent) {
        dismiss()
        when (event.event) {
            GroupEvent.Event.CHANGE_GROUP_MEMBER_FAIL,
            GroupEvent.Event.CHANGE_GROUP_MEMBER_TIMEOUT -> {
                ToastUtils.showToast("添加失败")
            }
            GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS -> {
                mContext.finish()
            }
        }
    }

    override fun request() {
        IMContactManager.instance().reqGetAllUsers()

        // Recent sessions, minus the message helper entries, supply the peer ids for the contact
        // list, e.g. peers 5 and 9 give the key "5,9"; with no recent sessions the contact request
        // is skipped, and departments are always requested.
        val recentInfos = IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)
                //过滤调消息助手
                ?.filter { !MsgHelper.instance().isMsgHelper(it.peerId, it.sessionType) }

        if (recentInfos.isNullOrEmpty().not()) {
            val ids = recentInfos?.map { it.peerId }
            val key = TextUtils.join(",", ids)
            mViewModel?.reqContactListbyIds(key)
        }
        mViewModel?.reqDepart()
    }

    override fun setObserve() {
        mViewModel?.mSearchList.observe { data ->
            val userIds = GroupUserManager.instance().getUserIdList()
            data?.apply {
                // Rules run in order and the later ones win: a non-talkable user already in the
                // selection ends as 1, while the start user always ends as 2.
                data.forEach {
                    if (MsgHelper.instance().isTalkWith(it).not()) it.isSelected = 3
                    if (groupidsList.contains(it.id)) it.isSelected = 2
                    if (userIds.contains(it.id)) it.isSelected = 1
                    if (startId == it.id) it.isSelected = 2
                }
            }

            mSearchAdapter.clear()
            mSearchAdapter.notifyItems(data)
        }

        (mViewModel as ContactViewModel).mDepartDatas.observe {
            it?.apply {
                mContactPartAdapter.notifyData(this)
            }
        }

        (mViewModel as ContactViewModel).mContactList.observe {
            // An empty or null result hides the title row and clears the contacts, so no stale
            // rows remain.
            if (it.isNullOrEmpty()) {
                mContactTitlePartAdapter.hide()
                mDepartMemberAdapter.notifyClear()
            } else {
                mContactTitlePartAdapter.show()
                mDepartMemberAdapter.clear()

                // Existing members come from the stored group entity for sessionKey, split on
                // commas; without a stored entity no row is locked as a member.
                val groupEntity = DBInterface.instance().queryGroupEntity(sessionKey)
                val ids = groupEntity?.userList?.split(",")
                it?.apply {
                    this.forEach {
                        // Here the later rules win as well: the passed user becomes 1, but ends as
                        // 3 if not talkable and as 2 if already in the group or equal to the start
                        // id.
                        if (userid.isNullOrEmpty().not() && userid == it.id) it.isSelected = 1
                        if (MsgHelper.instance().isTalkWith(it).not()) it.isSelected = 3
                        if (ids != null && ids.contains(it.id)) it.isSelected = 2
                        if (startId == it.id) it.isSelected = 2
                    }

                    mDepartMemberAdapter.notifyItems(this)
                }
            }
        }
    }

    private fun countChange() {
        val list = GroupUserManager.instance().getDatas()
        vTvSelectedCount.setText("已选择：" + list.size + "人")

        // In add-member mode the total counts existing members plus new picks, e.g. 5 members and
        // 3 picks show "确定(8/199)"; when starting a group with a start id the limit drops to 198.
        if (type == 1) vTvOk.setText("确定" + "(${groupidsList.size + list.size}/199)")
        else {
            if (startId.isNotEmpty()) vTvOk.setText("确定" + "(${list.size}/198)")
            else vTvOk.setText("确定" + "(${list.size}/199)")
        }
    }

    private fun setRxBus() {
        // Event 6 signals that the shared selection changed elsewhere; the counters are refreshed,
        // then the contact rows and search rows are re-synced from the manager's ids while states
        // 2 and 3 are kept.
        RxBus.instance().registerRxBus(this, 6) { _: Int? ->
            countChange()
            val userIds = GroupUserManager.instance().getUserIdList()
            val departDatas = mDepartMemberAdapter.datas
            departDatas.forEach { model ->
                when (model.isSelected) {
                    2, 3 -> {
                    }
                    else -> {
                        if (userIds.contains(model.id.toString())) {
                            model.isSelected = 1
                        } else {
                            model.isSelected = 0
                        }
                    }
                }
            }
            mDepartMemberAdapter.notifyDataSetChanged()

            searchRxBus()
        }
    }
}
