/*
 * Previews a preselected list of members (type 20) or folder-permission departments (type 22)
 * given as an ids string, lets the user remove entries, and sends back what is left. The type
 * extra picks the title, the adapter added to the list, the view-model request, and the RxBus
 * event used on confirm. Results arrive through the view model's LiveData and are pushed into the
 * matching adapter. For any other type no adapter is added, nothing is requested, and confirm
 * simply closes.
 */
package com.briverel.common.ui.activity

import android.content.Intent
import android.os.Bundle
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.R
import com.briverel.common.ui.adapter.PreviewMemberAdapter
import com.briverel.common.ui.viewmodel.PreSelectedViewModel
import com.briverel.common.widget.recyclerview.SuperRecyclerView

class PreSelectedAct : BaseActivity<PreSelectedViewModel>() {

    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * May be null when the extra is missing; it is passed to the view model unchanged.
     */
    private val ids by lazy { intent.getStringExtra("ids") }

    private val mPreviewMemberAdapter by lazy { PreviewMemberAdapter() }
    private val mPreviewDepartAdapter by lazy { PreviewDepartAdapter() }

    companion object {

        fun start(act: AbsActivity, ids: String, type: Int = 0) {
            val intent = Intent(act, PreSelectedAct::class.java)

            intent.putExtra("type", type)
            intent.putExtra("ids", ids)

            act.startActivity(intent)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }

    }

    override fun getViewModel(): PreSelectedViewModel = LViewModelProviders(PreSelectedViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_pre_selected_member

    override fun initView(savedInstanceState: Bundle?) {

        when (type) {
            20 -> {
                mHeaderLayout?.setTitleTv("添加组内成员", "确定")
                findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(mPreviewMemberAdapter)
            }

            22 -> {
                mHeaderLayout?.setTitleTv("添加文件夹权限", "确定")
                findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(mPreviewDepartAdapter)
            }

        }

        // Runs after the type-specific addAdapter call so the list is built with that adapter.
        findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter()

        setUiLoadLayout()

        request()
    }

    override fun request() {

        when (type) {
            20 -> mViewModel?.reqContactListbyIds(ids)
            22 -> mViewModel?.reqDepartListbyIds(ids)
        }
    }

    override fun setObserve() {
        // Both observers are registered whatever the type; each one fills only its own adapter.
        observe(mViewModel?.mContactList) { models -> findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(mPreviewMemberAdapter, models) }
        observe(mViewModel?.mDepartList) { models -> findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(mPreviewDepartAdapter, models) }
    }

    override fun onTvRightClick() {

        when (type) {
            // Posts the adapter's current data, so rows deleted in the preview are left out; the
            // event code is the type itself.
            20 -> RxBus.instance().post(type, mPreviewMemberAdapter.datas)
            22 -> RxBus.instance().post(type, mPreviewDepartAdapter.datas)
        }
        finish()
    }

    override fun finish() {
        super.finish()

        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
