/*
 * Shows an organization tree whose behaviour depends on the integer "type" extra. On start it
 * resets the GroupUserManager levels and seeds them, fills the horizontal level bar, and asks the
 * view model for departments. Observed department and search lists feed two adapters. Tapping a
 * department drills into OrignLevelAct with the same type, while tapping a search hit routes the
 * ContactModel according to type. The screen also finishes whenever a ContactModel is posted on
 * bus code 82 or 18.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oa.message.R
import com.oa.message.adapter.OrganExpandAdapter
import com.oa.message.adapter.OrignLevelAdapter
import com.oa.message.utils.GroupUserManager
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.OrignViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.DepartMemberAdapter
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.ui.model.ItemModel
import kotlinx.android.synthetic.main.act_orign.*

class OrignAct : BaseActivity<OrignViewModel>() {

    // Defaults to 0 when the extra is absent. goTo treats 0 and 2 specially, checks chat
    // permission for 5, and handles every other value through the final branch.
    private val type by lazy { intent.getIntExtra("type", 0) }

    private val mOrganExpandAdapter by lazy { OrganExpandAdapter(this) }

    private val mSearchAdapter by lazy { DepartMemberAdapter(1) }

    override fun getViewModel(): OrignViewModel? {
        return LViewModelProviders(OrignViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_orign
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reset must run before addOrign, or levels from an earlier visit would stay in the
        // manager; type 0 gets the "-2" and "-1" roots, all other types only "-1".
        GroupUserManager.instance().reset()
        if (type == 0) {
            mHeaderLayout?.setIvTitle("组织架构")
            GroupUserManager.instance().addOrign("通讯录", "-2")
            GroupUserManager.instance().addOrign("组织架构", "-1")
        } else {
            mHeaderLayout?.setIvTitle("组织架构")
            GroupUserManager.instance().addOrign("组织架构", "-1")
        }
        vRvContent.addAdapter(mOrganExpandAdapter)
        vRvContent.setAdapter()

        val adapter = OrignLevelAdapter()
        vRvLevel.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        vRvLevel.adapter = adapter
        // The level adapter reads the levels seeded above, so it is notified only after they are
        // added.
        adapter.notifyData()

        adapter.setOnItemClickListener { view, i, obj ->
            when (obj) {
                is ItemModel -> {
                    // `title` here is the activity's own title; tapping any level whose title
                    // differs closes this screen.
                    if (obj.title != title)
                        finish()
                }
            }
        }
        mOrganExpandAdapter.setOnItemClickListener { view, i, obj ->
            when (obj) {
                is DepartModel -> {
                    // Passing type on keeps the same contact-selection rules on deeper levels.
                    OrignLevelAct.start(this@OrignAct, obj, type)
                }
            }
        }

        setUiLoadLayout()
        request()
        setRxBus()
        initSearch()
    }

    private fun initSearch() {
        vLySearch.setOnSearch(this) { key ->
            if (key.isEmpty()) {
                BaseUtils.setVisible(vRvSearch, -1)
            } else {
                BaseUtils.setVisible(vRvSearch, 1)
                mViewModel?.search("0", key, null)
            }
        }
        vRvSearch.addAdapter(mSearchAdapter)
        vRvSearch.setAdapter()

        mSearchAdapter.setOnItemClickListener { view, i, obj ->
            when (obj) {
                is ContactModel -> {
                    goTo(obj)
                }
            }
        }
    }

    private fun goTo(model: ContactModel?) {
        if (model == null) return
        if (type == 0) {
            PersonInfoAct.start(this, model.id)
        } else if (type == 2) {
            RxBus.instance().post(82, model)
        } else {
            // For type 5, a contact that MsgHelper rejects only triggers a toast, and the screen
            // stays open.
            if (type == 5 && !MsgHelper.instance().isTalkWith(model)) {
                ToastUtils.showToast("您没有权限聊天")
                return
            }
            // Type 2 posts 82 without calling finish here, while this branch finishes explicitly
            // after posting 18.
            RxBus.instance().post(18, model)
            finish()
        }
    }

    override fun request() {
        mViewModel?.reqDepart()
    }

    override fun setObserve() {
        observe(mViewModel?.mSearchList) { datas ->
            mSearchAdapter.clear()
            mSearchAdapter.notifyItems(datas)
        }
        observe(mViewModel!!.mDepartDatas) { datas ->
            datas?.let {
                mOrganExpandAdapter.clear()
                mOrganExpandAdapter.expandIfAll(it)
            }
        }
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 82) { _: ContactModel ->
            finish()
        }
        RxBus.instance().registerRxBus(this, 18) { _: ContactModel ->
            finish()
        }
    }

    companion object {

        /**
         * Omitting type opens the plain browsing mode, where a contact opens PersonInfoAct.
         */
        fun start(act: AbsActivity, type: Int = 0) {
            val intent = Intent(act, OrignAct::class.java)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }
}
