/*
 * Prepares a list of FormModel form fields for display, picking a row layout and a binder from
 * each field's elType string. getItemViewType turns elType into a numeric code, inflaterItemLayout
 * turns that code into a layout, and bindData fills the row for that position. Upload, rowbox,
 * twodept, oldnew and baklabel fields go to lazily built delegate adapters that supply both layout
 * and binding. All other fields share adapter_form_det and show their value as text in its
 * ItemTextSecLayout, with JSON values parsed once and cached on the model.
 */
package com.oa.work.adapter.form

import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.optaddress.AddressModel

class FormDetAdapter(val act: AbsActivity) : BaseAdapter<FormModel>() {

    /**
     * Each delegate is created on first use, and one instance then serves every row of its type at
     * any position.
     */
    private val mFilesUploadAdapter by lazy { FilesUploadFormAdapter(act, null, false) }
    private val mImageUploadAdapter by lazy { ImageUploadFormAdapter(act, null, false) }
    private val mRowboxDetAdapter by lazy { RowboxDetAdapter(act) }
    private val mTwodeptDetAdapter by lazy { TwodeptDetAdapter() }
    private val mSubjectionDetAdapter by lazy { SubjectionDetAdapter() }
    private val mBaklabelAdapter by lazy { BaklabelAdapter() }

    override fun getItemViewType(position: Int): Int {
        // These codes must match the cases in inflaterItemLayout. For example, el-uploadfile gives
        // 15, which selects mFilesUploadAdapter's layout. Unlisted types fall back to the base
        // class's view type.
        return when (datas[position].elType) {
            "el-uploadpic" -> {
                14
            }
            "el-rowbox" -> {
                16
            }
            "el-uploadfile" -> {
                15
            }
            "el-baklabel" -> {
                19
            }
            "el-twodept","el-twodept" -> {
                21
            }
            "el-oldnew" -> {
                22
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return when (viewType) {
            14 -> {
                mImageUploadAdapter.inflaterItemLayout(viewType)
            }
            16 -> {
                mRowboxDetAdapter.inflaterItemLayout(viewType)
            }
            15 -> {
                mFilesUploadAdapter.inflaterItemLayout(viewType)
            }
            21 -> {
                mTwodeptDetAdapter.inflaterItemLayout(viewType)
            }
            22 -> {
                mSubjectionDetAdapter.inflaterItemLayout(viewType)
            }
            19 -> {
                mBaklabelAdapter.inflaterItemLayout(viewType)
            }
            else -> {
                // Any code not listed above gets the shared text row layout.
                R.layout.adapter_form_det
            }
        }
    }


    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel) {
        // Every use of view is a safe call, so a null lookup skips only the text setup, and the
        // delegate branches still run.
        val view = holder.getView<ItemTextSecLayout>(R.id.vLyContent)
        view?.setTitle(model.label)
        // Child fields (isChild equal to 1) get a different background from top-level fields.
        if (model.isChild == 1) {
            view?.setBgColor(R.color.cl_F8F8F8)
        } else {
            view?.setBgColor(R.color.white)
        }
        // isHide equal to 1 or opType equal to 3 passes -1 to BaseUtils.setVisible. Any other
        // state passes 1.
        if (model.isHide == 1 || model.opType == 3) {
            BaseUtils.setVisible(view, -1)
        } else {
            BaseUtils.setVisible(view, 1)
        }
        // Clears the text first, so a recycled holder never keeps the previous item's content when
        // the branch below sets nothing.
        view?.setContent("")
        when (model.elType) {
            "el-input","el-textarea","el-daterange",
            "el-timerange","el-datepicker","el-timepicker","el-productcls",
            "el-id","el-deptcode","el-mobile","el-number" -> {
                //单行 多行文本
                view?.setContent(model.value)
            }
            "el-uploadpic" -> {
                //显示图片
                mImageUploadAdapter.bindData(holder, position, model)
            }
            "el-uploadfile" -> {
                //显示文件
                mFilesUploadAdapter.bindData(holder, position, model)
            }
            "el-rowbox" -> {
                //组合子项
                mRowboxDetAdapter.bindData(holder, position, model)
            }
            "el-twodept" -> {
                //二维部门
                mTwodeptDetAdapter.bindData(holder, position, model)
            }
            "el-oldnew" -> {
                mSubjectionDetAdapter.bindData(holder, position, model)
            }
            "el-baklabel" -> {
                // 标题
                mBaklabelAdapter.bindData(holder, position, model)
            }
            "el-select","el-radio" -> {
                if (!model.value.isNullOrEmpty()) {
                    // Parsing happens only while radio is still null, so later binds reuse the
                    // cached object and ignore changes to value. For example, a value of
                    // {"label":"A"} shows "A". A non-empty value without "label" and no cached
                    // radio leaves the content null.
                    if (model.radio == null && model.value!!.contains("label")) {
                        model.radio = BaseUtils.fromJson(model.value, OptionsModel::class.java)
                    }
                    view?.setContent(model.radio?.label)
                }
            }
            "el-onedept","el-onename" -> {
                if (!model.value.isNullOrEmpty()) {
                    // Same caching as the select branch, but the check and the displayed text use
                    // the option's name instead of its label.
                    if (model.radio == null && model.value!!.contains("name")) {
                        model.radio = BaseUtils.fromJson(model.value, OptionsModel::class.java)
                    }
                    view?.setContent(model.radio?.name)
                }
            }
            "el-name","el-dept" -> {
                if (!model.value.isNullOrEmpty() && model.value!!.contains("label")) {
                    // The parsed list is cached in checkList. For example,
                    // [{"label":"A"},{"label":"B"}] displays "A,B", and an option with no label
                    // adds an empty entry.
                    if (model.checkList == null) model.checkList = BaseUtils.fromJson(
                        model.value, object : TypeToken<List<OptionsModel>>() {}.type)
                    val list = model.checkList?.map { it.label ?: "" } ?: listOf()
                    view?.setContent(TextUtils.join(",", list))
                }
            }
            "el-checkbox" -> {
                if (!model.value.isNullOrEmpty() && model.value!!.contains("label")) {
                    if (model.checkList == null) model.checkList = BaseUtils.fromJson(
                        model.value, object : TypeToken<List<OptionsModel>>() {}.type)
                    val list = model.checkList?.map { it.label ?: "" } ?: listOf()
                    view?.setContent(TextUtils.join(",", list))
                }
            }
            "el-cascader" -> {
                //级联选择
                if (!model.value.isNullOrEmpty() && model.value!!.contains("label")) {
                    if (model.checkList == null) model.checkList = BaseUtils.fromJson(
                        model.value, object : TypeToken<List<OptionsModel>>() {}.type)
                    // Cascader levels are joined with "/", so labels X and Y display as "X/Y".
                    // Labels are not defaulted to an empty string here.
                    val list = model.checkList?.map { it.label } ?: listOf()
                    view?.setContent(TextUtils.join("/", list))
                }
            }
            "el-province" -> {
                if (!model.value.isNullOrEmpty() && model.value!!.contains("province")) {
                    // The value must contain "province" before it is parsed into an AddressModel.
                    // The row then shows that model's addr text.
                    if (model.addr == null) model.addr = BaseUtils.fromJson(
                        model.value, AddressModel::class.java)
                    model.addr?.run {
                        view?.setContent(addr)
                    }
                }
            }
            "el-switch" -> {
                // Only the exact string "true" shows 是. Any other value, including null, shows 否.
                view?.setContent(if (model.value == "true") "是" else "否")
            }
        }
    }


    /**
     * Row taps are not handled. The override is empty.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: FormModel) {

    }

}
