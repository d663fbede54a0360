/*
 * Binds a form row for single-date and date-range fields. It shows the label, the hint, the
 * required flag and the current value, and for calculated day or day-time ranges it adds a
 * duration text. Tapping the row opens one of two lazily created dialogs, which every row of this
 * adapter shares. The field type is mapped to a level from 1 to 4, and the dialog gets that level
 * before the row's current value and callback. The picked result is written to the model's value
 * and postValue and shown in the row.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter
import com.briverel.common.widget.timerselect.DateIntervalDialog
import com.briverel.common.widget.timerselect.DateTimeDialog
import com.briverel.common.widget.timerselect.DateWidget

class DatePickerItemAdapter(val act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {

    /**
     * Created on the first tap and reused for every row; the callback is set again on each tap, so
     * the row tapped last receives the selection.
     */
    private val mDateTimeDialog by lazy {
        DateTimeDialog(act)
    }

    private val mDateIntervalDialog by lazy {
        DateIntervalDialog(act)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_picker
    }

    override fun bindData(holder: BaseViewHolder, position: Int, data: FormModel?) {
        if (data == null) {
            return
        }
        val vlItem = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
        val vTvTime = holder.getView(R.id.vTvTime) as TextView

        vlItem.setTitle(data.label)
        vlItem.setHint(data.placeholder)
        // A null isFilled counts as not required.
        vlItem.setNotNull(data.isFilled ?: false)
        vlItem.setContent(data.value)
        // Single-date pickers never show a duration.
        if (data.elType == "el-datepicker") {
            BaseUtils.setVisible(vTvTime, -1)
        } else if (data.elType == "el-daterange") {
            // Any other type, including null, falls to level 4, which includes a time of day.
            val status = when {
                data.type == "yearrange" -> 1
                data.type == "monthrange" -> 2
                data.type == "daterange" -> 3
                else -> 4
            }
            // Year and month ranges never show a duration.
            if (status <= 2) {
                BaseUtils.setVisible(vTvTime, -1)
            } else {
                // isCalc must be exactly true; null counts as false.
                if (data.isCalc == true) {
                    BaseUtils.setVisible(vTvTime, 1)
                    // An empty value shows a fixed zero-duration text, in day-only form for
                    // daterange and in day-hour-minute form otherwise.
                    if (data.value.isNullOrEmpty()) {
                        vTvTime.text = when {
                            data.type == "yearrange" || data.type == "monthrange" -> ""
                            data.type == "daterange" -> "\u65f6\u957f\uff1a0\u5929"
                            else -> "\u65f6\u957f\uff1a0\u59290\u5c0f\u65f600\u5206"
                        }
                    } else {
                        // The value is stored as "start-end" by the interval callback below, and
                        // the slash-based formats parsed here contain no hyphen, so a well-formed
                        // value splits into exactly two parts. Any other split leaves the text as
                        // it was.
                        val split = data.value?.split("-")
                        if (split != null && split.size == 2) {
                            val start = split[0]
                            val end = split[1]
                            // Level 3 counts days with a "yyyy/MM/dd" pattern, and level 4 counts
                            // days, hours and minutes with "yyyy/MM/dd HH:mm".
                            vTvTime.text = "\u65f6\u957f\uff1a" + when (status) {
                                3 -> {
                                    DateUtils.toDays(start, end, "yyyy/MM/dd") + "\u5929"
                                }
                                4 -> {
                                    DateUtils.toDayHourSec(start, end, "yyyy/MM/dd HH:mm")
                                }
                                else -> ""
                            }
                        }
                    }
                } else {
                    BaseUtils.setVisible(vTvTime, -1)
                }
            }
        }

        /**
         * 1 年
         * 2 年月
         * 3 年月日
         * 4 年月日时分秒
         */

        RxClick.click(vlItem) {
            // When opType is 2 the row only shows a toast and opens no dialog.
            if (data.opType != null && data.opType == 2) {
                ToastUtils.showToast("\u4e0d\u80fd\u7f16\u8f91")
                return@click
            }

            if (data.elType == "el-datepicker") {
                val getDataType = when {
                    data.type == "year" -> {
                        1
                    }
                    data.type == "month" -> {
                        2
                    }
                    data.type == "date" -> {
                        3
                    }
                    else -> {
                        4
                    }
                }

                // The type and current value are set before the callback and show, so the dialog
                // opens on the stored value.
                mDateTimeDialog.setDateType(getDataType)
                mDateTimeDialog.setValue(data.value)
                mDateTimeDialog.setOnSelectedDate { year: String, month: String, day: String, hour: String, min: String, sec: String ->
                    data.value = if (data.valueFormat.isNullOrEmpty()) {
                        DateUtils.getYearMonthDay(year.toInt(), month.toInt(), day.toInt())
                    } else {
                        data.valueFormat?.replace("yyyy", year)
                            ?.replace("MM", month)
                            ?.replace("dd", day)
                            ?.replace("HH", hour)
                            ?.replace("mm", min)
                            ?.replace("ss", sec)
                    }
                    // postValue always mirrors value after a pick.
                    data.postValue = data.value
                    vlItem.setContent(data.value)
                }

                mDateTimeDialog.show()
            } else if (data.elType == "el-daterange") {
                val getDataType = when {
                    data.type == "yearrange" -> {
                        1
                    }
                    data.type == "monthrange" -> {
                        2
                    }
                    data.type == "daterange" -> {
                        3
                    }
                    else -> {
                        4
                    }
                }
                mDateIntervalDialog.setDateType(getDataType)
                mDateIntervalDialog.setValue(data.value)
                mDateIntervalDialog.setOnSelectedDate { start: DateWidget, end: DateWidget ->
                    data.value = "${start.time}-${end.time}"
                    data.postValue = data.value
                    vlItem.setContent(data.value)
                    // Only levels 3 and 4 get a duration; visibility is not changed here, so the
                    // text appears only if bind made it visible.
                    vTvTime.text = when {
                        getDataType == 3 -> {
                            "\u65f6\u957f\uff1a" + DateUtils.toDays(start.time, end.time, "yyyy/MM/dd") + "\u5929"
                        }
                        getDataType == 4 -> {
                            "\u65f6\u957f\uff1a" +
                                DateUtils.toDayHourSec(
                                        start.time,
                                        end.time,
                                        "yyyy/MM/dd HH:mm"
                                )
                        }
                        else -> {
                            ""
                        }
                    }

                }
                mDateIntervalDialog.show()
            }

        }

        // Hidden rows also hide the duration; the else branch shows only the row and leaves the
        // duration's visibility as decided above.
        if (data.isHide == 1 || data.opType == 3) {
            BaseUtils.setVisible(vlItem, -1)
            BaseUtils.setVisible(vTvTime, -1)
        } else {
            BaseUtils.setVisible(vlItem, 1)
        }
    }

    /**
     * Left empty because taps are handled in bindData through RxClick.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, data: FormModel?) {
    }

}
