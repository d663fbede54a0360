/*
 * Lets the user pick people from an organisation's department tree, either to start a group chat
 * or to add members to an existing group, depending on whether a session key was passed in. Picks
 * are kept in the shared GroupUserManager singleton rather than in this screen. Every list reads
 * from it when data arrives and writes to it on each toggle. The view model delivers the current
 * department's sub-departments, its members and search results through observers. RxBus code 6
 * keeps open screens in sync: value 1 asks them to re-read the picks from GroupUserManager, and
 * countChange sends value 2 after each recount.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.R
import com.oa.message.adapter.OrignLevelAdapter
import com.oa.message.adapter.departmbinfo.DepartAdapter
import com.oa.message.adapter.departmbinfo.DepartCtrlAdapter
import com.oa.message.utils.GroupUserManager
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.DepartMemberInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.DepartMemberAdapter
import com.briverel.common.ui.adapter.DepartTitleAdapter
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.LoginHelper
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.act_depart_member_info.*
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.manager.IMGroupManager

/**
 * 选择部门成员（发起群聊或添加群成员）
 */
class DepartMemberInfoAct : BaseActivity<DepartMemberInfoViewModel>() {
    /**
     * Set to true by any toggle and by every countChange call, so it is usually true once the
     * member list has loaded. On back press it decides whether other screens are told to re-sync.
     */
    private var ischange = false

    companion object {
        /**
         * A null s becomes an empty session key, which gives type 0 (start a chat). A null orgId
         * becomes "-1".
         */
        fun start(act: AbsActivity, orgId: String?, s: String? = null) {
            val intent = Intent(act, DepartMemberInfoAct::class.java)
            intent.putExtra("sessionKey", s ?: "")
            intent.putExtra("orgId", orgId ?: "-1")
            act.startActivity(intent)
        }
    }

    private val sessionKey by lazy { intent.getStringExtra("sessionKey") }

    /**
     * Type 0 starts a new group chat and type 1 adds members to the group named by sessionKey. The
     * type picks the title, the member limit shown, and what the confirm button does.
     */
    private val type by lazy { if (sessionKey.isNullOrEmpty()) 0 else 1 }

    private var orgId = "-1"

    private val mDepartTitleAdapter by lazy { DepartTitleAdapter("下属部门") }
    private val mDepartAdapter by lazy { DepartAdapter() }
    private val mDepartCtrlAdapter by lazy { DepartCtrlAdapter() }
    private val mDepartMBTitleAdapter by lazy { DepartTitleAdapter("部门成员") }
    private val mDepartMemberAdapter by lazy { DepartMemberAdapter() }
    private val mSearchAdapter by lazy { DepartMemberAdapter() }
    private val mOrignLevelAdapter by lazy { OrignLevelAdapter() }
    /**
     * Member ids already in the target group, split from a comma-joined string. Contacts whose id
     * is in this list are locked as state 2.
     */
    private val groupidsList: List<String> by lazy {
        GroupUserManager.instance()
                .getGroupIds(sessionKey).split(",")
    }

