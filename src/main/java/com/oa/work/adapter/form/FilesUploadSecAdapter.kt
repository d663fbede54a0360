/*
 * Lists files through FilesUploadAdapter with a fixed row layout and one view type, and sizes the
 * hosting RecyclerView by hand. Both notify methods first set its height to the list size times
 * the y78 dimension. notifyDatas then adds each file and refreshes everything, while
 * notifyItemsByDiff passes the list to the inherited diff update.
 */
package com.oa.work.adapter.form

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.oa.work.R
import com.oa.work.adapter.FilesUploadAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.FileModel

//上传文件

class FilesUploadSecAdapter(val act: AbsActivity, isEdit: Boolean = true) :
    FilesUploadAdapter(act, isEdit) {

    fun notifyDatas(list: List<FileModel>?, rv: RecyclerView) {
        val height = BaseUtils.getDimen(R.dimen.y78)
        val layoutParams = rv.layoutParams
        // A null list gives height 0; three files give three times y78.
        layoutParams.height = (list?.size ?: 0) * height
        rv.layoutParams = layoutParams
        list?.forEach {
            add(it)
        }
        notifyDataSetChanged()
    }

    fun notifyItemsByDiff(list: List<FileModel>?, rv: RecyclerView) {
        val height = BaseUtils.getDimen(R.dimen.y78)
        val layoutParams = rv.layoutParams
        layoutParams.height = (list?.size ?: 0) * height
        rv.layoutParams = layoutParams
        notifyItemsByDiff(list)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_journal_files
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun init() {
    }

}
