/*
 * Shows a file's details as a bottom sheet of title and content rows, with a close button that
 * dismisses it. The caller passes a KnowledgeDetModel to setDetInfo, which turns six of its values
 * into ItemModel rows and appends them to the adapter. The adapter then binds each row's title and
 * content into two text views. setDetInfo returns the popup, so it can be chained before showing.
 */
package com.oa.know.widget

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.oa.know.R
import com.oa.know.model.KnowledgeDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.ui.model.ItemModel
import kotlinx.android.synthetic.main.popup_file_detail.view.*

class FileDetailPopup(val act: AbsActivity) : BottomPopupView(act) {

    // Created on first use, so setDetInfo can fill it even before addInnerContent attaches it to
    // the list.
    private val mFileDetailAdapter by lazy { FileDetailAdapter() }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_file_detail
    }

    override fun addInnerContent() {
        super.addInnerContent()
        vRvContent.adapter = mFileDetailAdapter

        RxClick.click(vIvClose) {
            dismiss()
        }
    }


    // A null model adds nothing. Otherwise each call appends six rows in a fixed order (name/size,
    // then five labelled fields) to whatever the adapter already holds.
    fun setDetInfo(model: KnowledgeDetModel?): FileDetailPopup {
        model?.let {
            ItemModel().apply {
                // The file's name is used as the row title, with its size string as the content,
                // rather than a fixed label.
                setTitle(it.file?.name)
                setContent(it.file?.sizeStr)
            }.also {
                mFileDetailAdapter.add(it)
            }

            ItemModel().apply {
                setTitle("标签")
                setContent(it.tagNames)
            }.also {
                mFileDetailAdapter.add(it)
            }

            ItemModel().apply {
                setTitle("文件密级")
                setContent(it.secretLevelStr)
            }.also {
                mFileDetailAdapter.add(it)
            }

            ItemModel().apply {
                setTitle("上传人")
                setContent(it.file?.uploadName)
            }.also {
                mFileDetailAdapter.add(it)
            }

            ItemModel().apply {
                setTitle("上传时间")
                setContent(it.file?.uploadTime)
            }.also {
                mFileDetailAdapter.add(it)
            }

            ItemModel().apply {
                setTitle("文件描述")
                setContent(it.descriptions)
            }.also {
                mFileDetailAdapter.add(it)
            }
        }

        return this
    }

    inner class FileDetailAdapter : BaseAdapter<ItemModel>(false) {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_file_detail
        }

        override fun onItemClickListener(itemView: View?, pos: Int, mItem: ItemModel?) {

        }

        override fun bindData(holder: BaseViewHolder, position: Int, item: ItemModel) {
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            val vTvContent = holder.getView<TextView>(R.id.vTvContent)
            vTvTitle.text = item.title
            // A null content shows a dashed placeholder, so a missing value, such as a null file,
            // still fills the row.
            vTvContent.text = item.content ?: "---------"
        }

    }


}
