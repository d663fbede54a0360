/*
 * Renders a form item that holds a list of uploaded images and lets the user add or remove them.
 * In edit mode the add button calls selectImage, which stores the tapped model in selectedModel
 * and opens a camera-or-album dialog. The RxBus listener registered in init then uploads the
 * picked files' paths, appends the returned files to that model and clears selectedModel. The
 * model's value and postValue are kept as the JSON of its files list. In read-only mode the list
 * is shown through ImageAdapter with no add or remove controls.
 */
package com.oa.work.adapter.form

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.oa.work.R
import com.oa.work.adapter.ImageAdapter
import com.oa.work.adapter.ImageUploadAdapter
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.UploadHelper
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.image.PictrueHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import java.lang.reflect.Type

/**
 * 表单图片上传
 */

class ImageUploadFormAdapter(
    val act: AbsActivity,
    val mAdapter: FormAdapter?,
    val isEdit: Boolean = true,
) : ItemBaseAdapter() {
    /**
     * Gson type for List<FileModel>, used by bindData to turn a model's JSON value back into its
     * files list.
     */
    private val modelType: Type by lazy {
        object : TypeToken<List<FileModel>>() {}.type
    }
    /**
     * One dialog is shared by every item of this adapter, and it is created on the first tap; NONE
     * means no locking, so it must only be touched from one thread.
     */
    private val mDialogSelImg by lazy(LazyThreadSafetyMode.NONE) {
        BottomDialog()
    }
    /**
     * This is the model whose add button was tapped last. Only one pending pick is tracked: a
     * second tap before the upload returns replaces it.
     */
    private var selectedModel: FormModel? = null

    init {
        // The listener is tied to act as owner and to the RxBus code shown below; each event
        // carries the media list picked by the user.
        RxBus.instance().registerRxBus(
            act,
            62,
            object : RxBus.OnRxBusListener<List<LocalMedia>> {
                override fun OnRxBus(o: List<LocalMedia>) {
                    val datas = selectedModel
                    // A pick that arrives with no pending model, for example after an earlier
                    // upload already cleared it, is dropped.
                    if (datas == null) {
                        return
                    }
                    // Only each item's realPath is uploaded; the other LocalMedia fields are not
                    // used.
                    val list = o.map { it.realPath }
                    // The loading state opened here is closed by act.dismiss() in the callback,
                    // whatever the upload result.
                    act.show()
                    UploadHelper.instance().post(act, list) { files, _ ->
                        if (files != null && files.isNotEmpty()) {
                            //填充数据
                            if (selectedModel?.files == null) {
                                // A model that has no files yet gets a new list. A model with a
                                // stored JSON value already had files filled in by bindData, so
                                // earlier images are kept.
                                selectedModel?.files = ArrayList()
                            }
                            selectedModel?.files?.addAll(files)
                            // Both fields are rewritten with the whole list, not just the new
                            // files. For example, 2 existing files plus 1 uploaded gives a 3-entry
                            // JSON array in each.
                            selectedModel?.files?.apply {
                                selectedModel?.value = BaseUtils.toJson(this)
                                selectedModel?.postValue = BaseUtils.toJson(this)
                            }
                            // The whole outer form is refreshed so that this item rebinds and
                            // shows the grown list.
                            mAdapter?.notifyDataSetChanged()
                        }
                        //重置数据
                        selectedModel = null
                        // This runs whether or not files came back, so an empty or failed upload
                        // leaves the model unchanged; the pending model was cleared just above in
                        // both cases.
                        act.dismiss()
                    }
                }
            })
    }

    /**
     * This adapter handles only form items whose view type is 14.
     */
    override fun getItemViewType(): Array<Int> {
        return arrayOf(14)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_image_upload_form
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            // Items with isTitle == 1 get the grey background; all other items get white.
            if (model.isTitle == 1) {
                BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
            } else {
                BaseUtils.setBgColor(holder.itemView, R.color.white)
            }

            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            val vIvAdd = holder.getView<ImageView>(R.id.vIvAdd)
            val vTvNotNull = holder.getView<TextView>(R.id.vTvNotNull)
            val vRvContent = holder.getView<SuperRecyclerView>(R.id.vRvContent)
            val vLyTitle = holder.getView<LinearLayout>(R.id.vLyTitle)

            // Hidden items (isHide == 1) and items with opType 3 take the same setVisible value
            // for both the title row and the image list; all other items show both.
            if (model.isHide == 1) {
                BaseUtils.setVisible(vLyTitle, -1)
                BaseUtils.setVisible(vRvContent, -1)
            } else {
                if (model.opType == 3) {
                    BaseUtils.setVisible(vLyTitle, -1)
                    BaseUtils.setVisible(vRvContent, -1)
                } else {
                    BaseUtils.setVisible(vLyTitle, 1)
                    BaseUtils.setVisible(vRvContent, 1)
                }
            }

            vTvTitle.text = model.label

            // The stored JSON is parsed only while files is still null. After that, files is the
            // source of truth and value is rewritten from it. A null or empty value leaves files
            // null.
            if (!model.value.isNullOrEmpty() && model.files == null) {
                model.files = model.value?.let { BaseUtils.fromJson(it, modelType) }
            }

            if (isEdit) {
                // vTvNotNull is shown only when isFilled is exactly true; null counts as false.
                if (model.isFilled == true) {
                    BaseUtils.setVisible(vTvNotNull, 1)
                } else {
                    BaseUtils.setVisible(vTvNotNull, -1)
                }

                // Items with opType 2 block adding, and removing below, with the "不能编辑" toast.
                RxClick.click(vIvAdd) {
                    if (model.opType != 2) {
                        selectImage(model)
                    } else {
                        ToastUtils.showToast("不能编辑")
                    }
                }

                BaseUtils.setBold(vTvTitle, true)
                BaseUtils.setTvColor(vTvTitle, R.color.cl_161722)

                // A new ImageUploadAdapter is built on every bind, and its remove callback
                // captures this bind's model.
                val adapter = ImageUploadAdapter(act, 1)

                // If removing the last file leaves the list empty, value and postValue become null
                // rather than an empty JSON array; otherwise both are re-serialized and the list
                // is redrawn.
                adapter.setRemove {
                    if (model.opType != 2) {
                        model.files?.remove(it)
                        if (model.files.isNullOrEmpty()) {
                            model.value = null
                            model.postValue = null
                        } else {
                            model.value = BaseUtils.toJson(model.files)
                            model.postValue = BaseUtils.toJson(model.files)
                        }
                        adapter.clear()
                        adapter.notifyDatas(model.files, vRvContent)

                    } else {
                        ToastUtils.showToast("不能编辑")
                    }
                }

                // The recycler is cleared before the adapter is added, so a reused holder does not
                // keep the adapter from an earlier bind.
                vRvContent.clear()
                vRvContent.addAdapter(adapter)
                vRvContent.setAdapter()
                adapter.clear()
                adapter.notifyDatas(model.files, vRvContent)
            } else {
                BaseUtils.setVisible(vTvNotNull, -1)
                // In read-only mode the marker and add button take the same setVisible value, and
                // the title is shown plain in a lighter color.
                BaseUtils.setVisible(vIvAdd, -1)

                BaseUtils.setBold(vTvTitle, false)
                BaseUtils.setTvColor(vTvTitle, R.color.cl_7B8290)


                val adapter = ImageAdapter(act)
                vRvContent.clear()
                vRvContent.addAdapter(adapter)
                vRvContent.setAdapter()
                adapter.clear()
                adapter.notifyDatas(model.files, vRvContent)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {

    }

    /**
     * The model is recorded before the dialog opens because the RxBus listener, not this method,
     * receives the picked media.
     */
    private fun selectImage(model: FormModel) {
        selectedModel = model
        mDialogSelImg.setDatas(arrayOf("拍照", "相册选择"))
        mDialogSelImg.setonItemClickListener(object : BaseAdapter.OnItemClickListener<String> {
            override fun onItemClick(view: View?, position: Int, t: String?) {
                // Position 0 opens the camera and 1 opens the album picker; nothing here reads the
                // result back.
                when (position) {
                    0 -> {
                        PictrueHelper.instance().takePhotos(act as Activity)

                    }
                    1 -> {
                        PictrueHelper.instance().takePic(act as Activity, true)

                    }
                }
            }
        })
        mDialogSelImg.show(act.supportFragmentManager, "mDialogSelImg")
    }
}