    override fun getViewModel(): DepartMemberInfoViewModel = LViewModelProviders(DepartMemberInfoViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_depart_member_info

    override fun initView(savedInstanceState: Bundle?) {
        // orgId is reassigned each time the user moves into another department, and request()
        // always loads whichever orgId is current.
        orgId = intent.getStringExtra("orgId") ?: "-1"

        when (type) {
            0 -> mHeaderLayout?.setIvTitle("发起群聊")
            1 -> mHeaderLayout?.setIvTitle("联系人")
        }
        // The sections appear in this order: sub-department title, sub-departments, select-all
        // control, member title, members.
        vRvDepart.addAdapter(mDepartTitleAdapter)
        vRvDepart.addAdapter(mDepartAdapter)
        vRvDepart.addAdapter(mDepartCtrlAdapter)
        vRvDepart.addAdapter(mDepartMBTitleAdapter)
        vRvDepart.addAdapter(mDepartMemberAdapter)
        vRvDepart.setAdapter()

        // Opening a sub-department reloads this same screen with the new orgId instead of starting
        // a new activity. The breadcrumb for it is added when mDepartDatas arrives.
        mDepartAdapter.setOnItemClickListener { view, i, o ->
            if (o is DepartModel) {
                orgId = o.id ?: "-1"
                show()
                request()
            }
        }
        // it is the new state of the select-all control. true moves every 0 to 1 and adds that
        // user to GroupUserManager; false moves every 1 to 0 and removes them. States 2 and 3 are
        // never touched.
        mDepartCtrlAdapter.setOnCtrl {
            ischange = true
            mDepartMemberAdapter.getDatas().forEach { mdata ->
                if (it) {
                    if (mdata.isSelected == 0) {
                        mdata.isSelected = 1
                        //select bean
                        GroupUserManager.instance().add(mdata.getUserEntity())
                    }
                } else {
                    if (mdata.isSelected == 1) {
                        mdata.isSelected = 0
                        //select bean
                        GroupUserManager.instance().remove(mdata.getUserEntity().peerIdStr)
                    }
                }
            }
            mDepartMemberAdapter.notifyDataSetChanged()
            countChange()
        }
        mDepartMemberAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<ContactModel> {
            override fun onItemClick(itemView: View, position: Int, data: ContactModel) {
                // Only the free states 0 and 1 toggle. State 2 (already in the group, or the start
                // member) and state 3 (cannot talk with) ignore the click.
                when (data.isSelected) {
                    0, 1 -> {
                        ischange = true
                        data.isSelected = if (data.isSelected == 0) 1 else 0
                        mDepartMemberAdapter.notifyDataSetChanged()
                        if (data.isSelected == 0) {
                            //select bean
                            GroupUserManager.instance().remove(data.getUserEntity().peerIdStr)
                        } else {
                            //select bean
                            GroupUserManager.instance().add(data.getUserEntity())
                        }
                        countChange()
                    }
                    else -> {
                    }
                }
            }
        })
        RxClick.click(this, vTvSelectedCount) { onClick(it) }
        RxClick.click(this, vTvOk) { onClick(it) }
        initOrginLevel()
        setUiLoadLayout()
        request()
        setRxBus()
        if (type == 1) EventBus.getDefault().register(this)
        initSearch()
    }

    private fun initSearch() {
        // An empty query hides the search results, and any other text shows them and runs a
        // search.
        vLySearch.setOnSearch(this) {
            if (it.isEmpty()) {
                BaseUtils.setVisible(vRvSearch, -1)
            } else {
                BaseUtils.setVisible(vRvSearch, 1)
                mViewModel?.search("0", it, LoginHelper.instance().id)
            }
        }
        vRvSearch.addAdapter(mSearchAdapter)
        vRvSearch.setAdapter()
        // Mirrors the toggle onto the department list entry with the same id, so both lists agree.
        // The pick is stored by contact and removed by the id as a string.
        mSearchAdapter.setOnItemClickListener { view, i, o ->
            (o as? ContactModel)?.let { data ->
                if (data.isSelected == 2 || data.isSelected == 3) return@setOnItemClickListener
                data.isSelected = if (data.isSelected == 0) 1 else 0
                mSearchAdapter.notifyDataSetChanged()
                mDepartMemberAdapter.datas.forEach { item ->
                    if (item.id == data.id) {
                        item.isSelected = data.isSelected
                    }
                }
                mDepartMemberAdapter.notifyDataSetChanged()
                if (data.isSelected == 1) {
                    GroupUserManager.instance().addEntityByContact(data)
                } else {
                    GroupUserManager.instance().remove("${data.id}")
                }
                countChange()
            }
        }
    }

    /**
     * Only updates the search results while they are visible. Locked states 2 and 3 are kept, and
     * other rows are set from the current picks.
     */
    private fun searchRxBus() {
        if (BaseUtils.isVisible(vRvSearch)) {
            val userlist = GroupUserManager.instance().getUserIdList()
            mSearchAdapter.getDatas().forEach {
                if (it.isSelected in 2..3) return@forEach
                it.isSelected = if (userlist.contains("${it.id}")) 1 else 0
            }
            mSearchAdapter.notifyDataSetChanged()
        }
    }

    private fun initOrginLevel() {
        vRvLevel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vRvLevel.adapter = mOrignLevelAdapter
        mOrignLevelAdapter.setOnItemClickListener { view, i, o ->
            (o as? ItemModel)?.let {
                // Clicking the last crumb does nothing because it is already shown, and clicking
                // the first one closes the screen.
                if (i == mOrignLevelAdapter.getDatas().size - 1) return@setOnItemClickListener
                if (i == 0) {
                    finish()
                    return@setOnItemClickListener
                }
                upLevelData(it)
                mOrignLevelAdapter.notifyData()
                vRvLevel.scrollToPosition(mOrignLevelAdapter.getDatas().size - 1)
                orgId = it.id ?: "-1"
                show()
                request()
            }
        }
    }

