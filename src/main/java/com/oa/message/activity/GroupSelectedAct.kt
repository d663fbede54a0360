/*
 * Shows the user's groups as a selectable list, preselecting any whose ids arrive in the
 * comma-separated "ids" extra. The view model's group list is marked against those ids and loaded
 * into the adapter. Taps toggle each group's isSelected flag and refresh the count label. The
 * count label opens a preview of the selection, and event 30 on RxBus replaces the selection.
 * Confirming posts the selection as event 29 and closes the screen, refusing more than 9 groups.
 */
package com.oa.message.activity

import android.os.Bundle
import android.view.View

import com.oa.message.R
import com.oa.message.adapter.MyGroupListAdapter
import com.oa.message.viewmodel.CommunicateViewModel
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.GroupInfoModel

import kotlinx.android.synthetic.main.act_group_selected.*

class GroupSelectedAct : BaseActivity<CommunicateViewModel>() {

    private val mMyGroupListAdapter by lazy { MyGroupListAdapter(this, 1) }

    // Falls back to empty when the extra is absent, which makes setObserve skip preselection.
    private val selectedIds by lazy { intent.getStringExtra("ids") ?: "" }

    override fun getViewModel(): CommunicateViewModel = LViewModelProviders(CommunicateViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_group_selected

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setTitleTv("群聊", "取消")
        vRvContent.addAdapter(mMyGroupListAdapter)
        vRvContent.setAdapter()
        mMyGroupListAdapter.setOnItemClickListener { _, _, model ->
            if (model is GroupInfoModel) {
                // isSelected is an Int flag: 1 becomes 0, and any other value becomes 1.
                model.isSelected = if (model.isSelected == 1) 0 else 1
                mMyGroupListAdapter.notifyDataSetChanged()
                countChange()
            }

        }
        // Both views share onClick, which tells them apart by identity.
        RxClick.click(this, vTvSelectedCount) { onClick(it) }
        RxClick.click(this, vTvOk) { onClick(it) }
        setUiLoadLayout()
        request()
        setRxBus()
    }

    private fun onClick(view: View) {
        if (view == vTvSelectedCount) {
            val selected = mMyGroupListAdapter.getSelected()
            if (selected.isEmpty()) {
                ToastUtils.showToast("请选择")
                return
            }
            PreviewGroupAct.start(this, selected as ArrayList<GroupInfoModel>)
        } else if (view == vTvOk) {
            val selected = mMyGroupListAdapter.getSelected()
            // Exactly 9 passes; 10 shows a toast and leaves the screen open.
            if (selected.size > 9) {
                ToastUtils.showToast("最多选9个群")
                return
            }
            RxBus.instance().post(29, selected)
            finish()
        }
    }


    override fun onTvRightClick() {
        finish()
    }

    override fun request() {
        mViewModel?.getGroupInfoByUserId()
    }

    override fun setObserve() {
        observe(mViewModel?.mGroupList) {
            if (!selectedIds.isNullOrEmpty()) {
                // For "a,b", groups whose groupId is exactly "a" or "b" start selected; a space
                // after a comma would prevent a match.
                val idsList = selectedIds.split(",")
                it?.forEach { addressBook ->
                    if (idsList.contains(addressBook.groupId)) {
                        addressBook.isSelected = 1
                    }
                }
            }
            vRvContent.setAdapter(mMyGroupListAdapter, it)
            countChange()
        }
    }

    fun setRxBus() {
        RxBus.instance().registerRxBus(this, 30) { it: List<GroupInfoModel> ->
            val ids = it.map { groupInfoModel ->
                groupInfoModel.groupId ?: ""
            }
            // Every loaded group is rewritten, so groups missing from the event's list are
            // deselected.
            mMyGroupListAdapter.getDatas().forEach { groupInfoModel ->
                if (ids.contains(groupInfoModel.groupId)) {
                    groupInfoModel.isSelected = 1
                } else {
                    groupInfoModel.isSelected = 0
                }
            }
            mMyGroupListAdapter.notifyDataSetChanged()
            countChange()
        }
    }

    private fun countChange() {
        // Recounts from the adapter on every change instead of keeping a running total.
        vTvSelectedCount.text = "已选择：${mMyGroupListAdapter.getSelected().size}"
    }
}
