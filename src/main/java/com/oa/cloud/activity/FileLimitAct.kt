/*
 * Shows and edits the departments allowed to access one cloud-disk folder. The folder model comes
 * from the start intent, and its comma-joined outGroupOrgIds drive a department lookup whose
 * results fill the list. A deleted row or a picker selection arrives as bus event 23, which
 * rewrites the ids and saves them through the view model. On success the list reloads and the new
 * ids go out as event 24.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.viewmodel.FileLimitViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.widget.dialog.PromptDialog
import kotlinx.android.synthetic.main.act_file_limit.*

/**
 * desc： 文件夹权限
 */
class FileLimitAct : BaseActivity<FileLimitViewModel>() {
    // Read lazily from the "diskModel" extra that start puts in; it can be null, so every use goes
    // through safe calls.
    private val mCloudDiskModel by lazy { intent.getParcelableExtra<CloudDiskModel?>("diskModel") }
    private val mFileLimitAdapter by lazy { FileLimitAdapter() }

    companion object {
        fun start(act: AbsActivity, model: CloudDiskModel?) {
            act.startActivity(
                Intent(act, FileLimitAct::class.java)
                    .putExtra("diskModel", model)
            )
        }
    }

    override fun getViewModel(): FileLimitViewModel {
        return LViewModelProviders(FileLimitViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_file_limit
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("文件夹权限", "添加")
        vRvContent.addAdapter(mFileLimitAdapter)
        vRvContent.setAdapter()
        // With no stored ids there is nothing to look up, so the adapter gets no data instead of a
        // request being sent.
        if (!mCloudDiskModel?.outGroupOrgIds.isNullOrEmpty()) {
            setUiLoadLayout()
            request()
        } else {
            vRvContent.setAdapter(mFileLimitAdapter, null)
        }
        setRxBus()
    }

    override fun onTvRightClick() {
        LimitDepartSelectedAct.start(this, mCloudDiskModel)
    }

    override fun request() {
        // An empty string is sent when the model or its ids are null.
        mViewModel?.reqDepartListbyIds(mCloudDiskModel?.outGroupOrgIds ?: "")
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 23) { models: List<DepartModel>? ->
            val strings = models?.map { it.id ?: "" } ?: emptyList()
            mCloudDiskModel?.outGroupOrgIds = TextUtils.join(",", strings)
            show()
            mViewModel?.updateDepartmentCloud(mCloudDiskModel?.id, mCloudDiskModel?.outGroupOrgIds)
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mDepartList) {
            vRvContent.setAdapter(mFileLimitAdapter, it)
        }
        // After a save, reloads the departments for the new ids and broadcasts those ids on event
        // 24.
        observe(mViewModel?.mUpdate) {
            request()
            RxBus.instance()
                .post(24, mCloudDiskModel?.outGroupOrgIds ?: "")
        }
    }

    inner class FileLimitAdapter : BaseAdapter<DepartModel>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_file_limit
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: DepartModel) {
            val tvName = holder.getView<TextView>(R.id.vTvName)
            val ivDel = holder.getView<ImageView>(R.id.vIvDel)
            tvName.text = model.name
            RxClick.click(ivDel) {
                PromptDialog(this@FileLimitAct)
                    .setContent("是否删除该部门权限")
                    .setLeft("取消")
                    .setRight("删除")
                    .setRightListener {
                        // Removes the row locally, then posts the remaining rows on event 23 so
                        // the activity's own handler saves the shortened id list.
                        remove(model)
                        RxBus.instance().post(23, getDatas())
                    }
                    .show()
            }
        }

        /**
         * Joins the ids the same way as setRxBus, with a null id giving an empty entry.
         */
        fun getIds(): String {
            val list = datas.map { it.id ?: "" }
            return TextUtils.join(",", list)
        }

        override fun onItemClickListener(itemView: View, pos: Int, model: DepartModel) {

        }
    }
}