    /**
     * Rebuilds the breadcrumbs up to the clicked one, leaving it out. The return leaves the whole
     * function. Example: crumbs [Root, A, B, C] and a click on A gives [Root]. Then request()
     * loads A, and the mDepartDatas observer adds A back, giving [Root, A].
     */
    private fun upLevelData(model: ItemModel) {
        val datas = mOrignLevelAdapter.getDatas()
        GroupUserManager.instance().resetorign()
        datas.forEach {
            if (it.title == model.title) return
            GroupUserManager.instance().addOrign(it.title, it.id)
        }
    }

    override fun onDestroy() {
        // The breadcrumb list lives in the singleton, so it is cleared here or the next screen
        // would start with stale crumbs.
        GroupUserManager.instance().resetorign()
        super.onDestroy()
        // Unregisters only for type 1, which matches the registration in initView.
        if (type == 1) EventBus.getDefault().unregister(this)
    }

    /**
     * Recomputes the picked count and the select-all state, then updates the confirm label.
     * Select-all shows as checked when every free member (state 0 or 1) is picked, which includes
     * an empty list (0 == 0). For type 1 the label adds existing members: 5 in the group plus 3
     * picked gives "确定(8/199)". For type 0 the limit is 198 when a start member exists, otherwise
     * 199.
     */
    fun countChange() {
        val datas = GroupUserManager.instance().getDatas()
        var count = "已选择：" + datas.size + "人"
        vTvSelectedCount.text = count
        val ext = mDepartMemberAdapter.datas.count { it.isSelected == 1 }
        val mCount = mDepartMemberAdapter.datas.count { it.isSelected != 2 && it.isSelected != 3 }
        ischange = true
        mDepartCtrlAdapter.setCtrl(ext == mCount)
        if (type == 1) {
            vTvOk.text = "确定(" + (groupidsList.size + datas.size) + "/199)"
        } else {
            if (startId.isNotEmpty()) {
                vTvOk.text = "确定(" + datas.size + "/198)"
            } else {
                vTvOk.text = "确定(" + datas.size + "/199)"
            }
        }
        // Tells other listeners on code 6 that the count has changed, with value 2. The resync in
        // setRxBus reacts only to value 1.
        RxBus.instance().post(6, 2)
    }

    private fun onClick(view: View) {
        when (view) {
            vTvSelectedCount -> {
                if (GroupUserManager.instance().getDatas().isEmpty()) {
                    ToastUtils.showToast("请选择成员")
                } else {
                    // Opens the preview of the picked people. The type is passed along so the
                    // preview knows which flow it belongs to.
                    GroupMemberPreAct.start(this, type)
                }
            }
            vTvOk -> {
                val data = GroupUserManager.instance().getDatas()
                if (data.isEmpty()) {
                    ToastUtils.showToast("请选择人员")
                    return
                }
                // The group id is the part of sessionKey after the first "_": "2_1234" gives 1234,
                // and a non-numeric tail gives -1. The loading indicator shown here is hidden in
                // onEventMainThread.
                if (type == 1) {
                    show()
                    IMGroupManager.instance()
                            .reqAddGroupMember(sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1,
                                    data.map { it.peerId }.toSet(),
                                    object : ReqCallBack<Int> {
                                        override fun onSuccess(model: Int?) {
                                            runOnUiThread {
                                                // A result of 1 means the join request needs
                                                // approval. The callback may run off the main
                                                // thread, so the toast is posted to the UI thread.
                                                if (model != null
                                                        && model == 1)
                                                    ToastUtils.showToast("等待群主或管理员审核")
                                            }
                                        }

                                        override fun onFaild() {
                                        }

                                    })
                } else {
                    // One pick with no start member posts 10001 and then 7 with that user instead
                    // of creating a group. Every other case goes to CreateGroupAct.
                    if (data.size == 1 && startId.isEmpty()) {
                        RxBus.instance().post(10001, 1)
                        val entity = data[0]
                        RxBus.instance().post(7, entity)
                        return
                    }
                    CreateGroupAct.start(this)
                }
            }
        }
    }

