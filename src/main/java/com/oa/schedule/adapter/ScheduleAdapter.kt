/*
 * Binds ScheduleModel day entries into adapter_schedule rows, showing the date and weekday header
 * only on the first of consecutive rows that share curTime. A row with a userId shows the
 * schedule's content, urgency label and colour, and a time span worked out from its start, end and
 * current dates. A row without one becomes a placeholder whose add button opens CreateScheduleAct
 * for that day. saveAllList is a separate buffer, filled by addSave and emptied by clearSave.
 */
package com.oa.schedule.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.schedule.R
import com.oa.schedule.activity.CreateScheduleAct
import com.oa.schedule.activity.ScheduleDetAct
import com.oa.schedule.model.ScheduleModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.textview.SuperTextView

class ScheduleAdapter(val act: AbsActivity) : BaseAdapter<ScheduleModel>() {
    val saveAllList: MutableList<ScheduleModel> by lazy {
        ArrayList<ScheduleModel>()
    }

    fun addSave(list: List<ScheduleModel>?) {
        // A null list returns early and leaves saveAllList unchanged.
        saveAllList.addAll(list ?: return)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_schedule
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: ScheduleModel
    ) {
        val vTvDate = holder.getView(R.id.vTvDate) as TextView
        val vTvWeek = holder.getView(R.id.vTvWeek) as TextView
        val vTvInfo = holder.getView(R.id.vTvInfo) as TextView
        val vTvAdd = holder.getView(R.id.vTvAdd) as TextView
        val vTvLevel = holder.getView(R.id.vTvLevel) as SuperTextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView

        // Only a curTime that splits on "-" into exactly three parts fills the date and weekday
        // below; otherwise those views keep their previous text.
        val timeArr = model.curTime?.split("-") ?: listOf()

        //显示日期和星期
        BaseUtils.setVisible(vTvWeek, 1)
        // Both headers are set back to 1 on every bind so a reused holder does not keep the 0 set
        // for a repeated day.
        BaseUtils.setVisible(vTvDate, 1)

        // Only the directly preceding item is compared, so the grouping relies on datas being
        // ordered by curTime.
        if (position > 0) {//是否第一个
            val model1=datas!![position - 1]
            if (model1.curTime == model.curTime) {
                BaseUtils.setVisible(vTvWeek, 0)
                BaseUtils.setVisible(vTvDate, 0)
            }
        }

        if (timeArr.size == 3) {
            vTvDate.text = timeArr[2]
            vTvWeek.text = "周" + DateUtils.getDayWeekDay(
                timeArr[0].toInt(),
                timeArr[1].toInt(),
                timeArr[2].toInt()
            )
        }
        // A null or empty userId marks the row as a no-schedule placeholder for curTime.
        if (!model.userId.isNullOrEmpty()) {

            vTvInfo.text = model.content ?: "未填写"

            BaseUtils.setVisible(vTvAdd, -1)
            vTvLevel.text = when (model.urgencyDegree) {
                3 -> "紧急"
                2 -> "重要"
                else -> "一般"
            }

            // Urgency values other than 1, 2 or 3 set no fill, so the label reads 一般 but keeps
            // whatever colour the holder had before.
            when (model.urgencyDegree) {
                1 -> vTvLevel.setSolid(BaseUtils.getColor(R.color.cl_FF782B))
                2 -> vTvLevel.setSolid(BaseUtils.getColor(R.color.cl_00AC96))
                3 -> vTvLevel.setSolid(BaseUtils.getColor(R.color.cl_ED4D60))
                else -> {
                }
            }
            BaseUtils.setVisible(vTvLevel, 1)
            BaseUtils.setVisible(vTvTime, 1)

            // Dates become integers by dropping the dashes, and a null or non-numeric value
            // becomes 0. If curTime equals startTime and is before endTime, the row shows
            // startHm-24:00. A day strictly between start and end shows 全天, and the end day shows
            // 00:00-endHm. Any other case, such as a single-day entry, shows startHm-endHm.
            val startDate=
                                 (model.startTime?.replace("-", "")?:"0").toIntOrNull()?:0
            val endDate= (model.endTime?.replace("-", "")?:"0").toIntOrNull()?:0
            val curDate= (model.curTime?.replace("-","")?:"0").toIntOrNull()?:0

            if (curDate==startDate && curDate<endDate){
                vTvTime.text="${model.startHm}-24:00"
            }else if (curDate>startDate && curDate<endDate){
                vTvTime.text = "全天"
            }else if (curDate>startDate && curDate==endDate){
                vTvTime.text = "00:00-${model.endHm}"
            }else{
                vTvTime.text = "${model.startHm}-${model.endHm}"
            }

        } else {
//            日程
            BaseUtils.setVisible(vTvAdd, 1)
            BaseUtils.setVisible(vTvLevel, -1)
            BaseUtils.setVisible(vTvTime, -1)
            vTvInfo.text = "今日无日程"

            // The handler is registered on each bind and passes this row's curTime as the new
            // schedule's day.
            RxClick.click(vTvAdd) {
                CreateScheduleAct.start(act, null, model.curTime)
            }
        }
    }

    override fun onItemClickListener(
        itemView: View?,
        pos: Int,
        model: ScheduleModel
    ) {
        if (!model.id.isNullOrEmpty()) {
            ScheduleDetAct.start(act, model.id)
        }
    }

    fun clearSave() {
        saveAllList.clear()
    }
}
