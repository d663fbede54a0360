/*
 * Binds one form row holding a list of uploaded pictures, showing them through an editable or
 * read-only image list depending on isEdit. In edit mode the add button opens a bottom dialog
 * offering camera or gallery, and selectImage records the row in selectedModel. Picked media then
 * arrive as an RxBus event with code 62, are uploaded, and are appended to that row's files. The
 * full list is stored as JSON in both value and postValue, and the outer FormAdapter is refreshed.
 * The event is ignored unless selectImage ran first, so selectImage must precede the pick.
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
import com.oa.work.adapter.ImageAdapter
import com.oa.work.adapter.ImageUploadAdapter
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.UploadHelper
import com.briverel.common.utils.getGson
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.image.PictrueHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class UploadPicAdapter(
    val act: AbsActivity, val mAdapter: FormAdapter?,
    val isEdit: Boolean = true
) : ItemViewDelegateAdapter<FormModel>(false) {

    /**
     * Created on first use and reused for every row, so only the listener from the latest
     * selectImage call is active.
     */
    private val mDialogSelImg by lazy { BottomDialog() }

    /**
     * The row waiting for picked pictures; selectImage sets it and the upload callback clears it.
     */
    var selectedModel: FormModel? = null

    init {
        // Registered once per adapter against the activity; events arriving while no row is
        // selected are dropped.
        RxBus.instance().registerRxBus(act, 62) { t: MutableList<LocalMedia> ->
            if (selectedModel == null) {
                return@registerRxBus
            }

            val paths = t.map { it.realPath }
            // Shows the activity's loading state, which is dismissed inside the upload callback
            // whether or not anything uploaded.
            act.show()
            UploadHelper.instance().post(act, paths) { list, _ ->
                if (list?.isNotEmpty() == true) {
                    // The files list is created on the first upload so addAll has a target.
                    if (selectedModel?.files == null) {
                        selectedModel?.files = ArrayList<FileModel>()
                    }

                    selectedModel?.files?.addAll(list)

                    // The whole list is serialized, not just the new files; two existing files
                    // plus one upload give a three-element JSON array.
                    selectedModel?.files?.let { fl ->
                        selectedModel?.value = BaseUtils.toJson(fl)
                        selectedModel?.postValue = BaseUtils.toJson(fl)
                    }

                    // The outer adapter is refreshed in full because the selected row's position
                    // is not tracked.
                    mAdapter?.notifyDataSetChanged()
                }

                selectedModel = null

                act.dismiss()
            }
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        model?.let {
            if (it.isTitle == 1) {
                BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
            } else {
                BaseUtils.setBgColor(holder.itemView, R.color.white)
            }

            val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
            val vIvAdd = holder.getView(R.id.vIvAdd) as ImageView
            val vTvNotNull = holder.getView(R.id.vTvNotNull) as TextView
            val vRvContent = holder.getView(R.id.vRvContent) as SuperRecyclerView
            val vLyTitle = holder.getView(R.id.vLyTitle) as LinearLayout

            if (model.isHide == 1) {
                BaseUtils.setVisible(vLyTitle, -1)
                BaseUtils.setVisible(vRvContent, -1)
            } else {
                when (model.opType) {
                    3 -> {
                        BaseUtils.setVisible(vLyTitle, -1)
                        BaseUtils.setVisible(vRvContent, -1)
                    }
                    else -> {
                        BaseUtils.setVisible(vLyTitle, 1)
                        BaseUtils.setVisible(vRvContent, 1)
                    }
                }
            }

            vTvTitle.text = it.label

            // value is parsed only while files is still null, so parsed or uploaded lists are not
            // overwritten on rebind; a failed parse leaves files null and parsing is retried on
            // the next bind.
            if (it.value?.isNotEmpty() == true && it.files == null) {
                val type = object : TypeToken<MutableList<FileModel>>() {}.type
                var files: MutableList<FileModel>? = null

                try {
                    files = getGson().fromJson(it.value, type)

                } catch (e: Exception) {
                }

                it.files = files
            }

            if (isEdit) {
                if (it.isFilled == true) {
                    BaseUtils.setVisible(vTvNotNull, 1)
                } else {
                    BaseUtils.setVisible(vTvNotNull, -1)
                }

                // opType 2 blocks adding; any other opType opens the picker dialog for this row.
                RxClick.click(vIvAdd) {
                    when (model.opType) {
                        2 -> ToastUtils.showToast("不能编辑")
                        else -> selectImage(model)
                    }
                }

                BaseUtils.setBold(vTvTitle, true)
                BaseUtils.setTvColor(vTvTitle, R.color.cl_161722)

                // A new image adapter is built on every bind, and clearing vRvContent first keeps
                // the previous adapter from staying attached.
                val adapter = ImageUploadAdapter(act, 1)

                // Removing the last file sets value and postValue to null rather than to an empty
                // JSON list.
                adapter.setRemove {
                    when (model.opType) {
                        2 -> ToastUtils.showToast("不能编辑")
                        else -> {
                            model.files?.remove(it)
                            if (model.files.isNullOrEmpty()) {
                                model.value = null
                                model.postValue = null
                            } else {
                                model.value = BaseUtils.toJson(model.files)
                                model.postValue = BaseUtils.toJson(model.files)
                            }

                            // The list is rebuilt from model.files so the removed picture
                            // disappears at once.
                            adapter.clear()
                            adapter.notifyDatas(model.files, vRvContent)
                        }
                    }
                }

                vRvContent.clear()
                vRvContent.addAdapter(adapter)
                vRvContent.setAdapter()

                adapter.clear()
                adapter.notifyDatas(model.files, vRvContent)
            } else {
                BaseUtils.setVisible(vTvNotNull, -1)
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

    /**
     * selectedModel is set before the dialog opens so that the later RxBus result is attached to
     * this row; item 0 takes a photo and item 1 picks from the album.
     */
    internal fun selectImage(model: FormModel) {
        selectedModel = model

        mDialogSelImg.setDatas(arrayOf("拍照", "相册选择"))
        mDialogSelImg.setonItemClickListener { _, pos, _ ->
            when (pos) {
                0 -> PictrueHelper.instance().takePhotos(act)
                1 -> PictrueHelper.instance().takePic(act, true)
            }
        }
        mDialogSelImg.show(act.supportFragmentManager, "mDialogSelImg")
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_image_upload_form
    }

    /**
     * Row clicks do nothing; interaction goes through the add button and the image adapters.
     */
    override fun onItemClickListener(view: View?, position: Int, model: FormModel?) {
    }
}
