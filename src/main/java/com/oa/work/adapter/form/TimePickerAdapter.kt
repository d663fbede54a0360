/*
 * Binds form items of view types 10 and 11, which share one layout, to a tappable row that shows
 * the chosen time. A tap on a row with opType 2 shows a "不能编辑" toast. Otherwise type 10 opens an
 * interval dialog and type 11 opens a single time dialog. Each adapter holds one dialog of each
 * kind, shared by all its rows. Before every show, the dialog's value and callback are reset to
 * the tapped row, so the picked string lands in that row's model and view.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.timerselect.TimeIntervalDialog
import com.briverel.common.widget.timerselect.TimePickDialog

/**
 * @描述 时间选择器
 */
class TimePickerAdapter (
        val act: AbsActivity,
        val mAdapter: FormAdapter
) : ItemBaseAdapter() {

    /**
     * Created on the first tap that needs it and reused afterwards.
     */
    private val mTimePickDialog by lazy {
        TimePickDialog(act)
    }
    private val mTimeIntervalDialog by lazy {
        TimeIntervalDialog(act)
    }

    override fun getItemViewType(): Array<Int> {
        return arrayOf(10,11)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if(model is FormModel){
            val vLyEnter = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
            vLyEnter.apply {
                setTitle(model.label)
                setHint(model.placeholder)
                setNotNull(model.isFilled?:false)
            }
            //隐藏逻辑处理
            val isHide = model.isHide
            val opType = model.opType
            if(isHide == 1 || opType == 3){
                BaseUtils.setVisible(vLyEnter,-1)
            }else{
                BaseUtils.setVisible(vLyEnter,1)
            }
            // Both types show the raw value string; a type other than 10 or 11 leaves the content
            // unset.
            when(mAdapter.getItemViewType(position)){
                10 ->{
                    vLyEnter.setContent(model.value)
                }
                11 ->{
                    vLyEnter.setContent(model.value)
                }
            }
            RxClick.click(vLyEnter) {
                // Reads opType at tap time, not the value captured at bind time.
                when(model.opType){
                    2 -> ToastUtils.showToast("不能编辑")
                    else ->{
                        // Uses the position captured when this row was bound.
                        when(mAdapter.getItemViewType(position)){
                            10 ->{
                                // Preloads the row's current value; setting the callback replaces
                                // the one left by any row tapped earlier.
                                mTimeIntervalDialog.setValue(model.value)
                                mTimeIntervalDialog.setOnTimePicker {
                                    model.value = it
                                    model.postValue = it
                                    vLyEnter.setContent(model.value)
                                }
                                mTimeIntervalDialog.show()
                            }
                            11 ->{
                                mTimePickDialog.setValue(model.value)
                                mTimePickDialog.setOnTimePicker {
                                    model.value = it
                                    model.postValue = it
                                    // Refreshes the view directly, since the adapter is not
                                    // notified of the change.
                                    vLyEnter.setContent(model.value)
                                }
                                mTimePickDialog.show()
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Row taps are handled by the RxClick handler registered in bindData.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {

    }
}
