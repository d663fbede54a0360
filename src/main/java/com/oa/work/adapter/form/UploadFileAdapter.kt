/*
 * Shows a form row for file attachments: a title with an optional add button, above a nested list
 * of the files stored in the row's FormModel. Tapping add records the row position in index and
 * the model in selectedModel, then starts a multi-file picker. The chosen LocalMedia list returns
 * on RxBus code 66 and goes to upFile. upFile uploads through UploadDialog, adds the returned
 * FileModels to the model's files, copies them as JSON into value and postValue, refreshes the
 * parent FormAdapter and clears the pending state. bindData rebuilds files from value when they
 * are missing, and removing a file in the nested list rewrites value and postValue the same way.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.utils.getGson
import com.briverel.common.widget.dialog.UploadDialog
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

/**
 * When isEdit is false, the add button and the required marker are hidden, and the same flag is
 * passed to the nested file adapter.
 */
class UploadFileAdapter(
    val act: AbsActivity,
    val mAdapter: FormAdapter?,
    val isEdit: Boolean = true
) : ItemViewDelegateAdapter<FormModel>(false) {
    /**
     * Row waiting for picked files: it is set in selectImage and cleared after a successful upload
     * callback. A bus event that arrives with no pending row is dropped.
     */
    private var selectedModel: FormModel? = null
    /**
     * The dialog is built on first use, so rows that never upload never create it.
     */
    private val mUploadDialog by lazy { UploadDialog(act) }

    init {
        RxBus.instance().registerRxBus(act, 66) { medias: List<LocalMedia> ->
            if (selectedModel == null) return@registerRxBus
            upFile(medias)
        }
    }

    private fun upFile(urls: List<LocalMedia>) {
        mUploadDialog.show()
        mUploadDialog.start(act, urls, object : ReqCallBack<List<FileModel>?>() {
            override fun OnSuccess(t: List<FileModel>?) {
                // Files are appended, not replaced, so each pick adds to the files already on the
                // row. A null or empty result changes nothing but still clears the pending state
                // below.
                if (!t.isNullOrEmpty()) {
                    if (selectedModel?.files == null) selectedModel?.files = ArrayList()
                    selectedModel?.files?.addAll(t)
                    if (selectedModel?.files != null) {
                        selectedModel?.value = BaseUtils.toJson(selectedModel?.files!!)
                        selectedModel?.postValue = BaseUtils.toJson(selectedModel?.files!!)
                    }
                    // index stays -1 when no row position was recorded, and in that case the whole
                    // parent list is refreshed instead of the single row.
                    if (index == -1)
                        mAdapter?.notifyDataSetChanged()
                    else mAdapter?.updateItem(index)
                }
                index = -1
                selectedModel = null
            }

            override fun onCompleted() {
                super.onCompleted()
                // Closes the dialog opened at the start of upFile.
                mUploadDialog.dismiss()
            }
        })
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_image_upload_form
    }

    /**
     * Adapter position of the row that started the pick, or -1 when none is pending. It is set in
     * selectImage and reset after each successful callback.
     */
    private var index = -1

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return
        // isTitle 1 gives the grey background, and any other value gives white, so a reused view
        // never keeps the wrong color.
        if (model.isTitle == 1)
            BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
        else
            BaseUtils.setBgColor(holder.itemView, R.color.white)

        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vIvAdd = holder.getView(R.id.vIvAdd) as ImageView
        val vTvNotNull = holder.getView(R.id.vTvNotNull) as TextView
        val vRvContent = holder.getView(R.id.vRvContent) as SuperRecyclerView
        val vLyTitle = holder.getView(R.id.vLyTitle) as LinearLayout

        // The title and the list get 1 only when isHide is not 1 and opType is not 3; every other
        // case passes -1 to both.
        if (model.isHide != 1) {
            if (model.opType != 3) {
                BaseUtils.setVisible(vLyTitle, 1)
                BaseUtils.setVisible(vRvContent, 1)
            } else {
                BaseUtils.setVisible(vLyTitle, -1)
                BaseUtils.setVisible(vRvContent, -1)
            }
        } else {
            BaseUtils.setVisible(vLyTitle, -1)
            BaseUtils.setVisible(vRvContent, -1)
        }

        vTvTitle.text = model.label
        if (isEdit) {
            // The required marker is shown only when isFilled is true; a null value hides it.
            if (model.isFilled == true)
                BaseUtils.setVisible(vTvNotNull, 1)
            else
                BaseUtils.setVisible(vTvNotNull, -1)
            RxClick.click(vIvAdd) {
                selectImage(position, model)
            }
            BaseUtils.setBold(vTvTitle, true)
            BaseUtils.setTvColor(vTvTitle, R.color.cl_161722)
        } else {
            BaseUtils.setVisible(vTvNotNull, -1)
            BaseUtils.setVisible(vIvAdd, -1)
            BaseUtils.setTvColor(vTvTitle, R.color.cl_7B8290)
        }
        // A new nested adapter is built on every bind and placed in vRvContent after it is
        // cleared, so the list reflects only this row's model.
        val itemAdapter = FilesUploadSecAdapter(act, isEdit)
        itemAdapter.setRemove {
            model.files?.remove(it)
            // Removing the last file sets value and postValue to null rather than to an empty JSON
            // list. Otherwise both are rewritten from the remaining files.
            if (model.files.isNullOrEmpty()) {
                model.value = null
                model.postValue = null
            } else {
                model.value = BaseUtils.toJson(model.files!!)
                model.postValue = BaseUtils.toJson(model.files!!)
            }
            itemAdapter.notifyItemsByDiff(model.files, vRvContent)
        }
        vRvContent.run {
            clear()
            addAdapter(itemAdapter)
            setAdapter()
        }
        if (!model.value.isNullOrEmpty()) {
            // value is parsed only while files is still null, so files already held in memory take
            // priority over the stored JSON. A parse error leaves files null and the list empty.
            if (model.files == null) {
                val modelList: MutableList<FileModel>? = try {
                    getGson().fromJson<MutableList<FileModel>>(
                        model.value,
                        object : TypeToken<List<FileModel>>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
                if (modelList != null) model.files = modelList!!
            }
        }
        if (model.files != null) {
            itemAdapter.clear()
            itemAdapter.notifyDatas(model.files, vRvContent)
        }
    }

    private fun selectImage(index: Int, model: FormModel) {
        // Both fields must be set before the picker opens, because the bus callback and upFile
        // read them to decide which row receives the files.
        this.index = index
        selectedModel = model
        FileSystemHelper.instance().startMultiple(act)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

    }
}
