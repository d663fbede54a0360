/*
 * Builds the meeting creation form as a vlayout adapter whose layout depends on type. Type 1 shows
 * title, address, start and end time pickers and an add-member icon, and any other type shows a
 * single content field. Every field reads from and writes back into the shared param model, so the
 * form edits that MeetingModel in place, and edits made while param is null are dropped. Time taps
 * open lazily created ScheduleDateDialogs whose picks are both displayed and stored on param as a
 * date, a space and a time.
 */
package com.briverel.meeting.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.common.ItemTitleInputLayout
import com.briverel.common.widget.textview.TextSpan
import com.briverel.common.widget.timerselect.ScheduleDateDialog
import com.briverel.meeting.R
import com.briverel.meeting.model.MeetingModel

class AddMeetingAdapter(val act:AbsActivity,val type:Int) : BaseAdapter<String>() {

    /**
     * Invoked by the add-member icon in type 1 layouts; it stays null until setOnMemberClick is
     * called, and until then taps on the icon do nothing.
     */
    private var onMemberClick : (()->Unit)?=null

    init {
        showItem()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if(type==1)R.layout.adapter_add_meeting else R.layout.adapter_add_meeting_other
    }

    /**
     * Each dialog is built on the first tap and then reused, so its date callback is replaced on
     * every tap to target the views bound most recently.
     */
    private val mDialogStart by lazy {
        ScheduleDateDialog(act)
    }

    private val mDialogEnd by lazy {
        ScheduleDateDialog(act)
    }

    /**
     * Reassigning the model rebinds item 0 so the form shows the new values.
     */
    var param: MeetingModel? = null
    set(value) {
        field=value
        updateItem(0)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: String?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
        if (type==1) {
            val title = holder.getView<ItemTitleInputLayout>(R.id.title)
            val address = holder.getView<ItemTitleInputLayout>(R.id.address)
            val vTvStartTime = holder.getView<TextView>(R.id.vTvStartTime)
            val vTvEndTime = holder.getView<TextView>(R.id.vTvEndTime)
            val vIvAdd = holder.getView<ImageView>(R.id.vIvAdd)

            // With no start time, both labels fall back to placeholder text. Stored times must
            // split on a space into exactly two parts: the date is formatted by DateUtils and the
            // time is enlarged to sp_20. Any other shape leaves the label untouched.
            if (param?.startTime.isNullOrEmpty()) {
                vTvStartTime.text = "开始时间\n"
                vTvEndTime.text = "结束时间\n"
            } else {
                if (!param?.startTime.isNullOrEmpty()) {
                    val list = param?.startTime?.split(" ")
                    if (list != null && list.size == 2) {
                        TextSpan(vTvStartTime, DateUtils.getYearMonthDayByStr(list[0])+"\n"+list[1])
                            .setTextSapnSizeDimen(list[1], R.dimen.sp_20)
                            .text()
                    }
                }
                if (!param?.endTime.isNullOrEmpty()) {
                    val list = param?.endTime?.split(" ")
                    if (list != null && list.size == 2) {
                        TextSpan(vTvEndTime, DateUtils.getYearMonthDayByStr(list[0])+"\n"+list[1])
                            .setTextSapnSizeDimen(list[1], R.dimen.sp_20)
                            .text()
                    }
                }
            }

            title.setContent(param?.title)
            // Writes each edit straight into param, so reading param later yields the typed
            // values.
            title.setTextChange(act) {
                param?.title =it
            }

            address.setContent(param?.address)
            address.setTextChange(act) {
                param?.address =it
            }

            RxClick.click(vTvStartTime) {
                mDialogStart.setToday()
                // The time is rebuilt from the callback's month and today values, so month 9 and
                // today 30 with a picked date D store "D 9:30" on param. A picked string that does
                // not split into exactly two parts is ignored.
                mDialogStart.setOnDate { str, month, today ->
                    val list = str.split(" ")
                    if (list.size == 2) {
                        TextSpan(vTvStartTime, DateUtils.getYearMonthDayByStr(list[0])+"\n"+"$month:$today")
                            .setTextSapnSizeDimen("$month:$today", R.dimen.sp_20)
                            .text()
                        param?.startTime = list[0].plus(" ").plus("$month:$today")
                    }
                }
                mDialogStart.show()
            }
            RxClick.click(vTvEndTime) {
                mDialogEnd.setToday()
                mDialogEnd.setOnDate { str, month, today ->
                    val list = str.split(" ")
                    if (list.size == 2) {
                        TextSpan(vTvEndTime, DateUtils.getYearMonthDayByStr(list[0])+"\n"+"$month:$today")
                            .setTextSapnSizeDimen("$month:$today", R.dimen.sp_20)
                            .text()

                        param?.endTime = list[0].plus(" ").plus("$month:$today")
                    }
                }
                mDialogEnd.show()
            }

            RxClick.click(vIvAdd){
                onMemberClick?.invoke()
            }
        } else {
            val vWidgetContent = holder.getView<ItemTitleInputLayout>(R.id.vWidgetContent)
            vWidgetContent.setContent(param?.content)
            vWidgetContent.setTextChange(act) {
                param?.content =it
            }
        }

    }

    fun setOnMemberClick(item:()->Unit){
        onMemberClick=item
    }
}
