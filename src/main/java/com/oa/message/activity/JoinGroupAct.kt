/*
 * Lets the user ask to join a group described by a QRModel passed in the intent. request() checks
 * the group's status, and the mGroupList observer either shows the dissolved-group layout or fills
 * in the avatar, name and member count while keeping the group info in mGroupInfoModel. The join
 * button reads that stored info to stop a user who is already a member, then sends a join request
 * for the current user. A result of 1 shows a waiting-for-approval dialog; any other result opens
 * the group chat. Both paths then close the page.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle

import com.oa.message.MessageAct
import com.oa.message.R
import com.oa.message.model.QRModel
import com.oa.message.viewmodel.JoinGroupViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.GroupInfoModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.PromptDialog

import kotlinx.android.synthetic.main.act_join_group.*

import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.protobuf.helper.EntityChangeEngine

class JoinGroupAct : BaseActivity<JoinGroupViewModel>() {

    companion object {
        fun start(act: AbsActivity, model: QRModel) {
            val i = Intent(act, JoinGroupAct::class.java)
            i.putExtra("model", model)
            act.startActivity(i)
            // Works with the finish override so the page slides in from the bottom and slides back
            // out the same way.
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    internal val model by lazy { intent.getParcelableExtra<QRModel>("model") }
    /**
     * Stays null until the status reply arrives; while it is null, the membership check passes and
     * the join request is still sent.
     */
    private var mGroupInfoModel: GroupInfoModel? = null
    override fun getViewModel(): JoinGroupViewModel {
        return LViewModelProviders(JoinGroupViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.act_join_group

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("申请进群")
        mHeaderLayout?.setIvRight(R.drawable.icon_close)
        RxClick.click(this, vTvJoin) {
            if (mGroupInfoModel?.groupMemberList?.contains(LoginHelper.instance().id) == true) {//判断该群有无本人
                ToastUtils.showToast("你已经在该群了")
                return@click
            }
            // The request carries only the current user's id.
            val intoDatas = listOf(LoginHelper.instance().user?.idInt)
            show()
            IMGroupManager.instance().reqJoinGroup(model?.group_id
                    ?: -1, model?.invite_id ?: -1, intoDatas.toSet(), object : ReqCallBack<Int> {
                override fun onSuccess(ischeck: Int?) {
                    runOnUiThread {
                        dismiss()
                        // Only 1 means approval is needed; any other value, including null, is
                        // treated as joining directly.
                        if (ischeck == 1) {//需要验证
                            PromptDialog(this@JoinGroupAct).setContent("需要等待群主和管理员确认").isSingle().setRight("确定").setRightListener {
                                finish()
                            }.show()
                        } else {//可以直接进群
                            // The key is built from the group id with type 2 and is opened in
                            // MessageAct.
                            val sessionKey = EntityChangeEngine.getSessionKey(model?.group_id
                                    ?: -1, 2)
                            MessageAct.start(this@JoinGroupAct, sessionKey)
                            finish()
                        }
                    }
                }

                override fun onFaild() {
                    runOnUiThread {
                        dismiss()
                    }
                }
            })
        }
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.reqGroupStatus(model?.group_id ?: -1)//判断群是否解散
    }

    override fun setObserve() {
        observe(mViewModel?.mGroupList) {
            // A null or empty list is taken to mean the group was dissolved, so mGroupInfoModel is
            // never set.
            if (it.isNullOrEmpty()) {
                ToastUtils.showToast("该群已解散")
                setUiLoadSelfLayout(R.layout.layout_delete, "该群已解散")
                return@observe
            }
            // Only the first entry is used.
            val model = it[0]
            mGroupInfoModel = model
            GlideHelper.instance().loadCircle(vIvPortrait, model.groupAvatar)
            vTvGroupName.text = model.groupName
            // For example, 12 members shows "(共12人)", and a missing member list shows 0.
            vTvCount.text = "(共${model.groupMemberList?.size ?: 0}人)"
        }
    }
}
