/*
 * Activity for picking contacts by browsing an organization tree: a root department list, a
 * horizontal breadcrumb of levels, sub-departments, a member list with a select-all row, and a
 * search list. The selection lives in the GroupUserManager singleton, which is reset and seeded
 * from the "ids" extra at start. Each toggle in the member, search or select-all views updates
 * both the item's isSelected flag and that manager, then countChange refreshes the counter and the
 * select-all state. Navigating sets orgId and calls request, and three observers render the view
 * model's results. On confirm, the manager's contact list is posted on RxBus under a code chosen
 * by type; RxBus event 6 with value 1 makes the lists re-read their checkmarks from the manager.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oa.message.R
import com.oa.message.adapter.ContactPartAdapter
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
import kotlinx.android.synthetic.main.act_orign_selected.*

class OrignSelectedAct : BaseActivity<DepartMemberInfoViewModel>() {

    /**
     *
     * @property mContactPartAdapter ContactPartAdapter  部门包括自己的上级 切换层级用
     * @property mDepartAdapter DepartAdapter 部门下属部门
     * @property mDepartMemberAdapter DepartMemberAdapter 成员
     * @property mOrignLevelAdapter OrignLevelAdapter 选择部门 头部位置
     * @property orgId String  部门id
     */
    private var ischange = false
    private val mContactPartAdapter by lazy { ContactPartAdapter() }
    // Header above the sub-department list; hidden at the root and when a department has no
    // children.
    private val mDepartTitleAdapter by lazy { DepartTitleAdapter("下属部门") }
    private val mDepartAdapter by lazy { DepartAdapter() }
    // Select-all row above the members; countChange sets its checked state from the current member
    // flags.
    private val mDepartCtrlAdapter by lazy { DepartCtrlAdapter() }
    private val mDepartMBTitleAdapter by lazy { DepartTitleAdapter("部门成员") }
    private val mDepartMemberAdapter by lazy { DepartMemberAdapter() }
    // Defaults to 4 when absent. It picks the header title, the RxBus code and size limits used on
    // confirm, whether the user id is sent with queries, and type 11's per-member availability
    // check.
    private val type by lazy { intent.getIntExtra("type", 4) }
    // Handed as-is to GroupUserManager.add to preselect members before anything loads.
    private val selectedIds by lazy { intent.getStringExtra("ids") ?: "" }
    private val title by lazy { intent.getStringExtra("title") ?: "" }
    // Members whose orgId equals this value are dropped from member and search results, but only
    // when type is 7.
    private val filterOrgId by lazy { intent.getStringExtra("orgId") ?: "" }

    // "1" is the root department, used on first load, when the first breadcrumb item is clicked,
    // and when a clicked department has a null id.
    private var orgId = "1"
    private val mSearchAdapter by lazy { DepartMemberAdapter() }
    private val mFifterMyPart by lazy { type == 7 }
    // When true (types 4, 5, 6, 7), requestZip and search receive the logged-in user's id as uid;
    // otherwise they receive an empty string.
    private val fifterMy by lazy { type == 5 || type == 7 || type == 4 || type == 6 }
    private val mOrignLevelAdapter by lazy { OrignLevelAdapter() }
    // True while the root view is active: the department observer fills the top list instead of
    // the sub-department view, and the contact observer drops that response's members and clears
    // the flag.
    private var isFisrt = true

    companion object {
        /**
         * Starts with no extras, so type falls back to 4, nothing is preselected and no title
         * override applies.
         */
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, OrignSelectedAct::class.java))
        }
    }

    override fun getViewModel(): DepartMemberInfoViewModel {
        return LViewModelProviders(DepartMemberInfoViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_orign_selected
    }

    override fun initView(savedInstanceState: Bundle?) {
        when (type) {
            4 -> mHeaderLayout?.setIvTitle("接收人")
            5 -> mHeaderLayout?.setIvTitle("添加文件共享权限")
            6 -> mHeaderLayout?.setIvTitle("共享至共享云盘")
            7 -> mHeaderLayout?.setIvTitle("添加组外管理员")
            8 -> mHeaderLayout?.setIvTitle("抄送人")
            9 -> mHeaderLayout?.setIvTitle("通讯录")
            10 -> mHeaderLayout?.setIvTitle("姓名")
            11 -> mHeaderLayout?.setIvTitle("通讯录")
            12 -> mHeaderLayout?.setIvTitle("会签")
            else -> {}
        }
        // A non-empty "title" extra overrides the title chosen by type.
        if (title.isNotEmpty()) {
            mHeaderLayout?.setIvTitle(title)
        }
        // Reset must come before add so picks from an earlier session do not carry over into this
        // one.
        GroupUserManager.instance().reset()
        GroupUserManager.instance().add(selectedIds)
        vRvContent.addAdapter(mContactPartAdapter)
        // Clicking a root-list department finds its parent (matching pid) in the same list and
        // pushes the parent onto the breadcrumb; the mDepartDatas observer appends the first
        // department of the response afterwards.
        mContactPartAdapter.setOnItemClickListener { view, position, data ->
            if (data is DepartModel) {
                //需要获取到当前的 成员  将成员赋值到顶部头部
                val model = mContactPartAdapter.getDatas().firstOrNull { td ->
                    td.id == data.pid?.toString()
                }
                model?.apply {
                    GroupUserManager.instance().addOrign(name ?: "", id ?: "0")
                }
                mOrignLevelAdapter.notifyData()

                orgId = data.id ?: "1"
                show()
                request()
            }
        }
        vRvContent.addAdapter(mDepartTitleAdapter)
        vRvContent.addAdapter(mDepartAdapter)
        vRvContent.addAdapter(mDepartCtrlAdapter)
        vRvContent.addAdapter(mDepartMBTitleAdapter)
        vRvContent.addAdapter(mDepartMemberAdapter)
        vRvContent.setAdapter()

        // Only navigates; the breadcrumb entry is added when the department data arrives.
        mDepartAdapter.setOnItemClickListener { view, position, data ->
            if (data is DepartModel) {
                orgId = data.id ?: "1"
                show()
                request()
            }
        }

        // Select-all moves members from 0 to 1 (or from 1 to 0 on uncheck) and mirrors each change
        // in the manager; states 2 and 3 are left untouched, so they can never be bulk-selected.
        mDepartCtrlAdapter.setOnCtrl { isCtrl ->
            ischange = true
            mDepartMemberAdapter.getDatas().forEach {
                if (isCtrl) {
                    if (it.isSelected == 0) {
                        it.isSelected = 1
                        GroupUserManager.instance().add(it.getUserEntity())
                    }
                } else {
                    if (it.isSelected == 1) {
                        it.isSelected = 0
                        GroupUserManager.instance().remove(it.getUserEntity().peerIdStr)
                    }
                }
            }
            mDepartMemberAdapter.notifyDataSetChanged()
            countChange()
        }
        // Only states 0 and 1 toggle; 2 and 3 are fixed, for example 3 marks members that fail
        // MsgHelper.isTalkWith under type 11.
        mDepartMemberAdapter.setOnItemClickListener { itemView, position, model ->
            if (model.isSelected in 0..1) {
                ischange = true
                model.isSelected = if (model.isSelected == 0) 1 else 0
                mDepartMemberAdapter.notifyDataSetChanged()
                if (model.isSelected == 0) {
                    GroupUserManager.instance().remove(model.getUserEntity().peerIdStr)
                } else {
                    GroupUserManager.instance().add(model.getUserEntity())
                }
                countChange()
            }
        }
        RxClick.click(this, vTvSelectedCount) {
            onClick(it)
        }
        RxClick.click(this, vTvOk) {
            onClick(it)
        }

        initOrginLevel()
        setUiLoadLayout()
        request()
        setRxBus()
        initSearch()
    }

    private fun initSearch() {
        // An empty query hides the search list; otherwise the search is scoped to the department
        // currently shown.
        vLySearch.setOnSearch(this) {
            if (it.isEmpty()) {
                BaseUtils.setVisible(vRvSearch, -1)
            } else {
                BaseUtils.setVisible(vRvSearch, 1)
                val uid = if (fifterMy) LoginHelper.instance().id else ""
                mViewModel?.search(orgId, it, uid)
            }
        }
        vRvSearch.addAdapter(mSearchAdapter)
        vRvSearch.setAdapter()
        // A search toggle is copied by id onto the matching member row so both lists agree; here
        // the manager is updated by id string rather than by user entity.
        mSearchAdapter.setOnItemClickListener { itemView, position, model ->
            if (model is ContactModel && model.isSelected in 0..1) {
                model.isSelected = if (model.isSelected == 0) 1 else 0
                mSearchAdapter.notifyDataSetChanged()

                mDepartMemberAdapter.getDatas().forEach {
                    if (it.id == model.id) {
                        it.isSelected = model.isSelected
                    }
                }

                mDepartMemberAdapter.notifyDataSetChanged()
                if (model.isSelected == 1) {
                    GroupUserManager.instance().add("${model.id}")
                } else {
                    GroupUserManager.instance().remove("${model.id}")
                }
                countChange()
            }
        }
    }

    // Runs only while search results are visible, rewriting every search flag to 1 or 0 from the
    // manager's id list.
    private fun searchRxBus() {
        if (BaseUtils.isVisible(vRvSearch)) {
            val ids = GroupUserManager.instance().getUserIdList()
            mSearchAdapter.datas.forEach {
                if (ids.contains("${it.id}")) {
                    it.isSelected = 1
                } else {
                    it.isSelected = 0
                }
            }
            mSearchAdapter.notifyDataSetChanged()
        }
    }

    // The label counts the whole selection across departments, while select-all compares only this
    // department's selectable rows. Example: 5 members, one in state 3 and the other 4 selected,
    // gives 4 == 4, so it is checked; an empty list gives 0 == 0, also checked.
    fun countChange() {
        vTvSelectedCount.text = "已选择：${GroupUserManager.instance().getDatas().size}人"
        val selectedSize = mDepartMemberAdapter.getDatas().count {
            it.isSelected == 1
        }
        val size = mDepartMemberAdapter.getDatas().count {
            it.isSelected != 2 && it.isSelected != 3
        }
        ischange = true
        mDepartCtrlAdapter.setCtrl(selectedSize == size)
    }

    private fun initOrginLevel() {
        vRvLevel.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        vRvLevel.adapter = mOrignLevelAdapter
        // Clicking the last breadcrumb item (the current level) is ignored; the first item returns
        // to the root and sets isFisrt again.
        mOrignLevelAdapter.setOnItemClickListener { view, position, data ->
            if (data is ItemModel) {
                if (position == mOrignLevelAdapter.getDatas().size - 1) return@setOnItemClickListener
                if (position == 0) {
                    isFisrt = true
                    orgId = "1"
                } else {
                    orgId = data.id ?: "-1"
                }
                upLevelData(data)
                mOrignLevelAdapter.notifyData()
                vRvLevel.scrollToPosition(mOrignLevelAdapter.getDatas().size - 1)
                show()
                request()
            }
        }
    }

    // Rebuilds the breadcrumb up to, but not including, the clicked level, stopping at the first
    // title match. Example: A > B > C, clicking B leaves A, and B is appended again when its data
    // arrives. Equal titles stop at the earliest one.
    private fun upLevelData(model: ItemModel) {
        val data = mOrignLevelAdapter.getDatas()
        GroupUserManager.instance().resetorign()
        data.forEach {
            if (it.title == model.title) {
                return
            } else {
                GroupUserManager.instance().addOrign(it.title, it.id)
            }
        }
    }

    private fun onClick(view: View?) {
        if (view == vTvSelectedCount) {
            if (GroupUserManager.instance().getDatas().isEmpty()) {
                ToastUtils.showToast("请选择成员")
                return
            }
            // The header title is stored in the manager before the preview screen opens.
            GroupUserManager.instance().setTitle("${mHeaderLayout?.getTitle() ?: ""}")
            GroupMemberPreAct.start(this, type)
        } else if (view == vTvOk) {
            val datas = GroupUserManager.instance().getContactList()
            if (datas.isEmpty()) {
                ToastUtils.showToast("请选择成员")
                return
            }
            // Type 10 posts code 65, type 12 needs at least 2 members and posts 91, and all other
            // types post 13, with type 4 capped at 200 members.
            if (type == 10) {
                RxBus.instance().post(65, datas)
            } else if (type == 12) {
                if (datas.size < 2) {
                    ToastUtils.showToast("请选择不少2个成员")
                    return
                }
                RxBus.instance().post(91, datas)
            } else {
                if (type == 4) {
                    if (datas.size > 200) {
                        ToastUtils.showToast("最多选200人")
                        return
                    }
                }
                RxBus.instance().post(13, datas)
            }
            // The screen closes only after a successful post; every validation failure returns
            // early and keeps it open.
            finish()
        }
    }

    override fun request() {
        val uid = if (fifterMy) LoginHelper.instance().id else ""
        // Both department and member results come back through mDepartDatas and mContactDatas,
        // which the observers below handle.
        mViewModel?.requestZip(orgId, uid)
    }

    override fun setObserve() {

        // Search flags are rebuilt from the manager on every result, so stale checks from an
        // earlier query do not remain; under type 11 unreachable members get state 3.
        observe(mViewModel?.mSearchList) {
            val fData = GroupUserManager.instance().getUserIdList()
            it?.forEach {
                if (type == 11) {
                    if (MsgHelper.instance().isTalkWith(it).not()) {
                        it.isSelected = 3
                    } else {
                        if (fData.contains(it.id)) {
                            it.isSelected = 1
                        } else {
                            it.isSelected = 0
                        }
                    }
                } else {
                    if (fData.contains(it.id)) {
                        it.isSelected = 1
                    } else {
                        it.isSelected = 0
                    }
                }
            }
            val result = if (mFifterMyPart) it?.filter { item ->
                item.orgId != filterOrgId
            } else it
            mSearchAdapter.clear()
            mSearchAdapter.notifyItems(result)
        }

        observe(mViewModel?.mDepartDatas) {
            val orgId = LoginHelper.instance().user?.orgId
            // Root view: the sub-department area and breadcrumb are hidden, and the top list is
            // filled with every department marked expanded.
            if (isFisrt) {
                mDepartTitleAdapter.hide()
                mDepartAdapter.notifyClear()
                BaseUtils.setVisible(vRvLevel, -1)
                mContactPartAdapter.clear()
                it?.forEach {
                    it.isExpanded = 1
                }
                mContactPartAdapter.notifyData(it)
            } else {
                // Inside a department: the response's first entry is treated as the current
                // department, its children fill the sub-department list, and it is appended to the
                // breadcrumb, which scrolls to the end.
                BaseUtils.setVisible(vRvLevel, 1)
                BaseUtils.setVisible(vLySelected, 1)
                mContactPartAdapter.notifyClear()
                if (it.isNullOrEmpty()) {
                    mDepartTitleAdapter.hide()
                    mDepartAdapter.notifyClear()
                } else {
                    val firstModel = it.first()
                    val data = firstModel.children
                    mDepartTitleAdapter.show()
                    mDepartAdapter.clear()
                    mDepartAdapter.notifyItems(data)
                    GroupUserManager.instance().addOrign(firstModel.name ?: "", firstModel.id ?: "")
                    mOrignLevelAdapter.notifyData()
                    vRvLevel.scrollToPosition(mOrignLevelAdapter.getDatas().size - 1)
                }
            }
        }
        observe(mViewModel?.mContactDatas) { list ->
            val result = if (mFifterMyPart) {
                list?.filter { it.orgId != filterOrgId }
            } else list
            // The member list is cleared for an empty result and for the first-load response, and
            // the isFisrt flag is cleared here, so later responses show members.
            if (result.isNullOrEmpty() || isFisrt) {
                mDepartCtrlAdapter.hide()
                mDepartMBTitleAdapter.hide()
                mDepartMemberAdapter.clear()
                mDepartMemberAdapter.notifyDataSetChanged()
                isFisrt = false
            } else {
                mDepartCtrlAdapter.show()
                mDepartMBTitleAdapter.show()
                val ids = GroupUserManager.instance().getUserIdList()
                // Members already held by the manager are marked 1; under type 11 unreachable
                // members get state 3 first.
                result.forEach {
                    if (type == 11) {
                        if (MsgHelper.instance().isTalkWith(it).not()) {
                            it.isSelected = 3
                        } else {
                            if (ids.contains(it.id)) {
                                it.isSelected = 1
                            }
                        }
                    } else {
                        if (ids.contains(it.id)) {
                            it.isSelected = 1
                        }
                    }

                }
                mDepartMemberAdapter.clear()
                mDepartMemberAdapter.notifyItems(result)
            }
            // Runs in both branches, so the counter and select-all row always reflect the list
            // just shown.
            countChange()
        }
    }

    private fun setRxBus() {
        // On value 1, member and search flags are re-read from the manager's id list, then the
        // counter is refreshed.
        RxBus.instance().registerRxBus(this, 6) {
            if (it == 1) {
                val ids = GroupUserManager.instance().getUserIdList()
                mDepartMemberAdapter.getDatas().forEach {
                    if (ids.contains(it.id)) {
                        it.isSelected = 1
                    } else {
                        it.isSelected = 0
                    }
                }
                mDepartMemberAdapter.notifyDataSetChanged()
                searchRxBus()
                countChange()
            }
        }
    }

}
