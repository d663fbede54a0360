/*
 * Lists the contacts whose ids are passed in through start. The ids string is read lazily from the
 * intent and handed to JointlySignViewModel.reqContactListbyIds in request. Each mContactList
 * value the observer receives is then pushed into JointlySignAdapter.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle

import com.oa.work.R
import com.oa.work.viewmodel.JointlySignViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import kotlinx.android.synthetic.main.act_jointly_sign.*

/**
 * @description : 会（会签）人员列表
 */
class JointlySignAct : BaseActivity<JointlySignViewModel>() {

    companion object {
        fun start(act: AbsActivity, ids: String?) {
            val intent = Intent(act, JointlySignAct::class.java)
            // A null ids is stored as an empty string, so the extra is present whenever the
            // activity is started through this method.
            intent.putExtra("ids", ids ?: "")
            act.startActivity(intent)
        }
    }

    private val mJointlySignAdapter: JointlySignAdapter by lazy {
        JointlySignAdapter()
    }

    // Still nullable, because getStringExtra returns null when the activity is started without the
    // extra.
    private val ids: String? by lazy {
        intent.getStringExtra("ids")
    }

    override fun getViewModel(): JointlySignViewModel = LViewModelProviders(JointlySignViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_jointly_sign

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("会签人员列表")
        vRvContent.addAdapter(mJointlySignAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.reqContactListbyIds(ids)
    }

    override fun setObserve() {
        observe(mViewModel?.mContactList) { list ->
            vRvContent.setAdapter(mJointlySignAdapter, list)
        }
    }
}
