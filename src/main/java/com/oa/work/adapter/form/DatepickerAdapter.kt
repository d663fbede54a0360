/*
 * Binds form rows of view type 12 or 13 to an ItemEnterSecLayout that shows the label, hint,
 * required mark and current value, and opens a date picker when the row is tapped. Type 12 uses a
 * single-date dialog and type 13 a date-interval dialog. Both dialogs are created lazily from the
 * host activity and shared by every row this adapter binds. The branch is picked by asking the
 * owning FormAdapter for the view type at the bound position. A picked result is written back to
 * the FormModel's value and postValue, then shown in the row.
 */
package com.oa.work.adapter.form

import android.content.Context
import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.timerselect.DateIntervalDialog
import com.briverel.common.widget.timerselect.DateTimeDialog

/**
 * act supplies the Context for both dialogs; mAdapter is queried for view types so this delegate
 * can tell its two row kinds apart.
 */
class DatepickerAdapter(
    val act: AbsActivity,
    val mAdapter: FormAdapter,
) : ItemBaseAdapter() {

    /**
     * Built on first use and reused for every type-12 row, so each click sets the date type, value
     * and listener again before show().
     */
    private val mDateTimeDialog: DateTimeDialog by lazy { DateTimeDialog(act as Context) }
    private val mDateIntervalDialog: DateIntervalDialog by lazy { DateIntervalDialog(act as Context) }

    /**
     * These are the view types this delegate claims; both inflate the same layout in
     * inflaterItemLayout.
     */
    override fun getItemViewType(): Array<Int> {
        return arrayOf(
            12,
            13,
        )
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    /**
     * Items that are not FormModel are left unbound, and a null isFilled counts as not required.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val view = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
            view.setTitle(model.label)
            view.setHint(model.placeholder)
            view.setNotNull(model.isFilled ?: false)
            // Rows with isHide 1 or opType 3 get visibility -1, and every other row gets 1.
            if (model.isHide == 1 || model.opType == 3) {
                BaseUtils.setVisible(view, -1)
            } else {
                BaseUtils.setVisible(view, 1)
            }
            when (mAdapter.getItemViewType(position)) {
                12 -> {
                    view.setContent(model.value)
                }

                13 -> {
                    view.setContent(model.value)
                }
            }

            RxClick.click(view) {
                // opType 2 marks a read-only row: a tap only shows a toast, and no dialog opens.
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                } else {
                    when (mAdapter.getItemViewType(position)) {
                        12 -> {
                            // 1: year, 2: month, 3: date, 4: date and time
                            val datetimeType = if (model.type == "year") {
                                1
                            } else if (model.type == "month") {
                                2
                            } else if (model.type == "date") {
                                3
                            } else {
                                4
                            }
                            val valueFormat = model.valueFormat
                            valueFormat?.contains("/")
                            mDateTimeDialog.setDateType(datetimeType)
                            mDateTimeDialog.setValue(model.value)
                            mDateTimeDialog.setOnSelectedDate { datetime, datetime1, datetime2, datetime3, datetime4, datetime5 ->
                                if (!model.valueFormat.isNullOrEmpty()) {
                                    model.value = model.valueFormat
                                        ?.replace("yyyy", datetime)
                                        ?.replace("MM", datetime1)
                                        ?.replace("dd", datetime2)
                                        ?.replace("HH", datetime3)
                                        ?.replace("mm", datetime4)
                                        ?.replace("ss", datetime5)
                                } else {
                                    model.value = DateUtils.getYearMonthDay(
                                        datetime.toInt(),
                                        datetime1.toInt(),
                                        datetime2.toInt()
                                    )
                                }
                                // postValue mirrors value, so both hold the same formatted text.
                                model.postValue = model.value
                                view.setContent(model.value)
                            }
                            mDateTimeDialog.show()

                        }

                        13 -> {
                            // 1: year, 2: month, 3: date, 4: date and time
                            val datetimeType = if (model.type == "yearrange") {
                                1
                            } else if (model.type == "monthrange") {
                                2
                            } else if (model.type == "daterange") {
                                3
                            } else {
                                4
                            }
                            val valueFormat = model.valueFormat
                            valueFormat?.contains("/")
                            mDateIntervalDialog.setDateType(datetimeType)
                            mDateIntervalDialog.setValue(model.value)
                            mDateIntervalDialog.setOnSelectedDate { t1, t2 ->
                                val v = t1.time + "-" + t2.time
                                model.value = v
                                model.postValue = v
                                view.setContent(model.value)
                            }
                            mDateIntervalDialog.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Taps are bound through RxClick in bindData, so this body stays empty.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
    }
}
