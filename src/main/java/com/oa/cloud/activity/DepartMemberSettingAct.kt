/*
 * Permission settings for one department cloud. The CloudDiskModel comes from the intent, and the
 * screen shows how many ids each of its two comma-separated id lists holds. Tapping a row opens
 * LimitPersonListAct with type 1 or 2 to edit that list. Changed lists arrive on the RxBus with
 * code 21; they are copied into the held model and both counts are drawn again.
 */
package com.oa.cloud.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.oa.cloud.R
import com.oa.cloud.model.CloudDiskModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import kotlinx.android.synthetic.main.act_depart_member_setting.*

/**
 * 部门成员设置
 */
class DepartMemberSettingAct : AbsActivity() {

    companion object {
        fun start(act: AbsActivity, model: CloudDiskModel?) {
            val intent = Intent(act, DepartMemberSettingAct::class.java)
            intent.putExtra("model", model as Parcelable?)
            act.startActivity(intent)
        }

    }

    // Read once from the intent. If no model extra was passed it is null, and both counts then
    // show 0.
    private val mCloudDiskModel by lazy { intent.getParcelableExtra<CloudDiskModel>("model") }

    override fun getLayoutId(): Int {
        return R.layout.act_depart_member_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("权限设置")
        setContent()
        RxClick.click(this, vLyGroupManagerIds, this::onClick)
        RxClick.click(this, vLyOutGroupManagerIds, this::onClick)
        setRxBus()
    }

    @SuppressLint("SetTextI18n")
    private fun setContent() {
        var size = 0
        // Null or empty ids give 0, because splitting an empty string would still return one
        // element. Example: "3,7,9" splits into 3 parts, so the row shows 3.
        if (!mCloudDiskModel?.groupManagerIds.isNullOrEmpty()) {
            size = mCloudDiskModel?.groupManagerIds?.split(",")?.size ?: 0
        }
        vLyGroupManagerIds.setContent("${size}人")
        var size1 = 0
        if (!mCloudDiskModel?.outGroupManagerIds.isNullOrEmpty()) {
            size1 = mCloudDiskModel?.outGroupManagerIds?.split(",")?.size ?: 0
        }
        vLyOutGroupManagerIds.setContent("${size1}人")
    }

    private fun setRxBus() {
        // Only the two id fields are copied from the event. The held model is changed in place, so
        // later clicks pass the updated lists on to LimitPersonListAct.
        RxBus.instance().registerRxBus(this, 21) { model: CloudDiskModel ->
            mCloudDiskModel?.outGroupManagerIds = model.outGroupManagerIds
            mCloudDiskModel?.groupManagerIds = model.groupManagerIds
            setContent()
        }
    }


    private fun onClick(view: View) {
        if (view == vLyGroupManagerIds) {
            LimitPersonListAct.start(this, 1, mCloudDiskModel)
        } else if (view == vLyOutGroupManagerIds) {
            LimitPersonListAct.start(this, 2, mCloudDiskModel)
        }
    }


}
