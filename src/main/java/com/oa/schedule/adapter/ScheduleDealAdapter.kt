/*
 * Binds ScheduleModel items into the adapter_schedule layout as a flat list with the add button
 * and date header hidden. Each row shows the content, or 未填写 when it is null, an urgency label and
 * a date-and-time text. Tapping a row with a non-empty id opens ScheduleDetAct.
 */
package com.oa.schedule.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.schedule.R
import com.oa.schedule.activity.ScheduleDetAct
import com.oa.schedule.model.ScheduleModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.textview.SuperTextView

class ScheduleDealAdapter(val act: AbsActivity) : BaseAdapter<ScheduleModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_schedule
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: ScheduleModel
    ) {
        val vLyDate = holder.getView(R.id.vLyDate) as LinearLayout
        val vTvInfo = holder.getView(R.id.vTvInfo) as TextView
        val vTvAdd = holder.getView(R.id.vTvAdd) as TextView
        val vTvLevel = holder.getView(R.id.vTvLevel) as SuperTextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView

        BaseUtils.setVisible(vTvAdd, -1)
        BaseUtils.setVisible(vLyDate, -1)

        vTvInfo.text = model.content ?: "未填写"
        // Unlike ScheduleAdapter, this adapter sets no fill colour or visibility on vTvLevel.
        vTvLevel.text = when (model.urgencyDegree) {
            3 -> "紧急"
            2 -> "重要"
            else -> "一般"
        }
        val startTime=model.startTime?.replace("-","/")
        val endTime=model.endTime?.replace("-","/")
        // Dashes in the dates become slashes. An entry whose start and end differ shows "start-end
        // startHm", and one whose start equals its end shows a single date before startHm.
        vTvTime.text =if(model.startTime!=model.endTime) "$startTime-$endTime  ${model.startHm}" else "$startTime  ${model.startHm}"
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ScheduleModel) {
        // Rows with a null or empty id ignore taps.
        if (!model.id.isNullOrEmpty()) {
            ScheduleDetAct.start(act, model.id)
        }
    }
}
