/*
 * Lets the user pick a role from a list grouped by parent. The view model's role list arrives in
 * setObserve and is flattened into one multi-type adapter, with each top-level entry followed by
 * its listGroup children. Keys 0 and 1 register RoleParentAdapter and the shared RoleAdapter. A
 * click on a RoleAdapter row posts the picked item on RxBus and closes the screen. The type extra
 * from start decides which event code is posted.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.vlayout.DelegateAdapter
import com.oa.work.R
import com.oa.work.adapter.RoleAdapter
import com.oa.work.adapter.RoleParentAdapter
import com.oa.work.viewmodel.RoleViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.common.widget.recyclerview.adapter.MultiType
import com.briverel.common.widget.recyclerview.adapter.MultiTypeAdapter

/**
 * 描述：选择角色
 */
class RoleAct : BaseActivity<RoleViewModel>() {
    private val mMultiTypeAdapter by lazy {
        MultiTypeAdapter<MultiType>()
    }
    private val mRoleAdapter by lazy {
        RoleAdapter()
    }

    private val ids by lazy { intent.getStringExtra("ids") ?: "" }
    /**
     * Falls back to 0 when the Intent has no type; start also defaults it to 0.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun getViewModel(): RoleViewModel {
        return LViewModelProviders(
            RoleViewModel::class.java
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.act_role
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("选择角色")
        // Only the child adapter is kept in a field, because its clicks are handled here.
        mMultiTypeAdapter.register(0, RoleParentAdapter())
        mMultiTypeAdapter.register(1, mRoleAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(
            mMultiTypeAdapter as DelegateAdapter.Adapter<*>
        )
        findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter()

        // A null item is ignored and the screen stays open.
        mRoleAdapter.setOnItemClickListener { view, position, data ->
            data?.apply {
                when {
                    // Type 0 posts code 36 and any other type posts 97, so one list screen serves
                    // two receivers.
                    this@RoleAct.type == 0 -> RxBus.instance().post(36, this)
                    else -> RxBus.instance().post(97, this)
                }
                finish()
            }
        }
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.reqRoleList()
    }

    override fun setObserve() {
        observe(mViewModel?.mRoleList) {
            // For example, parent A with two groups adds three rows. A null list adds nothing but
            // still triggers the refresh.
            it?.forEach { level1Bean ->
                mMultiTypeAdapter.add(level1Bean)
                mMultiTypeAdapter.addAll(level1Bean.listGroup)
            }
            mMultiTypeAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        fun start(act: AbsActivity, type: Int = 0) {
            with(Intent(act, RoleAct::class.java)) {
                putExtra("type", type)
                act.startActivity(this)
            }
        }
    }
}
