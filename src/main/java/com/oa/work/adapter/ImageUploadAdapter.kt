/*
 * Shows a four-column grid of uploaded images, with an optional String title row first that spans
 * the whole row and carries an add button. The add button opens a bottom dialog that starts the
 * camera or the album picker through PictrueHelper. upFile sends local paths through UploadHelper
 * and appends the FileModels it gets back. getImgIds and getSelectedList read back only the
 * FileModel items, skipping the title. Tapping delete calls notifyRemove and then the callback
 * registered with setRemove.
 */
package com.oa.work.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ScreenUtils
import com.briverel.common.ui.activity.ImageActivity
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.UploadHelper
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.image.PictrueHelper

import kotlin.LazyThreadSafetyMode

class ImageUploadAdapter(val absActivity: AbsActivity, type: Int = 0) : BaseAdapter<Any>() {
    /**
     * The dialog is created on the first selectImage call and reused after that; NONE mode skips
     * locking, so it expects access from a single thread.
     */
    private val mDialogSelImg by lazy(LazyThreadSafetyMode.NONE) { BottomDialog() }

    init {
        // With type 0, a String title becomes item 0, and getItemViewType, the span lookup and the
        // preview index offset all check for that String.
        if (type == 0) {
            add("图片")
        }
    }

    /**
     * View type 0 is the String title and 1 is anything else, which is a FileModel in practice.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getDatas()[position]) {
            is String -> {
                0
            }
            else -> 1
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) {
            R.layout.adapter_edit_title
        } else {
            R.layout.adapter_image_upload
        }
    }

    fun notifyDatas(list: List<FileModel>?, rv: RecyclerView) {
        val x16 = BaseUtils.getDimen(R.dimen.x16)
        val x9 = BaseUtils.getDimen(R.dimen.x9)
        //屏幕宽
        val width = ScreenUtils.getScreenWidth()
        //一张图的高度
        val imageHeight = width / 4 - (x16 * 2) + x9
        //根据条目总数设置rv的高
        val size = list?.size ?: 0
        // This is ceiling division by four columns: 5 items gives 1 full row plus a remainder, so
        // 2 rows, while 8 items gives exactly 2.
        val height = if (size % 4 != 0) {
            size.div(4) + 1
        } else {
            size.div(4)
        }
        val layoutParams = rv.layoutParams
        // The RecyclerView height is rows times row height, so 5 items at 247 gives 494.
        layoutParams.height = imageHeight * height
        rv.layoutParams = layoutParams

        // New items are appended after the existing ones, so the title and earlier images stay.
        list?.forEach {
            add(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends without resizing the RecyclerView; upFile uses this overload.
     */
    fun notifyDatas(list: List<FileModel>?) {
        list?.forEach {
            add(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Null ids become empty strings so each image keeps its slot: ids "a", null, "b" join to
     * "a,,b", and no images gives "".
     */
    fun getImgIds():String{
        val list = getDatas().filterIsInstance<FileModel>()
            .map {
                it.id ?: ""
            }
        return TextUtils.join(",", list)
    }

    fun getSelectedList():List<Any?>{
        return getDatas().filterIsInstance<FileModel>()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        when (model) {
            is String -> {
                val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
                val vIvAdd = holder.getView<ImageView>(R.id.vIvAdd)
                vTvTitle.text = model
                RxClick.click(vIvAdd) {
                    selectImage()
                }

            }
            is FileModel -> {
                val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
                val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
                val layoutParams = vIvIcon.layoutParams
                //屏幕宽
                val width = ScreenUtils.getScreenWidth()
                // Matches the row height in notifyDatas without the x9 term, so a tile is
                // square-ish in the quarter-width column.
                layoutParams.height = width / 4 - (BaseUtils.getDimen(R.dimen.x16) * 2)
                vIvIcon.layoutParams = layoutParams
                // The local path wins; the remote url is loaded only when loacalurl is null or
                // empty.
                if (model.loacalurl.isNullOrEmpty()){
                    GlideHelper.instance().load(vIvIcon,model.url)
                }else{
                    GlideHelper.instance().load(vIvIcon,model.loacalurl)
                }

                // Calls notifyRemove for this model first, then the optional remove callback so
                // the owner can react.
                RxClick.click(vIvDel) {
                    notifyRemove(model)
                    remove?.invoke(model)
                }
                RxClick.click(vIvIcon) {
                    // The preview gets the remote url of every image in adapter order.
                    val stringList = getDatas().filterIsInstance<FileModel>()
                        .map {
                            it.url
                        }

                    // If every item is a FileModel there is no title, so the offset is 0;
                    // otherwise the title sits at index 0. For example, with a title and three
                    // images, tapping adapter position 2 opens preview index 1.
                    val titleSize = if (stringList.size == getDatas().size) {
                        0
                    } else {
                        1
                    }
                    ImageActivity.startImageActivity(absActivity, vIvIcon, stringList, position - titleSize)
                }

            }
        }

    }


    /**
     * Null until setRemove is called, and the delete handler invokes it with a null-safe call.
     */
    private var remove: ((FileModel) -> Unit)? = null
    fun setRemove(remove: ((FileModel) -> Unit)? = null) {
        this.remove = remove
    }

    /**
     * Four columns with auto-expand off, so a partial last row keeps single-width cells.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(4)
        gridLayoutHelper.setAutoExpand(false)
        gridLayoutHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // vlayout passes a global position, so startPosition is subtracted to index this
                // adapter's data; out-of-range positions get one span.
                val pos = position - startPosition
                if (pos < 0 || pos >= getDatas().size) {
                    return 1
                }
                // The title takes all 4 spans to fill its row, and each image takes 1.
                return when (getDatas()[pos]) {
                    is String -> {
                        4
                    }
                    else -> {
                        1
                    }
                }
            }
        })
        val x16 = BaseUtils.getDimen(R.dimen.x16)
        gridLayoutHelper.setMarginLeft(x16)
        gridLayoutHelper.setMarginRight(x16)
        return gridLayoutHelper
    }


    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
    }

    /**
     * The options are rebuilt and the listener is replaced on every call; index 0 starts the
     * camera and 1 starts the album picker.
     */
    private fun selectImage() {
        mDialogSelImg.setDatas(arrayOf("拍照", "相册选择"))
        mDialogSelImg.setonItemClickListener { view, position, any ->
            when (position) {
                0 -> {
                    PictrueHelper.instance().takePhotos(absActivity)
                }
                1 -> {
                    PictrueHelper.instance().takePic(absActivity, true)
                }
            }
        }
        mDialogSelImg.show(absActivity.supportFragmentManager, "mDialogSelImg")
    }

    /**
     * Shows the activity's loading state, then uploads every path in one post.
     */
    fun upFile(urls: List<String>,onSuccess: (() -> Unit)?=null) {
        val size = urls.size
        val size1 = getDatas().size
        absActivity.show()
        UploadHelper.instance().post(absActivity, urls) { list: List<FileModel?>?, isQuest: Boolean ->
            if (list.isNullOrEmpty().not()) {
                notifyDatas(list as List<FileModel>)
                onSuccess?.invoke()
            }
            absActivity.dismiss()
        }
    }




}
