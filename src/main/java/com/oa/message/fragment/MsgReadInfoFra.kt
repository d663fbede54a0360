package com.oa.message.fragment

import android.os.Bundle
import android.text.TextUtils
import com.oa.message.R
import com.oa.message.viewmodel.MsgReadInfoViewModel
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.adapter.DepartMemberAdapter
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper
import kotlinx.android.synthetic.main.fra_msg_read_info.*
import zcim.lib.DB.DBInterface

class MsgReadInfoFra : LazyFragment<MsgReadInfoViewModel>() {
    private val sessionKey by lazy { mContext.intent.getStringExtra("sessionKey") }
    override fun getViewModel() = LViewModelProviders(MsgReadInfoViewModel::class.java)
    override fun getLayoutId() = R.layout.fra_msg_read_info
    private var unReadIds: String? = null
    private var readIds: String? = ""
    private val index by lazy { arguments?.getInt("index") ?: 0 }
    private val mDepartMemberAdapter by lazy { DepartMemberAdapter(1) }

    override fun initView(savedInstanceState: Bundle?) {
        readIds = mContext.intent.getStringExtra("readIds") ?: ""
        val groupEntityCurrent = DBInterface.instance().queryGroupEntity(sessionKey)
        val members: List<String> =
            if (groupEntityCurrent?.userList.isNullOrEmpty()) emptyList() else groupEntityCurrent?.userList!!.split(
                ","
            )
        val readIdList = if (readIds.isNullOrEmpty()) emptyList() else readIds!!.split(",")

        // keep only readers that are still members of the group
        val newIdList = readIdList.filter { members.contains(it) }
        val readIdsStr = TextUtils.join(",", newIdList)
        readIds = readIdsStr
        val allMeb = groupEntityCurrent?.getlistGroupMemberIds()
        val unreadId = allMeb?.filter {
            !newIdList.contains(it.toString())
                    && (it != LoginHelper.instance().user.idInt)
        }
        if (unreadId != null) {
            unReadIds = TextUtils.join(",", unreadId)
        }
        if (index == 0) {
            vRvContent.setLayoutId(R.layout.adapter_unread_no_data)
        } else {
            vRvContent.setLayoutId(R.layout.adapter_read_no_data)
        }
        vRvContent.addAdapter(mDepartMemberAdapter)
        mDepartMemberAdapter.setOnItemClickListener { itemView, pos, model ->
            if (model is ContactModel) {
                RouterHelper.buildUserInfo(mContext, model.id)
            }
        }
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()

    }

    override fun lazyLoad() {
        request()
    }

    override fun request() {
        if (index == 0) {
            mViewModel?.reqContactListbyIds(unReadIds)
        } else {
            mViewModel?.reqContactListbyIds(readIds)
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mContactList) {
            vRvContent.setAdapter(mDepartMemberAdapter, it)
        }
    }
}
