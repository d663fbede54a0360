/*
 * Shows one meeting's details read-only and offers editing only to its creator. initView starts
 * the detail request, and the mMeetingInfo result sets the header action, fills the top adapter
 * and the non-editable attachment list, and is kept for the edit check. Editing opens
 * AddMeetingAct with the same id, and this screen reloads when that screen posts RxBus code 112.
 */
package com.briverel.meeting.activity

import android.content.Intent
import android.os.Bundle
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.CustomerUploadFileAdapter
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.meeting.R
import com.briverel.meeting.adapter.MeetingDetTopAdapter
import com.briverel.meeting.model.MeetingModel
import com.briverel.meeting.viewmodel.MeetingListVM

class MeetingDetAct : BaseActivity<MeetingListVM>() {

    companion object {
        fun start(context: AbsActivity, id: String?) {
            val intent = Intent(context, MeetingDetAct::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Latest loaded meeting. Before the first result it is null, so the edit check below lets the
     * editor open.
     */
    private var mMeetingModel: MeetingModel? = null
    private val id: String? by lazy { intent.getStringExtra("id") }
    private val mMeetingDetTopAdapter: MeetingDetTopAdapter by lazy {
        MeetingDetTopAdapter(this)
    }
    private val mCustomerUploadFileAdapter: CustomerUploadFileAdapter by lazy {
        // The third argument false sets this instance apart from the editable two-argument one on
        // the add screen.
        CustomerUploadFileAdapter(this, "附件", false)
    }

    override fun getViewModel(): MeetingListVM {
        return LViewModelProviders(MeetingListVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_meeting_det
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SuperRecyclerView>(R.id.vRvContent).apply {
            addAdapter(mMeetingDetTopAdapter)
            addAdapter(mCustomerUploadFileAdapter)
            addAdapter(DividerAdapter(50f, R.color.white))
            setAdapter()
        }
        // The loading layout is shown before request(), so it covers the wait for the first
        // mMeetingInfo result.
        setUiLoadLayout()
        request()
        setRxBus()
    }

    override fun request() {
        mViewModel?.getMeetingDetail(id)
    }

    override fun onTvRightClick() {
        // contentType 1 blocks editing with a toast. Any other value, including a null model,
        // opens AddMeetingAct in edit mode for this id.
        if (mMeetingModel?.contentType == 1) {
            ToastUtils.showToast("请去pc端编辑")
            return
        }
        AddMeetingAct.start(this, id)
    }

    override fun setObserve() {
        // Runs on every load, including reloads after code 112, so the header, the top section and
        // the attachments are refreshed each time.
        observe(mViewModel?.mMeetingInfo) {
            mMeetingModel = it
            // only the creator of the meeting gets the edit action
            if (it?.userId == LoginHelper.instance().id) {
                mHeaderLayout?.setIvTitleTv("会议详情", "修改")
            } else {
                mHeaderLayout?.setIvTitle("会议详情")
            }
            mMeetingDetTopAdapter.notifyItemByDiff(it)
            mCustomerUploadFileAdapter.notifyItems(it?.attachmentVoList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMeetingDetTopAdapter.destroy()
    }

    private fun setRxBus() {
        // AddMeetingAct posts code 112 after a successful save; the reload goes through the same
        // observer as the first load.
        RxBus.instance().registerRxBus(this, 112) {
            request()
        }
    }
}
