package com.oa.work.fragment

import android.os.Bundle
import com.oa.work.R
import com.oa.work.activity.JournalReadAct
import com.oa.work.adapter.JournalReceiveGroupAdapter
import com.oa.work.adapter.ReceiverAdapter
import com.oa.work.model.JournalInfoModel
import com.briverel.base.base.fragment.AbsFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import kotlinx.android.synthetic.main.fra_receiver_det.*

class ReceiverDetFra : AbsFragment() {
    private var curModel: JournalInfoModel? = null
    fun setData(model: JournalInfoModel?) {
        this.curModel = model
        if (vRvContent == null) return
        var userList = when (type) {
            0 -> model?.userList
            1 -> model?.readUserList
            else -> model?.notReadUserList
        }
        val size = userList?.size ?: 0
        if (type == 0) {
            if (model?.userList.isNullOrEmpty()) {
                BaseUtils.setVisible(vTvTitle, -1)
                BaseUtils.setVisible(vLine, 1)
            } else {
                BaseUtils.setVisible(vTvTitle, 1)
                BaseUtils.setVisible(vLine, -1)
            }
            mJournalReceiveGroupAdapter.clear()
            mJournalReceiveGroupAdapter.notifyDatas(model?.groupList)
        } else {
            BaseUtils.setVisible(vTvTitle, -1)
            BaseUtils.setVisible(vLine, 1)
            if (size > 20) {
                vTvScanAll.text = "查看全部(${size})"
                BaseUtils.setVisible(vTvScanAll, 1)
                BaseUtils.setVisible(vLineBottom, -1)
            } else {
                BaseUtils.setVisible(vTvScanAll, -1)
                BaseUtils.setVisible(vLineBottom, 1)
            }
            mJournalReceiveGroupAdapter.notifyClear()
        }
        if (type == 0) {
            mReceiverAdapter.clear()
            mReceiverAdapter.notifyItems(userList)
        } else {
            if (userList.isNullOrEmpty()) {
                BaseUtils.setVisible(vLine, -1)
                vRvContent.noDataAdapter.setHeight(BaseUtils.getDimen(R.dimen.y180))
            } else {
                BaseUtils.setVisible(vLine, 1)
            }
            vRvContent.setAdapter(mReceiverAdapter, if (size > 20) userList?.take(20) else userList)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_receiver_det
    }


    override fun isUseHeader() = false
    override fun isUseStatus() = false

    private val mReceiverAdapter by lazy {
        ReceiverAdapter(mContext)
    }
    private val mJournalReceiveGroupAdapter by lazy {
        JournalReceiveGroupAdapter(mContext, false)
    }

    private val type by lazy {
        arguments?.getInt("index") ?: 1
    }

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mReceiverAdapter)
        vRvContent.addAdapter(mJournalReceiveGroupAdapter)
        vRvContent.setAdapter()
        setData(curModel)
        RxClick.click(vTvScanAll) {
            JournalReadAct.start(mContext, curModel?.id, type)
        }
    }
}
