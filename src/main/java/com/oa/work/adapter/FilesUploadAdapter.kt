/*
 * Lists attachments as a title String followed by FileModel rows, with an add icon and delete
 * buttons only when isEdit is true. In edit mode, tapping the add icon opens a multi-file picker,
 * and the RxBus subscription on code 100 passes a List<LocalMedia> to upFile. upFile uploads the
 * files through an UploadDialog and hands the returned FileModels to notifyItemRangeChanged.
 * Deleting a row calls notifyRangeRemove and then the callback set with setRemove. getIds and
 * getSelectedList read back every FileModel in the list, in order.
 */
package com.oa.work.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.luck.picture.lib.entity.LocalMedia
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.RxActivity
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.widget.dialog.UploadDialog

open class FilesUploadAdapter(val absActivity: AbsActivity, val isEdit: Boolean = true) :
    BaseAdapter<Any>() {

    private var remove: ((model: FileModel) -> Unit)? = null

    /**
     * The dialog is only created on the first upload.
     */
    private val mUploadDialog by lazy { UploadDialog(absActivity) }

    init {
        // The subscription is tied to absActivity. The init() call runs during construction, so a
        // subclass override runs before that subclass's own properties are initialized.
        RxBus.instance().registerRxBus<List<LocalMedia>>(absActivity, 100) { t1 -> upFile(t1) }
        init()
    }


    override fun getItemViewType(position: Int): Int {
        return if (datas[position] is String) 0 else 1
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        // Only the edit title layout is searched for vIvAdd in bindData.
        return if (viewType == 0)
            if (isEdit) R.layout.adapter_edit_title else R.layout.adapter_title
        else
            R.layout.adapter_journal_files
    }

    open fun init() {
        if (isEdit) add("附件")
    }

    fun setRemove(remove: ((model: FileModel) -> Unit)? = null) {
        this.remove = remove
    }

    fun getIds(): String {
        // A FileModel with a null id adds an empty entry, so ids a, null and b give "a,,b"; a list
        // with no files gives an empty string.
        val find = getSelectedList().map { if (it is FileModel) it.id ?: "" else "" }
        return TextUtils.join(",", find)
    }

    fun getSelectedList(): List<Any> {
        val selectData = mutableListOf<Any>()
        for (data in datas) {
            if (data is FileModel) selectData.add(data)
        }
        return selectData
    }

    fun notifyDatas(list: List<FileModel>?) {
        // In edit mode init has already added the title, and in read-only mode the title is added
        // only when there are files. Each call appends without clearing, so a second non-empty
        // call in read-only mode adds a second title.
        if (!isEdit && !list.isNullOrEmpty()) {
            add("附件")
        }
        list?.forEach { add(it) }
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is String) {
            val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
            vTvTitle.text = model

            if (isEdit) {
                val vIvAdd = holder.getView(R.id.vIvAdd) as ImageView
                RxClick.click(vIvAdd) {
                    selectImage()
                }
            }
        } else if (model is FileModel) {
            val ivIcon = holder.getView(R.id.vIvIcon) as ImageView
            val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
            val vTvFileSize = holder.getView(R.id.vTvFileSize) as TextView
            BaseUtils.setVisible(vTvFileSize, 1)
            vTvTitle.text = model.name
            ivIcon.setImageResource(CommonUtils.getIconByEndWith(model.name))
            vTvFileSize.text = CommonUtils.getMB(model.size.toString())
            val delView = holder.getView(R.id.vIvDel) as ImageView
            if (isEdit) {
                RxClick.click(delView) {
                    notifyRangeRemove(model)
                    remove?.invoke(model)
                }
            } else {
                BaseUtils.setVisible(delView, -1)
            }
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val linearLayoutHelper = LinearLayoutHelper()
        linearLayoutHelper.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        linearLayoutHelper.setMarginRight(BaseUtils.getDimen(R.dimen.x16))
        return linearLayoutHelper
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
        if (model is FileModel) PreviewFileAct.start(absActivity, model, itemView)
    }

    private fun selectImage() {
        // This throws ClassCastException unless absActivity is an RxActivity.
        FileSystemHelper.instance().startMultiple(absActivity as RxActivity)
    }

    fun upFile(urls: List<LocalMedia>) {
        mUploadDialog.show()
        mUploadDialog.start(absActivity, urls, object : ReqCallBack<MutableList<FileModel>?>() {
            override fun OnSuccess(t: MutableList<FileModel>?) {
                // A null or empty result leaves the list unchanged. The dialog is closed in
                // onCompleted, not here, so closing it does not depend on a successful result.
                if (!t.isNullOrEmpty()) {
                    val list = mutableListOf<Any>()
                    list.addAll(t)
                    notifyItemRangeChanged(list)
                }
            }

            override fun onCompleted() {
                super.onCompleted()
                mUploadDialog.dismiss()
            }
        })
    }
}
