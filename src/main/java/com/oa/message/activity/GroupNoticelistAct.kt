/*
 * Shows a group's notices, loads them page by page from IMGroupManager, and lets the user delete a
 * notice or open the editor to add one. The group id comes from the sessionKey extra that start
 * passes in. A delete stores the chosen notice in curModel and asks the view model to delete it.
 * The mDeleteInfo observer then removes that notice from the adapter. Request callbacks switch to
 * the UI thread before touching views.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.oa.message.R
import com.oa.message.adapter.GroupNoticeAdapter
import com.oa.message.viewmodel.GroupNoticeViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import kotlinx.android.synthetic.main.act_group_notice_list.*
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.entity.GroupNoticeMessage
import zcim.lib.imservice.manager.IMGroupManager

class GroupNoticelistAct : BaseActivity<GroupNoticeViewModel>() {

    private val sessionKey by lazy { intent.getStringExtra("sessionKey") ?: "" }
    /**
     * Takes the part after the first underscore, so "2_15" gives 15. A key with no underscore or a
     * non-numeric tail gives -1.
     */
    private val groupId by lazy { sessionKey.substringAfter("_").toIntOrNull() ?: -1 }
    private val mGroupNoticeAdapter by lazy { GroupNoticeAdapter(this,sessionKey) }
    var curModel: GroupNoticeMessage? = null

    companion object {
        fun start(act: AbsActivity, sessionKey: String?) {
            val intent = Intent(act, GroupNoticelistAct::class.java)
            intent.putExtra("sessionKey", sessionKey)
            act.startActivity(intent)
        }
    }

    override fun getViewModel(): GroupNoticeViewModel = LViewModelProviders(GroupNoticeViewModel::class.java)


    override fun setObserve() {
        observe(mViewModel?.mDeleteInfo, Observer<String> {
            ToastUtils.showToast("删除成功")
            curModel?.run {
                //最后一条，则直接清空
                if (mGroupNoticeAdapter.datas.size == 1)
                    // Resets the list with null data instead of removing the row, so the emptied
                    // list is rebuilt rather than shrunk to zero items.
                    vRvNotice.setAdapter(mGroupNoticeAdapter, null)
                else
                    mGroupNoticeAdapter.notifyRemove(this)
            }
            RxBus.instance()
                .post(51,1)
        })
    }

    override fun getLayoutId(): Int = R.layout.act_group_notice_list

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("群公告")
        vRvNotice.addAdapter(mGroupNoticeAdapter)
        // curModel must be set before deleteNotice, because the observer reads it to know which
        // row to drop.
        mGroupNoticeAdapter.setRemove {
            curModel = it
            show()
            mViewModel?.deleteNotice(it.msgId, 2, groupId)
        }
        vRvNotice.setAdapter()
        RxClick.click(this, vIvAdd) {
            GroupNoticeEditAct.start(this,sessionKey)
        }
        setUiLoadLayout()
        request()
    }

    override fun request() {
        // On page 1 the callback replaces the list, and on later pages it appends the results.
        IMGroupManager.instance().reqGroupNotice(groupId, vRvNotice.page, object : ReqCallBack<List<GroupNoticeMessage>> {
            override fun onSuccess(t: List<GroupNoticeMessage>?) {
                runOnUiThread {
                    if (vRvNotice.page == 1)
                        vRvNotice.setAdapter(mGroupNoticeAdapter, t)
                    else
                        vRvNotice.setLoadMore(mGroupNoticeAdapter, t)
                    mUiLayout?.loadok()
                }
            }

            // A failure only marks the load as failed and leaves the list as it was.
            override fun onFaild() {
                runOnUiThread {
                    mUiLayout?.loadFailed()
                }
            }
        })
    }
}
