/*
 * Binds a FormModel to a picker row that shows the chosen time or range and, on tap, opens a
 * single-time or interval dialog chosen by elType. A picked value is written to value and
 * postValue and shown again in the row. For a range with isCalc true, a duration label is filled
 * by DateUtils.toHourSec from the two "HH:mm" ends. Both dialogs are built lazily once per adapter
 * and shared by every row, so each tap re-registers their callbacks for the tapped row. isHide and
 * opType decide visibility, and opType 2 turns a tap into a toast.
 */
package com.oa.work.adapter.form

import android.content.Context
import android.view.View
import android.widget.LinearLayout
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
import com.briverel.common.widget.timerselect.TimeIntervalDialog
import com.briverel.common.widget.timerselect.TimePickDialog

//时间选择
class TimePickerItemAdapter(val act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {
    //时间选择器
    val mTimePickDialog: TimePickDialog by lazy { TimePickDialog(act as Context) }
    /**
     * As with the single picker, it is created on first use and reused by all rows of this
     * adapter.
     */
    val mTimeIntervalDialog: TimeIntervalDialog by lazy { TimeIntervalDialog(act as Context) }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_picker
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return

        val vLyRoot = holder.getView<LinearLayout>(R.id.vLyRoot)
        val vLyEnter = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        vLyEnter.setTitle(model.label)
        vLyEnter.setHint(model.placeholder)
        val filled = model.isFilled
        vLyEnter.setNotNull(filled ?: false)
        val hide = model.isHide
        // The row is shown only when isHide is not 1 and opType is not 3; any other case passes -1
        // for the whole root.
        if (hide == null || hide != 1) {
            val opType = model.opType
            if (opType == null || opType != 3) {
                BaseUtils.setVisible(vLyRoot, 1)
            } else {
                BaseUtils.setVisible(vLyRoot, -1)
            }
        } else {
            BaseUtils.setVisible(vLyRoot, -1)
        }

        vLyEnter.setContent(model.value)
        // Only these two elType values change vTvTime's visibility in this binding.
        when (model.elType) {
            "el-timepicker" -> {
                BaseUtils.setVisible(vTvTime, -1)
            }
            "el-timerange" -> {
                if ((model.isCalc == true)) {
                    BaseUtils.setVisible(vTvTime, 1)
                    // An empty range shows a zero duration instead of calling toHourSec.
                    if (model.value.isNullOrEmpty()) {
                        vTvTime.text = "时长：0小时00分"
                    } else {
                        val pickTime = model.value
                        // The value is read as "start-end"; for example, "09:00-17:30" splits into
                        // exactly two parts passed to toHourSec with "HH:mm", and any other part
                        // count leaves the duration text empty.
                        val split: List<String>? = pickTime?.split("-")
                        val t = "时长：" + (if (split != null && split.size == 2) DateUtils.toHourSec(split[0], split[1], "HH:mm") else "")
                        vTvTime.text = t
                    }
                } else {
                    BaseUtils.setVisible(vTvTime, -1)
                }
            }
        }
        // The handler captures this binding's model and views, so a tap acts on the row as it was
        // bound here.
        RxClick.click(vLyEnter) {
            val opType = model.opType
            // opType 2 blocks editing; null or any other value opens the dialog matching elType.
            if (opType == null || opType != 2) {
                when (model.elType) {
                    "el-timepicker" -> {
                        // The shared dialog is preloaded with this row's current value before it
                        // is shown.
                        mTimePickDialog.setValue(model.value)
                        // The callback is replaced on every tap, so the shared dialog writes only
                        // into the model of the row tapped last.
                        mTimePickDialog.setOnTimePicker {
                            model.value = it
                            model.postValue = it
                            //复用更新
                            vLyEnter.setContent(model.value)
                        }
                        mTimePickDialog.show()
                    }
                    "el-timerange" -> {
                        mTimeIntervalDialog.setValue(model.value)
                        mTimeIntervalDialog.setOnTimePicker {
                            model.value = it
                            model.postValue = it
                            //复用更新
                            vLyEnter.setContent(model.value)
                        }
                        // This callback only rewrites the duration text; it never changes
                        // vTvTime's visibility, so the label stays hidden when isCalc is not true.
                        mTimeIntervalDialog.setSOnTimePicker { startTime: String, endTime: String ->
                            val t = DateUtils.toHourSec(startTime, endTime, "HH:mm")
                            vTvTime.text = "时长：" + t
                            return@setSOnTimePicker
                        }
                        mTimeIntervalDialog.show()
                    }
                }
            } else {
                ToastUtils.showToast("不能编辑")
            }
        }
    }

    /**
     * Taps are handled by the RxClick listener set in bindData, so this is left empty.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }
}
