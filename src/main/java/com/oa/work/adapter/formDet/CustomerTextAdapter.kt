/*
 * Shows one read-only form field as a title plus a display string, where getValue turns the
 * field's raw value into text according to its element type. bindData sets the title, a background
 * that differs for child rows, and visibility, then writes getValue's result as the content.
 * getValue parses JSON values through parseObject or parseOptionsList and stores the result on the
 * model in addr, radio or checkList, so later binds of the same model reuse it. Malformed JSON
 * gives null rather than an exception.
 */
package com.oa.work.adapter.formDet

import android.text.TextUtils
import android.view.View

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.DateUtils
import com.briverel.common.utils.getGson
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.optaddress.AddressModel
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class CustomerTextAdapter : ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_form_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return

        val vLyContent = holder.getView<ItemTextSecLayout>(R.id.vLyContent)
        vLyContent?.setTitle(model.label)

        // The explicit null checks make a null isChild or isHide behave the same as any value
        // other than 1.
        if (model.isChild != null && model.isChild == 1)
            vLyContent?.setBgColor(R.color.cl_F8F8F8)
        else
            vLyContent?.setBgColor(R.color.white)

        if (model.isHide != null && model.isHide == 1)
            BaseUtils.setVisible(vLyContent, -1)
        else {
            // A null opType counts as not 3 and gets 1; only an explicit 3 gets -1, the same value
            // isHide == 1 produces.
            if (model.opType == null || model.opType != 3)
                BaseUtils.setVisible(vLyContent, 1)
            else
                BaseUtils.setVisible(vLyContent, -1)
        }

        vLyContent?.setContent(null)
        vLyContent.setContent(getValue(model))
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {}

    companion object {
        /**
         * 获取value
         */
        fun getValue(model: FormModel?): String? {
            if (model == null) return null

            // elType must match exactly; any unlisted type returns the raw value unchanged.
            return when (model.elType) {
                //// 日期区间 ////
                "el-daterange" -> {
                    // isCalc is nullable, so only an explicit false skips the duration suffix;
                    // null still computes it.
                    if (model.isCalc == false)
                        model.value
                    else {
                        // Splitting on '-' assumes neither end contains a hyphen: a value 'A-B'
                        // gives start A and end B, while a value with hyphenated dates splits into
                        // more than two parts and is returned as is.
                        val split = model.value?.split("-")
                        if (split != null && split.size == 2) {
                            val start = split[0]
                            val end = split[1]
                            // 1: year range, 2: month range, 3: date range, 4: date-time range
                            val rangeType = when (model.type) {
                                "yearrange" -> 1
                                "monthrange" -> 2
                                "daterange" -> 3
                                else -> 4
                            }
                            // Only daterange and the default date-time range get a suffix; year
                            // and month ranges return the raw value. For example, type 'daterange'
                            // maps to 3, so the result is the value followed by the day count and
                            // 天 in parentheses.
                            when (rangeType) {
                                3 -> "${model.value}(${DateUtils.toDays(start, end, "yyyy/MM/dd")}天)"
                                4 -> "${model.value}(${DateUtils.toDayHourSec(start, end, "yyyy/MM/dd HH:mm")})"
                                else -> model.value
                            }
                        } else model.value
                    }
                }
                //// 时间区间 ////
                "el-timerange" -> {

                    if (model.isCalc == false)
                        model.value
                    else {
                        val split = model.value?.split("-")
                        // Unlike the date branch, a value that does not split into exactly two
                        // parts still gets a suffix, only an empty one, so 'A' becomes 'A()'.
                        val t = if (split.isNullOrEmpty() || split.size != 2) "" else
                            DateUtils.toHourSec(split[0], split[1], "HH:mm")
                        "${model.value}(${t})"
                    }
                }
                //// 员工 ／ 部门 ////  end
                "el-dept", "el-mainsend", "el-name" -> {
                    // The value is parsed only when it contains 'label', so plain text returns
                    // null and never reaches Gson.
                    if (model.value != null && model.value!!.contains("label")) {
                        fun getList() = parseOptionsList(model.value)
                        if (model.addr == null)
                            model.checkList = getList()
                        // Labels are joined with commas, and a missing label becomes an empty
                        // string; an empty list yields null.
                        model.checkList?.map { it.label ?: "" }?.run {
                            if (isNotEmpty()) TextUtils.join(",", this) else null
                        }
                    } else null
                }
                //// 省市区 ////  end
                "el-province" -> {
                    // The parsed address is stored in model.addr, so a successful parse happens
                    // once per model; a failed parse leaves addr null and is tried again on the
                    // next call.
                    if (model.value != null && model.value!!.contains("province")) {
                        fun getAddr() = parseObject(model.value, AddressModel::class.java)
                        if (model.addr == null)
                            model.addr = getAddr()

                        model.addr?.addr
                    } else null
                }
                //// 单选 ////  end
                "el-radio", "el-baseplace", "el-select" -> {
                    // The parsed option is stored in model.radio and its label is shown; the
                    // el-onedept and el-onename branch uses the same field but shows name.
                    if (model.value != null && model.value!!.contains("label")) {
                        fun getRadio() = parseObject(model.value, OptionsModel::class.java)

                        if (model.radio == null)
                            model.radio = getRadio()
                        model.radio?.label
                    } else null
                }
                //// 多选 ////  end
                "el-checkbox" -> {
                    if (!model.value.isNullOrEmpty() && (model.value != null && model.value!!.contains("label"))) {
                        fun getList() = parseOptionsList(model.value)

                        // model.checkList is also read and written by the department and cascader
                        // branches, so a model keeps whichever list was parsed first.
                        if (model.checkList == null)
                            model.checkList = getList()
                        model.checkList?.map { it.label ?: "" }?.run {
                            if (isNotEmpty()) TextUtils.join(",", this) else null
                        }
                    } else null
                }
                //// 单个员工 ／ 部门 ////  end
                "el-onedept", "el-onename" -> {
                    if (model.value != null && model.value!!.contains("name")) {
                        fun getRadio() = parseObject(model.value, OptionsModel::class.java)

                        if (model.radio == null)
                            model.radio = getRadio()
                        model.radio?.name
                    } else null
                }
                //// 联动多选 ////  end
                "el-cascader" -> {
                    if (model.value != null && model.value!!.contains("label")) {
                        fun getList() = parseOptionsList(model.value)

                        if (model.checkList == null)
                            model.checkList = getList()
                        // Cascader labels form a path joined with '/', so labels X, Y and Z give
                        // 'X/Y/Z'.
                        model.checkList?.map { it.label }?.run {
                            if (isNotEmpty()) TextUtils.join("/", this) else null
                        }
                    } else null
                }
                //// 开关 ////  end
                "el-switch" -> if (model.value == "true") "是" else "否"
                else -> model.value
            }
        }

        /**
         * Parses a JSON array of options; null for empty input or invalid JSON.
         */
        private fun parseOptionsList(value: String?): MutableList<OptionsModel>? {
            if (value == null || value.isEmpty()) return null
            return try {
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // class literal would lose to erasure, so Gson builds OptionsModel items.
                getGson().fromJson<MutableList<OptionsModel>>(value, object : TypeToken<MutableList<OptionsModel>>() {}.type)
            } catch (e: Exception) {
                // Any parse failure becomes null, which getValue treats as having no display
                // value.
                null
            }
        }

        /**
         * Parses a JSON object; null for empty input or invalid JSON.
         */
        private fun <T> parseObject(value: String?, clazz: Class<T>): T? {
            if (value == null || value.isEmpty()) return null
            return try {
                // Gson maps the JSON onto clazz; invalid or mismatched JSON throws and is turned
                // into null below.
                getGson().fromJson(value, clazz)
            } catch (e: Exception) {
                null
            }
        }
    }
}
