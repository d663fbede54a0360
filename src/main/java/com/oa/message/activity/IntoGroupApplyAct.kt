/*
 * Shows the pending join-group requests for one session and lets the user approve or delete each
 * one, or clear them all. initView sets up the adapter's click handler, marks the session as read
 * and loads the list through request(). Approving calls IMGroupManager directly and updates the
 * list in the callback. Deleting and clearing go through the view model, and their results come
 * back through the LiveData observers in setObserve, which rebuild or trim the adapter.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle

import com.oa.message.R
import com.oa.message.adapter.IntoGroupApplyAdapter
import com.oa.message.viewmodel.IntoGroupApplyViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.ToastUtils

import kotlinx.android.synthetic.main.act_into_group_apply.*

import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.imservice.manager.IMSessionManager
import zcim.lib.protobuf.helper.EntityChangeEngine

class IntoGroupApplyAct : BaseActivity<IntoGroupApplyViewModel>() {

    companion object {
        /**
         * sessionKey may be null; the extra is then absent, and the lazy property below falls back
         * to its default key.
         */
        fun start(act: AbsActivity, sessionKey: String? = null) {
            val i = Intent(act, IntoGroupApplyAct::class.java)
            i.putExtra("sessionKey", sessionKey)
            act.startActivity(i)
        }
    }

    /**
     * Lazy, so the intent is read only after the activity exists. Without an extra, the 入群审核
     * helper's key "1_20" (EntityChangeEngine.getSessionKey(20, 1)) is used.
     */
    private val sessionKey: String by lazy {
        intent.getStringExtra("sessionKey") ?: EntityChangeEngine.getSessionKey(20, 1)
    }

    internal val mIntoGroupApplyAdapter by lazy { IntoGroupApplyAdapter() }

    private val sessionEntity by lazy { IMSessionManager.instance().findSession(sessionKey) }

    override fun getViewModel(): IntoGroupApplyViewModel {
        return LViewModelProviders(IntoGroupApplyViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.act_into_group_apply

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("入群申请", "清空")
        vRvContent.addAdapter(mIntoGroupApplyAdapter)
        vRvContent.setAdapter()
        // The second value picks the action: 0 approves the request, 1 deletes it, and any other
        // value does nothing.
        mIntoGroupApplyAdapter.setOnClick { model, position ->
            when (position) {
                0 -> {
                    show()
                    // Missing ids are sent as -1, and the single join_id is wrapped into a
                    // one-element set.
                    IMGroupManager.instance().checkJoinGroup(model.group_id
                            ?: -1, model.invite_id ?: -1, model.id ?: -1, listOf(model.join_id
                            ?: -1).toSet(), object : ReqCallBack<Int> {
                        override fun onSuccess(ischeck: Int?) {
                            // The toast, the adapter change and dismiss() touch the UI, so they
                            // are posted to the main thread.
                            runOnUiThread {
                                // 0 means approved, 1 means already a member, 2 means already
                                // rejected; any other result shows no toast but still updates the
                                // list.
                                when (ischeck) {
                                    0 -> ToastUtils.showToast("操作成功")
                                    1 -> ToastUtils.showToast("该用户已在群中")
                                    2 -> ToastUtils.showToast("该用户已被拒绝")
                                }
                                // If the handled request was the only row, the list is fetched
                                // again; otherwise just that row is removed locally.
                                if (mIntoGroupApplyAdapter.itemCount == 1) request() else mIntoGroupApplyAdapter.notifyRemove(model)
                                dismiss()
                            }
                        }

                        // On failure the list is left as it was, and only the loading indicator is
                        // closed.
                        override fun onFaild() {
                            runOnUiThread {
                                dismiss()
                            }
                        }
                    })
                }
                1 -> mViewModel?.removeJoinGroupCheck(model)//删除
                else -> {
                }
            }
        }
        // The session is marked read as soon as the page opens, before the list has loaded.
        IMClient.getInstance().readUnreadSession(IM.getInstance().imServiceConnector, sessionKey)
        setUiLoadLayout()
        request()
    }

    override fun onTvRightClick() {
        // Nothing is sent for an empty list; otherwise the result comes back through
        // mRemoveAllInfo.
        if (mIntoGroupApplyAdapter.datas.isNotEmpty()) {
            show()
            mViewModel?.removeAll()
        }
    }

    override fun request() {
        mViewModel?.getJoinGroupCheckList()
    }

    override fun setObserve() {
        // Passing null data to setAdapter empties the list after a clear-all.
        observe(mViewModel?.mRemoveAllInfo) { vRvContent.setAdapter(mIntoGroupApplyAdapter, null) }
        observe(mViewModel?.mRemoveJoinGroupCheckInfo) {
            mIntoGroupApplyAdapter.notifyRemove(it)
            // Deleting the last remaining row empties the list in the same way as a clear-all.
            if (mIntoGroupApplyAdapter.datas.isEmpty()) vRvContent.setAdapter(mIntoGroupApplyAdapter, null)
        }
        observe(mViewModel?.mJoinGroupCheckList) { vRvContent.setAdapter(mIntoGroupApplyAdapter, it) }
    }
}