    /**
     * Receives EventBus group events, which are only registered for type 1. Any event hides the
     * loading indicator, and a member-change success also closes the screen.
     */
    fun onEventMainThread(event: GroupEvent) {
        if (event.event == GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS) {
            finish()
        }
        dismiss()
    }

    override fun request() {
        mViewModel?.requestZip(orgId)
    }

    /**
     * Search results and members are marked the same way, and later checks override earlier ones.
     * A contact who cannot be talked with gets 3, being in the group gives 2, already picked gives
     * 1, and the start member is always 2.
     */
    override fun setObserve() {
        observe(mViewModel?.mSearchList) {
            val userlist = GroupUserManager.instance().getUserIdList()
            it?.forEach { data ->
                if (!MsgHelper.instance().isTalkWith(data)) {
                    data.isSelected = 3
                }
                if (groupidsList.contains(data.id)) {
                    data.isSelected = 2
                }
                if (userlist.contains(data.id)) {
                    data.isSelected = 1
                }
                if (startId == data.id) {//起始成员不可取消
                    data.isSelected = 2
                }
            }
            mSearchAdapter.clear()
            mSearchAdapter.notifyItems(it)
        }

        // Only the first returned department is used. Its name and the current orgId become the
        // newest breadcrumb, and an empty child list hides the sub-department section.
        observe(mViewModel.mDepartDatas) {
            if (it == null || it.isEmpty()) return@observe
            it[0].let { item ->
                GroupUserManager.instance().addOrign(item.name ?: "", orgId)
                mOrignLevelAdapter.notifyData()
                vRvLevel.scrollToPosition(mOrignLevelAdapter.getDatas().size - 1)
                if (item.children == null || item.children.isEmpty()) {
                    mDepartTitleAdapter.hide()
                    mDepartAdapter.clear()
                    mDepartAdapter.notifyDataSetChanged()
                } else {
                    mDepartTitleAdapter.show()
                    mDepartAdapter.clear()
                    mDepartAdapter.notifyItems(item.children)
                }
            }
        }
        // An empty result hides the select-all control and the member title. Statuses are set
        // before the current user is filtered out, and countChange runs in both cases so the
        // labels match the new list.
        observe(mViewModel.mContactDatas) {
            if (it == null || it.isEmpty()) {
                mDepartCtrlAdapter.hide()
                mDepartMBTitleAdapter.hide()
                mDepartMemberAdapter.clear()
                mDepartMemberAdapter.notifyDataSetChanged()
            } else {
                mDepartCtrlAdapter.show()
                mDepartMBTitleAdapter.show()
                val userlist = GroupUserManager.instance().getUserIdList()
                it.forEach { data ->
                    if (!MsgHelper.instance().isTalkWith(data)) {
                        data.isSelected = 3
                    }
                    if (groupidsList.contains(data.id)) {
                        data.isSelected = 2
                    }
                    if (userlist.contains(data.id)) {
                        data.isSelected = 1
                    }
                    if (startId == data.id) {//起始成员不可取消
                        data.isSelected = 2
                    }
                }
                mDepartMemberAdapter.clear()
                //屏蔽自己
                val l = it.filter { item -> item.id != LoginHelper.instance().getUser()?.id }
                mDepartMemberAdapter.notifyItems(l)
            }
            countChange()
        }
    }

    private val loginUser by lazy { LoginHelper.instance().getUser() }
    /**
     * Id of the member a new chat starts from, or empty when there is none. That member is locked
     * as state 2 and counts toward the 198 limit.
     */
    private val startId by lazy { GroupUserManager.instance().getStartId() }
    /**
     * rxbus
     */
    private fun setRxBus() {
        // On value 1 (sent by a screen closing after changes), the member and search lists re-read
        // the picks from GroupUserManager, keeping locked rows as they are, and then recount.
        RxBus.instance().registerRxBus(this, 6) {
            if (it == 1) {
                val userlist = GroupUserManager.instance().getUserIdList()
                mDepartMemberAdapter.getDatas().forEach { item ->
                    if (item.isSelected in 2..3) return@forEach
                    item.isSelected = if (userlist.contains(item.id)) 1 else 0
                }
                mDepartMemberAdapter.notifyDataSetChanged()
                searchRxBus()
                countChange()
            }
        }
    }

    override fun onIvLeftClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Asks other screens to re-sync only when something changed here, before this screen
        // closes.
        if (ischange) RxBus.instance().post(6, 1)
        super.onBackPressed()
    }
}
