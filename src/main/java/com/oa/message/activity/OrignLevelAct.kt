/*
 * Shows one level of an organization tree: a horizontal breadcrumb of the levels visited so far,
 * and below it the level's sub-departments followed by its members, both loaded by requestZip for
 * the current orgId. The breadcrumb entries are recorded in GroupUserManager, and
 * mOrignLevelAdapter is refreshed after each change. Tapping a department or a breadcrumb entry
 * updates orgId and title, then reloads. Tapping a member, in the list or in search results, is
 * handled by goTo according to type. onDestroy resets GroupUserManager to its root entries.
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
import com.oa.message.utils.GroupUserManager
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.OrginLevelViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.DepartMemberAdapter
import com.briverel.common.ui.adapter.DepartTitleAdapter
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.ui.model.ItemModel
import kotlinx.android.synthetic.main.act_orgin_level.*

class OrignLevelAct : BaseActivity<OrginLevelViewModel>() {

    // Read from the "type" extra, defaulting to 0. goTo uses it to choose what a contact tap does,
    // and onDestroy uses it to choose which root entries to restore.
    private var type = 0

    // Id of the level on screen, used by request and search. "-1" is the fallback when an id is
    // missing, and a breadcrumb entry with that id closes the screen.
    private var orgId: String = "-1"
    private var title: String = ""

    private val mDepartTitleAdapter by lazy { DepartTitleAdapter("下属部门") }
    private val mDepartAdapter by lazy { DepartAdapter() }

    private val mDepartMBTitleAdapter by lazy { DepartTitleAdapter("部门成员") }
    private val mDepartMemberAdapter by lazy { DepartMemberAdapter(1) }
    private val mOrignLevelAdapter by lazy { OrignLevelAdapter() }

    // Holds only search results, kept apart from mDepartMemberAdapter so a search never disturbs
    // the member list.
    private val mSearchAdapter by lazy { DepartMemberAdapter(1) }

    override fun getViewModel(): OrginLevelViewModel =
            LViewModelProviders(OrginLevelViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_orgin_level

    override fun initView(savedInstanceState: Bundle?) {
        getIntentValue()
        mHeaderLayout?.setIvTitle(title)
        // Records the starting level so the breadcrumb ends with the screen's own level.
        GroupUserManager.instance().addOrign(title, orgId)

        vRvLevel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vRvLevel.adapter = mOrignLevelAdapter
        mOrignLevelAdapter.notifyData()

        // The order of addAdapter calls fixes the display order: department title, departments,
        // member title, members.
        vRvContent.run {
            addAdapter(mDepartTitleAdapter)
            addAdapter(mDepartAdapter)

            addAdapter(mDepartMBTitleAdapter)
            addAdapter(mDepartMemberAdapter)
            setAdapter()
        }

        mDepartAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<DepartModel> {
            override fun onItemClick(itemView: View, position: Int, model: DepartModel) {
                orgId = model.id ?: "-1"
                title = model.name ?: ""
                mHeaderLayout?.setIvTitle(title)

                GroupUserManager.instance().addOrign(title, orgId)

                mOrignLevelAdapter.notifyData()
                // Keeps the newest entry, the current level, in view.
                vRvLevel.scrollToPosition(mOrignLevelAdapter.datas.size - 1)

                show()
                request()
            }
        })

        mOrignLevelAdapter.setOnItemClickListener { _, position, o ->
            if (o is ItemModel) {
                // The last entry is the current level, so tapping it does nothing.
                if (position == mOrignLevelAdapter.datas.size - 1) {
                    return@setOnItemClickListener
                } else if (o.id == "-2") {
                    RxBus.instance().post(10001, 1)
                    return@setOnItemClickListener
                } else if (o.id == "-1") {
                    finish()
                    return@setOnItemClickListener
                }
                // Trims the breadcrumb to the tapped entry before refreshing it, then switches
                // orgId so request loads that level.
                updateLevelData(o)
                mOrignLevelAdapter.notifyData()
                vRvLevel.scrollToPosition(mOrignLevelAdapter.datas.size - 1)
                orgId = o.id ?: "-1"
                title = o.title ?: ""
                mHeaderLayout?.setIvTitle(title)
                show()
                request()
            }
        }

        mDepartMemberAdapter.setOnItemClickListener { _, i, o ->
            if (o is ContactModel) {
                goTo(o)
            }
        }

        // Loading starts only after the click handlers are set, so data arriving early is handled
        // normally.
        setUiLoadLayout()
        request()
        initSearch()
    }

    private fun initSearch() {
        vLySearch.setOnSearch(this) {
            // An empty query hides the search list. Any other text shows it and searches within
            // the current orgId only.
            if (it.isEmpty()) {
                BaseUtils.setVisible(vRvSearch, -1)
            } else {
                BaseUtils.setVisible(vRvSearch, 1)
                mViewModel?.search(orgId, it, null)
            }
        }

        vRvSearch.run {
            addAdapter(mSearchAdapter)
            setAdapter()
        }

        mSearchAdapter.setOnItemClickListener { _, i, o ->
            if (o is ContactModel) {
                goTo(o)
            }
        }
    }

    private fun goTo(model: ContactModel?) {
        if (null == model) {
            return
        }
        // type 0 opens the profile. type 2 posts the contact with code 82 and closes. Any other
        // type posts it with code 18 and closes, and type 5 first needs isTalkWith to allow it.
        if (type == 0) {
            PersonInfoAct.start(this, model.id)
        } else if (type == 2) {
            RxBus.instance().post(82, model)
            finish()
        } else {
            if (type == 5 && !MsgHelper.instance().isTalkWith(model)) {
                ToastUtils.showToast("您没有权限聊天")
                return
            }
            RxBus.instance().post(18, model)
            finish()
        }
    }

    /**
     * 根据列表变化 更新选中的list
     */
    private fun updateLevelData(model: ItemModel) {
        // Rebuilds the breadcrumb up to and including the tapped entry. For example, with A, B, C,
        // D, tapping B leaves A, B. If no id matches, every entry is re-added.
        val selectedList = mOrignLevelAdapter.datas
        GroupUserManager.instance().resetorign()
        for (temp in selectedList) {
            if (temp.id == model.id) {
                GroupUserManager.instance().addOrign(temp.title, temp.id)
                break
            } else {
                GroupUserManager.instance().addOrign(temp.title, temp.id)
            }
        }
    }

    override fun onDestroy() {
        // Leaves the root entries for the screen that opened this one: "-2" then "-1" for type 0,
        // and only "-1" otherwise.
        GroupUserManager.instance().resetorign()
        if (type == 0) {
            GroupUserManager.instance().addOrign("通讯录", "-2")
            GroupUserManager.instance().addOrign("组织架构", "-1")
        } else {
            GroupUserManager.instance().addOrign("组织架构", "-1")
        }
        super.onDestroy()
    }

    private fun getIntentValue() {
        type = intent.getIntExtra("type", 0)
        orgId = intent.getStringExtra("orgId") ?: "-1"
        title = intent.getStringExtra("title") ?: ""
    }

    override fun request() {
        mViewModel?.requestZip(orgId)
    }

    override fun setObserve() {
        observe(mViewModel?.mSearchList) {
            mSearchAdapter.clear()
            mSearchAdapter.notifyItems(it)
        }

        observe(mViewModel!!.mDepartDatas) {
            // A null or empty result leaves the departments as they are. Only the first element's
            // children are shown.
            if (it == null || it.isEmpty()) return@observe
            val extre = it[0]

            if (extre.children == null || extre.children!!.isEmpty()) {
                mDepartTitleAdapter.hide()
                mDepartAdapter.clear()
                mDepartAdapter.notifyDataSetChanged()
            } else {
                mDepartTitleAdapter.show()
                mDepartAdapter.clear()
                mDepartAdapter.notifyItems(extre.children)
            }
        }

        observe(mViewModel!!.mContactDatas) {
            // With no members, the member title is hidden and the list emptied.
            if (it == null || it.isEmpty()) {
                mDepartMBTitleAdapter.hide()
                mDepartMemberAdapter.clear()
                mDepartMemberAdapter.notifyDataSetChanged()
            } else {
                mDepartMBTitleAdapter.show()
                mDepartMemberAdapter.clear()
                mDepartMemberAdapter.notifyItems(it)
            }
        }
    }

    companion object {
        /**
         * A null id or name falls back to "-1" or "", matching getIntentValue. type defaults to 0.
         */
        fun start(act: AbsActivity, model: DepartModel, type: Int = 0) {
            val intent = Intent(act, OrignLevelAct::class.java)
            intent.putExtra("orgId", model.id ?: "-1")
            intent.putExtra("title", model.name ?: "")
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }


}
