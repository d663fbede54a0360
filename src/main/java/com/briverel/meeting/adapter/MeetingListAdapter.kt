/*
 * Binds each MeetingItemModel into a meeting list row: text fields with "--" fallbacks, a flag
 * icon, and up to three action buttons whose visibility depends on the logged-in user and the
 * row's notice settings. Modify opens AddMeetingAct, or shows a toast when contentType is 1.
 * Remind fetches notice options through MeetingListVM, shows them in a bottom multi-select popup
 * and saves the choice. Tapping the row opens MeetingDetAct.
 */
package com.briverel.meeting.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.base.widget.shape.layout.ShapeLinearLayout
import com.briverel.base.widget.shape.view.ShapeTextView
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.view.BottomMultiPopup
import com.briverel.meeting.R
import com.briverel.meeting.activity.AddMeetingAct
import com.briverel.meeting.activity.MeetingDetAct
import com.briverel.meeting.model.MeetingItemModel
import com.briverel.meeting.model.MeetingNoticeModel
import com.briverel.meeting.viewmodel.MeetingListVM

class MeetingListAdapter(val act: AbsActivity, val mViewModel: MeetingListVM?) :
    BaseAdapter<MeetingItemModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_meeting_list
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: MeetingItemModel?) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vIvFlag = holder.getView<ImageView>(R.id.vIvFlag)
        val vTvAddress = holder.getView<TextView>(R.id.vTvAddress)
        val vTvStartTime = holder.getView<TextView>(R.id.vTvStartTime)
        val vTvEndTime = holder.getView<TextView>(R.id.vTvEndTime)
        val vTvUserName = holder.getView<TextView>(R.id.vTvUserName)

        val vStvModify = holder.getView<ShapeTextView>(R.id.vStvModify)
        val vStvDetail = holder.getView<ShapeTextView>(R.id.vStvDetail)

        val vWidgetRemind = holder.getView<ShapeLinearLayout>(R.id.vWidgetRemind)

        vTvTitle.text = model?.title
        vTvAddress.text = "会议地点：${model?.address ?: "--"}"
        vTvStartTime.text = "开始时间：${model?.startTime ?: "--"}"
        vTvEndTime.text = "发起时间：${model?.endTime ?: "--"}"
        vTvUserName.text = "发  起  人：${model?.userName ?: "--"}"

        val noticeTag = 1 == model?.noticeTag
        if (noticeTag) {
            BaseUtils.setVisible(vIvFlag, 1)
        } else {
            BaseUtils.setVisible(vIvFlag, -1)
        }
        // Modify is shown only when the row's userId equals the id from LoginHelper.
        val self = model?.userId == LoginHelper.instance().id
        if (self)
            BaseUtils.setVisible(vStvModify, 1)
        else
            BaseUtils.setVisible(vStvModify, -1)

        // Detail is hidden first on every bind so a recycled row never keeps it from an earlier
        // item; it is shown again below only as a fallback.
        BaseUtils.setVisible(vStvDetail, -1)

        val canNotice = 1 == model?.canNotice
        if (canNotice) {
            BaseUtils.setVisible(vWidgetRemind, 1)
        } else {
            BaseUtils.setVisible(vWidgetRemind, -1)
        }

        // This reads the views' actual visibility, so it relies on setVisible(-1) leaving them
        // GONE. Example: someone else's meeting with canNotice 0 hides both remind and modify, so
        // detail appears; your own meeting with canNotice 0 keeps modify and leaves detail hidden.
        if (vWidgetRemind.visibility == View.GONE && vStvModify.visibility == View.GONE) {
            BaseUtils.setVisible(vStvDetail, 1)
        }

        // The listener is bound again on each bind and captures this row's model.
        RxClick.click(vStvModify) {
            if (1 == model?.contentType) {
                ToastUtils.showToast("请去pc端编辑")
                return@click
            }
            AddMeetingAct.start(act, model?.id)
        }

        RxClick.click(vWidgetRemind) {
            // Before the popup opens, each option's tag is copied into isSelected, with null
            // becoming 0.
            mViewModel?.getMeetingNoticeList(model?.id) {
                it?.forEach { res ->
                    res.isSelected = res.tag ?: 0
                }

                (XPopup.Builder(act)
                    .asCustom(BottomMultiPopup<MeetingNoticeModel>(act)) as BottomMultiPopup<MeetingNoticeModel>)
                    .setAdapter(it)
                    .setItemClick {
                        act.show()
                        // Sends the selected entries' value as strings, with null becoming "".
                        // On success it posts event 112 with 1 on RxBus.
                        mViewModel.saveMeetingNotice(model?.id, it?.map { model ->
                            model.value?.toString() ?: ""
                        }) { r ->
                            RxBus.instance().post(112, 1)
                        }
                    }.show()

            }
        }
    }

    /**
     * Passes the row's id, which may be null, to the detail screen.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: MeetingItemModel?) {
        MeetingDetAct.start(act, model?.id)
    }
}
