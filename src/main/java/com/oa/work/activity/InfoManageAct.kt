/*
 * Shows a two-level list of information items. initView attaches the parent adapter to vRvContent
 * and then calls request, which asks InfoItemVM for data. The observer registered in setObserve
 * turns each InfoItemXModel into parent sections. Each non-empty group among information and
 * recommend becomes one titled InfoItemParentModel, in that order, so a model with only recommend
 * data yields a single section.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle

import com.oa.work.R
import com.oa.work.adapter.work.InfoManageParentAdapter
import com.oa.work.viewmodel.InfoItemParentModel
import com.oa.work.viewmodel.InfoItemVM
import com.oa.work.viewmodel.InfoItemXModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import kotlinx.android.synthetic.main.act_info_manage.*

/**
 * @description : 信息管理
 */
class InfoManageAct : BaseActivity<InfoItemVM>() {

    companion object {

        fun start(context: AbsActivity) {
            val intent = Intent(context, InfoManageAct::class.java)
            context.startActivity(intent)
        }
    }

    // Built on first use, after the activity exists; the same instance is added to vRvContent and
    // later updated by diff.
    private val mInfoManageParentAdapter: InfoManageParentAdapter  by lazy {
        InfoManageParentAdapter(this)
    }

    override fun getViewModel(): InfoItemVM = LViewModelProviders(InfoItemVM::class.java)

    override fun getLayoutId(): Int = R.layout.act_info_manage

    //初始化View
    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("信息发布")
        vRvContent.addAdapter(mInfoManageParentAdapter)
        // addAdapter registers the adapter before setAdapter() is called, and request() runs only
        // after the layout setup.
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel.reqInfo()
    }

    override fun setObserve() {
        observe(mViewModel?.infoxInfo) { model: InfoItemXModel? ->
            val parents = ArrayList<InfoItemParentModel>()
            model?.run {
                if (!information.isNullOrEmpty()) {
                    val parent = InfoItemParentModel()
                    parent.title = "信息发布"
                    parent.data = information
                    parents.add(parent)
                }

                if (!recommend.isNullOrEmpty()) {
                    val parent = InfoItemParentModel()
                    parent.title = "产品推广"
                    parent.data = recommend
                    parents.add(parent)
                }
            }
            // A null model, or one whose groups are both null or empty, gives an empty list, which
            // goes through setAdapter; a list with at least one section is applied with
            // notifyItemsByDiff against the adapter's current items.
            if (parents.isEmpty()) {
                vRvContent.setAdapter(mInfoManageParentAdapter, parents)
            } else {
                mInfoManageParentAdapter.notifyItemsByDiff(parents)
            }
        }
    }

}
