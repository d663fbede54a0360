/*
 * Lists uploaded files under a single header row, where the row type is FileModel.isTitle: 1 for
 * the header and any other value for file rows. The init block adds the header and, in edit mode,
 * registers with ActivityResultHelper so media picked after tapping the header's add icon is sent
 * through UploadDialog. Successful uploads are passed to notifyItemRangeChanged. File rows show
 * name, icon and size; in edit mode a delete icon removes the row and calls the optional remove
 * listener. getIds joins the ids of all non-header rows.
 */
package com.briverel.common.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.luck.picture.lib.entity.LocalMedia
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.ActivityResultHelper
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.dialog.UploadDialog

class CustomerUploadFileAdapter(
        val act: AbsActivity,
        val title: String? = null,
        val isEdit: Boolean = true,
) : BaseAdapter<FileModel>() {

    private var remove:((FileModel) -> Unit)? = null

    /**
     * Header rows are excluded; for example, files with ids 5 and 9 yield "5,9", and a list
     * holding only the header gives an empty string.
     */
    fun getIds(): String = TextUtils.join(",", datas.filter { it.isTitle != 1 }.map { it.id })

    /**
     * A single header instance, added in init before any file rows arrive.
     */
    private val titleModel by lazy {
        FileModel().apply { isTitle = 1 }
    }

    private val mUploadDialog by lazy { UploadDialog(act) }

    override fun getItemViewType(position: Int): Int = datas[position].isTitle

    /**
     * The view type comes straight from isTitle, so only 1 selects a header layout; the header
     * layout then depends on isEdit.
     */
    override fun inflaterItemLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> {
                if (isEdit) R.layout.adapter_edit_title else R.layout.adapter_title_x
            }
            else -> R.layout.adapter_customer_upload_file
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FileModel) {
        if (model.isTitle == 1) run {
            holder.getView<TextView>(R.id.vTvTitle).text = title
            if (isEdit) {
                RxClick.click(holder.getView<ImageView>(R.id.vIvAdd)) {
                    ActivityResultHelper.get().launch(act)
                }
            } else {
                val temp = holder.getView<TextView>(R.id.vTvFlag)
                // In read-only mode the flag's visibility depends on whether the header is the
                // sole row, meaning no files are attached.
                if (datas.size == 1) {
                    BaseUtils.setVisible(temp, 1)
                } else {
                    BaseUtils.setVisible(temp, -1)
                }
            }
        }
        else run {
            val icon = holder.getView<ImageView>(R.id.vIvIcon)
            val title = holder.getView<TextView>(R.id.vTvTitle)
            val tempFileSize = holder.getView<TextView>(R.id.vTvFileSize)
            BaseUtils.setVisible(tempFileSize, 1)
            title.text = model.name
            icon.setImageResource(CommonUtils.getIconByEndWith(model.name))
            tempFileSize.text = CommonUtils.getMB(model.size.toString())
            val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
            if (isEdit) {
                BaseUtils.setVisible(vIvDel, 1)
                // The row is removed from the adapter first; the listener then receives the
                // removed model.
                RxClick.click(vIvDel) {
                    notifyRangeRemove(model)
                    remove?.invoke(model)
                }
            } else {
                BaseUtils.setVisible(vIvDel, -1)
            }
        }
    }

    fun setRemove(remove: ((FileModel) -> Unit)? = null) {
        this.remove = remove
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: FileModel?) {
        // The header row is never previewed; clicks on file rows open PreviewFileAct with the
        // clicked item view.
        if (model?.isTitle != 1) {
            PreviewFileAct.start(act, model, itemView)
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper =
        LinearLayoutHelper().apply {
            paddingLeft = BaseUtils.getDimen(R.dimen.x16)
            paddingRight = BaseUtils.getDimen(R.dimen.x16)
        }

    init {
        if (isEdit) {
            // Registration happens only in edit mode, which matches the add icon that only
            // edit-mode headers wire up.
            ActivityResultHelper.get().registerForAct(act) {
                upFile(it)
            }
        }
        add(titleModel)
    }

    private fun upFile(urls: List<LocalMedia>) {
        mUploadDialog.show()
        mUploadDialog.start(
                act,
                urls,
                object : ReqCallBack<MutableList<FileModel>?>() {
                    override fun OnSuccess(list: MutableList<FileModel>?) {
                        // A null or empty result leaves the list unchanged; closing the dialog is
                        // left to onCompleted.
                        if (list.isNullOrEmpty()) return
                        notifyItemRangeChanged(list)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        mUploadDialog.dismiss()
                    }
                }
        )
    }
}
