/*
 * Creates or edits a meeting on one scrolling screen, and the id extra picks the mode. In edit
 * mode, the detail result fills the shared MeetingModel before the form adapters read it. Two
 * AddMeetingAdapter instances, the member adapter and the file adapter are stacked in one
 * SuperRecyclerView, and the member picker reports back over RxBus code 13. Submitting checks the
 * required fields, copies member and attachment ids into the model, asks in a popup about pushing
 * a message, then saves. A successful save posts RxBus code 112 and closes the screen.
 */
package com.briverel.meeting.activity

import android.content.Intent
import android.os.Bundle
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.adapter.CustomerUploadFileAdapter
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.utils.ActivityResultHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.meeting.R
import com.briverel.meeting.adapter.AddMeetingAdapter
import com.briverel.meeting.adapter.MeetingMemberAdapter
import com.briverel.meeting.model.MeetingModel
import com.briverel.meeting.viewmodel.MeetingListVM
import com.briverel.meeting.widget.MeetingRemindPopup

class AddMeetingAct : BaseActivity<MeetingListVM>() {

    companion object {
        /**
         * With no id or an empty one, the screen opens in create mode; any non-empty id opens it
         * in edit mode for that meeting.
         */
        fun start(context: AbsActivity, id: String? = null) {
            val intent = Intent(context, AddMeetingAct::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private val id: String? by lazy { intent.getStringExtra("id") }
    // 1: creating a new meeting, 2: editing the meeting with the given id
    private val type: Int by lazy { if (id.isNullOrEmpty()) 1 else 2 }
    /**
     * Shared form state. The same instance is given to both AddMeetingAdapter instances, so input
     * in either lands in one model. It stays null until setParam or the detail observer sets it.
     */
    private var param: MeetingModel? = null

    /**
     * The second argument, 1 here and 2 for the bottom instance, tells apart the two instances of
     * this class placed above and below the attachment list.
     */
    private val mAddMeetingAdapter: AddMeetingAdapter by lazy {
        AddMeetingAdapter(this, 1)
    }
    private val mAddMeetingMemberAdapter: MeetingMemberAdapter by lazy {
        MeetingMemberAdapter(this, 1)
    }
    private val mCustomerUploadFileAdapter: CustomerUploadFileAdapter by lazy {
        CustomerUploadFileAdapter(this, "附件")
    }
    private val mAddMeetingBottomAdapter: AddMeetingAdapter by lazy {
        AddMeetingAdapter(this, 2)
    }

    override fun getViewModel(): MeetingListVM {
        return LViewModelProviders(MeetingListVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_add_meeting
    }

    override fun initView(savedInstanceState: Bundle?) {
        when (type) {
            1 -> mHeaderLayout?.setIvTitleTv("发起会议", "提交")
            2 -> mHeaderLayout?.setIvTitleTv("修改会议", "修改")
        }

        // Opens the picker with the current member ids preselected; setRxBus listens for the
        // result on code 13.
        mAddMeetingAdapter.setOnMemberClick {
            RouterHelper.builOrignSelected(
                this,
                9,
                mAddMeetingMemberAdapter.getIds(),
                null,
                "参会人员"
            )
        }

        // The order of the addAdapter calls is the order of the sections on screen, and setAdapter
        // is called once all of them are added.
        findViewById<SuperRecyclerView>(R.id.vRvContent).apply {
            addAdapter(mAddMeetingAdapter)
            addAdapter(mAddMeetingMemberAdapter)
            addAdapter(DividerAdapter(10f))
            addAdapter(mCustomerUploadFileAdapter)
            addAdapter(mAddMeetingBottomAdapter)
            addAdapter(DividerAdapter(30f, R.color.white))
            setAdapter()
        }

        setRxBus()

        // Create mode shows an empty model at once. Edit mode shows the loading layout and waits
        // for mMeetingInfo, whose observer calls setParam.
        if (type == 1) {
            setParam()
        } else {
            setUiLoadLayout()
            request()
        }
    }

    /**
     * Reuses the loaded model or creates an empty one, points both form adapters at that same
     * instance and refreshes the attachments from it.
     */
    private fun setParam() {
        if (param == null) {
            param = MeetingModel()
        }
        mAddMeetingAdapter.param = param
        mAddMeetingBottomAdapter.param = param
        mCustomerUploadFileAdapter.notifyItemRangeChanged(param?.attachmentVoList)
    }

    override fun request() {
        mViewModel?.getMeetingDetail(id)
    }

    /**
     * Validation stops at the first missing field with a single toast, in this order: title,
     * start, end, address, members, content. For example, with title and times filled but no
     * address, only the address toast appears.
     */
    override fun onTvRightClick() {
        if (param?.title.isNullOrEmpty()) {
            ToastUtils.showToast("请输入会议主题")
            return
        }
        if (param?.startTime.isNullOrEmpty()) {
            ToastUtils.showToast("请选择开始时间")
            return
        }
        if (param?.endTime.isNullOrEmpty()) {
            ToastUtils.showToast("请选择结束时间")
            return
        }
        if (param?.address.isNullOrEmpty()) {
            ToastUtils.showToast("请输入会议地点")
            return
        }
        val memberIds = mAddMeetingMemberAdapter.getIds()
        if (memberIds.isNullOrEmpty()) {
            ToastUtils.showToast("请添加参会人员")
            return
        }
        if (param?.content.isNullOrEmpty()) {
            ToastUtils.showToast("请输入会议内容")
            return
        }
        // Member and attachment ids are taken from the adapters only at submit time, so later
        // edits in either list are what gets saved.
        param?.acceptIds = memberIds
        param?.attachment = mCustomerUploadFileAdapter.getIds()

        // asCustom returns the general popup type, hence the cast to reach setOKClick; the Boolean
        // given to the click sets pushMsg to 1 or 0.
        XPopup.Builder(this)
            .popupPosition(PopupPosition.Right)
            .asCustom(MeetingRemindPopup(this))
            .let { it as MeetingRemindPopup }
            .setOKClick {
                param?.pushMsg = if (it) 1 else 0
                show()
                // id is passed as it is: null in create mode, the meeting id in edit mode.
                mViewModel?.saveMeeting(id, param)
            }.show()
    }

    override fun setObserve() {
        observe(mViewModel?.mSaveInfo) {
            ToastUtils.showToast(if (type == 1) "添加成功" else "修改成功")
            finish()
            // 112 makes the meeting detail screen reload
            RxBus.instance().post(112, 1)
        }
        // Loaded detail replaces param. The clearing below runs after setParam and the member
        // refresh have read these fields; moving it earlier would hand null to both lists.
        observe(mViewModel?.mMeetingInfo) {
            param = it
            setParam()
            it?.acceptList?.let { t ->
                mAddMeetingMemberAdapter.notifyItemByDiff(t)
            }
            param?.userId = null
            param?.acceptList = null
            param?.attachmentVoList = null
        }
    }

    /**
     * Each picker result replaces the member list: it is cleared first, then the contacts are
     * added, so an empty result leaves no members.
     */
    fun setRxBus() {
        RxBus.instance().registerRxBus(this, 13) { it: List<com.briverel.common.ui.model.ContactModel>? ->
            mAddMeetingMemberAdapter.clear()
            if (!it.isNullOrEmpty()) {
                mAddMeetingMemberAdapter.add(it)
            }
            // Runs even for an empty result, so the cleared list is shown.
            mAddMeetingMemberAdapter.notifyDataX()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityResultHelper.get().unregister()
    }
}
