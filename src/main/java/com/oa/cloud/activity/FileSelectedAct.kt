/*
 * Lets the user browse a personal or department cloud disk and pick files, keeping the picks in
 * the shared SaveFileHelper singleton so they survive moving between folder levels. Opening a
 * folder starts another instance of this activity one level deeper, so a stack of instances can be
 * open at once. Toggling a file updates the helper and posts event 25, which makes every open
 * instance re-mark its list and counter. Confirming sends the selected ids to one of two share
 * requests, and event 26 closes every instance in the stack.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.oa.cloud.R
import com.oa.cloud.adapter.FileSelectedAdapter
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.utils.SaveFileHelper
import com.oa.cloud.viewmodel.CloudDiskListViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.LoginHelper
import kotlinx.android.synthetic.main.act_file_selected.*

class FileSelectedAct : BaseActivity<CloudDiskListViewModel>() {

    companion object {
        fun start(
            act: AbsActivity,
            cloudType: Int,
            model: CloudDiskModel? = null,
            type: Int = 0,
            partId: String? = null
        ) {
            //cloudType 1 ,个人， 2 部门
            with(Intent(act, FileSelectedAct::class.java)) {
                // The lazy fields below read these extras back. Because start always writes type,
                // the read-side default of 1 only applies when the activity is launched some other
                // way.
                putExtra("cloudType", cloudType)
                putExtra("type", type)
                // A null partId is stored as "0", which matches the fallback used when it is read
                // back.
                putExtra("partId", partId ?: "0")
                putExtra("model", model)
                act.startActivity(this)
            }
        }
    }

    override fun getViewModel(): CloudDiskListViewModel =
        LViewModelProviders(CloudDiskListViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_file_selected

    private val mCloudDiskModel: CloudDiskModel? by lazy {
        intent.getParcelableExtra<CloudDiskModel>("model")
    }

    // When there is no model, fileId is "0", meaning the root of the disk, and isFirstLevel then
    // becomes true.
    private val fileId: String by lazy {
        mCloudDiskModel?.id ?: "0"
    }

    private val cloudType: Int by lazy {
        intent.getIntExtra("cloudType", 1)
    }

    private val partId: String by lazy {
        intent.getStringExtra("partId") ?: "0"
    }

    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    val isFirstLevel: Boolean by lazy {
        fileId == "0"
    }


    private val mFileSelectedAdapter: FileSelectedAdapter by lazy {
        FileSelectedAdapter(this, cloudType)
    }

    override fun initView(savedInstanceState: Bundle?) {
        //进入页面清空已选中文件
        if (isFirstLevel) {
            // The selection is cleared only at the root, so a subfolder instance keeps the files
            // already picked by the instances below it in the stack.
            SaveFileHelper.instance().reset()
        }

        // When type is 0, the title depends on cloudType: the root uses setTitleTv and nested
        // levels use setIvTitleTv. Any other type always gets the personal title with setTitleTv,
        // whatever the cloudType.
        if (type == 0) {
            when (cloudType) {
                1 -> {
                    if (isFirstLevel) {
                        mHeaderLayout?.setTitleTv("从个人云盘选择", "取消")
                    } else {
                        mHeaderLayout?.setIvTitleTv("从个人云盘选择", "取消")
                    }
                }
                2 -> {
                    if (isFirstLevel) {
                        mHeaderLayout?.setTitleTv("从部门云盘选择", "取消")
                    } else {
                        mHeaderLayout?.setIvTitleTv("从部门云盘选择", "取消")
                    }
                }
            }
        } else {
            mHeaderLayout?.setTitleTv("从个人云盘选择", "取消")
        }

        vRvContent.addAdapter(mFileSelectedAdapter)
        vRvContent.setAdapter()
        mFileSelectedAdapter.setOnItemClickListener { view, i, o ->
            (o as? CloudDiskModel)?.let {
                //type = 1 = 文件夹，进入下一级
                if (it.type == 1) {
                    // A folder opens a new instance that carries the same cloudType, type and
                    // partId, adding one activity per level.
                    start(this, cloudType, it, type, partId)
                } else {
                    // This toggles the flag between 0 and 1 and then updates the helper to match.
                    // The post of event 25 also reaches this instance, whose handler re-syncs the
                    // flags and the counter.
                    it.isSelected = if (it.isSelected == 0) 1 else 0
                    mFileSelectedAdapter.notifyDataSetChanged()
                    if (it.isSelected == 0) {
                        SaveFileHelper.instance().removeFile(it)
                    } else {
                        SaveFileHelper.instance().addFile(it)
                    }
                    RxBus.instance().post(25, 1)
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

        countChange()
    }

    private fun onClick(view: View) {
        if (view == vTvSelectedCount) {
            val files = SaveFileHelper.instance().files
            if (files.isEmpty()) {
                ToastUtils.showToast("请选择文件")
                return
            }
            PreviewFileListAct.start(this, cloudType)
        } else if (view == vTvOk) {
            val files = SaveFileHelper.instance().files
            if (files.isEmpty()) {
                ToastUtils.showToast("请选择文件")
                return
            }

            //共享列表新增
            val list = files.map {
                // A null id becomes an empty string, so ids "a", null and "b" join to "a,,b".
                it.id ?: ""
            }

            val s = TextUtils.join(",", list)
            show()
            // When type is 0, shareToShareCloud is called with an empty second argument. Otherwise
            // shareToOtherCloud is called with the partId and 1.
            if (type == 0) {
                mViewModel?.shareToShareCloud(s, "", cloudType)
            } else {
                mViewModel?.shareToOtherCloud(s, partId, 1)
            }
        }
    }

    override fun request() {
        when (cloudType) {
            // A cloudType other than 1 or 2 sends no request, and the list stays empty.
            1 -> mViewModel?.reqUserCloud(fileId)
            2 -> mViewModel?.reqDepartCloud(fileId)
        }
    }

    override fun setObserve() {

        observe(mViewModel?.mOtherShreInfo) {
            ToastUtils.showToast("添加成功")
            RxBus.instance().post(26, 1)
            // Besides closing the stack through event 26, this also posts event 56 carrying the
            // partId.
            RxBus.instance().post(56, partId)
        }

        observe(mViewModel?.mPersonCloudDiskList) {

            // This restores the flags from the helper, so files picked at other levels show as
            // selected when the list arrives.
            val files = SaveFileHelper.instance().files
            val list = files.map {
                it.id
            }
            it?.let {
                it.forEach {
                    if (list.contains(it.id)) {
                        it.isSelected = 1
                    } else {
                        it.isSelected = 0
                    }
                }
            }

            when (cloudType) {
                1 -> vRvContent.setAdapter(mFileSelectedAdapter, it)
                2 -> {
                    // The department list only shows entries that pass isHasLimit.
                    val list = it?.filter { isHasLimit(it) }
                    vRvContent.setAdapter(mFileSelectedAdapter, list)
                }
            }
        }

        observe(mViewModel?.mShareInfo) {
            ToastUtils.showToast("添加成功")
            RxBus.instance().post(26, 1)
        }
    }

    override fun onTvRightClick() {
        // The right title button posts event 26, which closes every open instance, not just this
        // one.
        RxBus.instance().post(26, 1)
    }

    // Returns true if the user is department head for cloudAdmin, or if the user id appears in
    // either comma-separated list. For example, groupManagerIds "3,7" with id "7" gives true, and
    // a null list counts as empty.
    private fun isHasLimit(model: CloudDiskModel): Boolean {
        if (LoginHelper.instance().isDepartmentHead(model.cloudAdmin)) {
            return true
        }
        val id = LoginHelper.instance().id
        val list = model.groupManagerIds?.split(",") ?: emptyList()
        val list2 = model.outGroupManagerIds?.split(",") ?: emptyList()
        return list.contains(id) || list2.contains(id)
    }

    private fun countChange() {
        val files = SaveFileHelper.instance().files
        val s = "已选择：" + files.size
        vTvSelectedCount.text = s
    }

    private fun setRxBus() {
        // Each instance registers this handler, so every open level re-marks its items by id
        // against the helper's files and refreshes the counter.
        RxBus.instance().registerRxBus(this, 25) { _: Int ->
            val files = SaveFileHelper.instance().files
            val list = files.map {
                it.id ?: ""
            }
            mFileSelectedAdapter.datas.forEach {
                if (list.contains(it.id)) {
                    it.isSelected = 1
                } else {
                    it.isSelected = 0
                }
            }
            mFileSelectedAdapter.notifyDataSetChanged()

            countChange()
        }
        // Every registered instance finishes, so the whole nested chain closes together.
        RxBus.instance().registerRxBus(this, 26) { _: Int ->
            finish()
        }
    }

}
