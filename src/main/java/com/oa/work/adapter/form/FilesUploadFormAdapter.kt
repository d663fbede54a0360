/*
 * Renders form items of view type 15 as an upload row: a title, a required marker, an add button
 * and a nested list of attached files. Tapping add stores the item in selectedModel and opens the
 * file picker. Picked media come back over the bus (event 66) or through onActivityResult, and are
 * uploaded. The returned files are appended to that item and serialized into its value, and the
 * parent adapter is refreshed. Each bind rebuilds the nested adapter and parses files from value
 * the first time.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.utils.UploadHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView

import java.lang.reflect.Type

class FilesUploadFormAdapter(val act: AbsActivity, val mAdapter: FormAdapter?, val isEdit: Boolean = true) :
    ItemBaseAdapter() {

    override fun getItemViewType(): Array<Int> {
        return arrayOf(15)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_image_upload_form
    }

    init {
        // Picked files arrive over the bus; upload them and attach them to the item that asked for them
        RxBus.instance().registerRxBus(act, 66, RxBus.OnRxBusListener<List<LocalMedia>> {
            // Only selectImage sets selectedModel, so a bus event without a prior tap on add is
            // dropped.
            if (selectedModel == null) {
                return@OnRxBusListener
            }

            act.show()
            UploadHelper.instance().postFile(act, it) { list, _ ->
                if (list != null && !list.isEmpty()) {
                    if (selectedModel?.files == null) {
                        selectedModel?.files = ArrayList()
                    }
                    selectedModel?.files?.addAll(list)
                    selectedModel?.files?.let { files ->
                        selectedModel?.value = BaseUtils.toJson(files)
                        selectedModel?.postValue = BaseUtils.toJson(files)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
                // Cleared whether or not the upload returned files, so each tap accepts one batch
                // through this path.
                selectedModel = null
                act.dismiss()
            }
        })
    }

    /**
     * The item whose add button was tapped last; tapping another item before results arrive sends
     * them to that newer item.
     */
    private var selectedModel: FormModel? = null

    /**
     * Element type for parsing value back into FileModel objects, built once on first use.
     */
    private val modelType: Type by lazy { object : TypeToken<MutableList<FileModel>>() {}.type }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model !is FormModel) return
        if (model.isTitle == 1) {
            BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
        } else {
            BaseUtils.setBgColor(holder.itemView, R.color.white)
        }
        var tvTitle = holder.getView<TextView>(R.id.vTvTitle)
        var ivAdd = holder.getView<ImageView>(R.id.vIvAdd)
        var tvNotNull = holder.getView<TextView>(R.id.vTvNotNull)
        var rvContent = holder.getView<SuperRecyclerView>(R.id.vRvContent)
        var lyTitle = holder.getView<LinearLayout>(R.id.vLyTitle)
        // Hidden items keep their row but collapse the title and file list (-1 hides, 1 shows).
        if (model.isHide == 1 || model.opType == 3) {
            BaseUtils.setVisible(lyTitle, -1)
            BaseUtils.setVisible(rvContent, -1)
        } else {
            BaseUtils.setVisible(lyTitle, 1)
            BaseUtils.setVisible(rvContent, 1)
        }
        tvTitle.text = model.label
        if (isEdit) {
            if (model.isFilled == true) {
                BaseUtils.setVisible(tvNotNull, 1)
            } else {
                BaseUtils.setVisible(tvNotNull, -1)
            }
            RxClick.click(ivAdd) {
                selectImage(model)
            }
            BaseUtils.setBold(tvTitle, true)
            BaseUtils.setTvColor(tvTitle, R.color.cl_161722)
        } else {
            BaseUtils.setVisible(tvNotNull, -1)
            BaseUtils.setVisible(ivAdd, -1)
            BaseUtils.setTvColor(tvTitle, R.color.cl_7B8290)
        }
        // A new nested adapter is made on every bind. Its remove handler edits model.files in
        // place and re-serializes it. With two files, removing one rewrites value from the one
        // left; removing that one too sets value and postValue to null.
        var rAdapter = FilesUploadSecAdapter(act,isEdit)
        rAdapter.setRemove {
            model.files?.remove(it)
            if (model.files.isNullOrEmpty()) {
                model.value = null
                model.postValue = null
            } else {
                model.value = BaseUtils.toJson(model.files)
                model.postValue = BaseUtils.toJson(model.files)
            }
            rAdapter.apply {
                clear()
                notifyDatas(model.files, rvContent)
            }
        }
        rvContent.apply {
            clear()
            addAdapter(rAdapter)
            setAdapter()
        }
        // Parses only when files has not been built yet; after that, files is the source and value
        // is rewritten from it.
        if (!model.value.isNullOrEmpty() && model.files == null) {
            model.files = BaseUtils.fromJson(model.value, modelType)
        }
        if (model.files != null) {
            rAdapter.apply {
                clear()
                notifyDatas(model.files, rvContent)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {
    }

    private fun selectImage(model: FormModel) {
        selectedModel = model
        FileSystemHelper.instance().start(act)
    }

    /**
     * Same upload flow as the bus listener, but here only value is written, with a new Gson, and
     * selectedModel is left set.
     */
    override fun onActivityResult(list: List<LocalMedia>) {
        if (selectedModel == null) return
        act.show()
        UploadHelper.instance().postFile(act, list) { files, _ ->
            if (files != null && !files.isEmpty()) {
                if (selectedModel?.files == null) {
                    selectedModel?.files = ArrayList()
                }
                selectedModel?.files?.addAll(files)
                selectedModel?.files?.let {
                    selectedModel?.value = Gson().toJson(it)
                }
                mAdapter?.notifyDataSetChanged()
            }
            act.dismiss()
        }
    }
}
