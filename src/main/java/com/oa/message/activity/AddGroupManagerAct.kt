/*
 * Shows a group's managers, lets the user remove them, and opens a member picker to add more. The
 * group id from the session key drives every request. request asks the view model for group
 * status, and setObserve rebuilds the manager rows from the first group in mGroupList. Removal
 * calls IMGroupManager directly and, on success, drops the row locally without reloading.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.oa.message.R
import com.oa.message.adapter.AddGMItemAdapter
import com.oa.message.adapter.MemberOptionAdapter
import com.oa.message.viewmodel.JoinGroupViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import kotlinx.android.synthetic.main.act_add_group_manager.*
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.imservice.manager.IMGroupManager

class AddGroupManagerAct : BaseActivity<JoinGroupViewModel>() {

    companion object {
        fun start(act: AbsActivity, sessionKey: String?) {
            val i = Intent(act, AddGroupManagerAct::class.java)
            // A null session key is passed as an empty string, which later parses to a group id of
            // -1.
            i.putExtra("sessionKey", sessionKey ?: "")
            act.startActivity(i)
        }
    }

    override fun getViewModel(): JoinGroupViewModel = LViewModelProviders(JoinGroupViewModel::class.java)

    private val sessionKey by lazy {
        intent.getStringExtra("sessionKey")
    }

    // group id is the part of the session key after "_"
    private val groupId by lazy {
        // For "2_105" this gives 105. A key without "_" is parsed whole, and a missing or
        // non-numeric value gives -1.
        sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
    }

    private val mMemberOptionAdapter by lazy { MemberOptionAdapter() }
    private val mAddGMItemAdapter by lazy { AddGMItemAdapter() }

    override fun getLayoutId(): Int = R.layout.act_add_group_manager

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("群管理员")
        // Both adapters share one list, with member rows first and the add item after them;
        // setAdapter comes after both addAdapter calls.
        vRvAdd.addAdapter(mMemberOptionAdapter)
        vRvAdd.addAdapter(mAddGMItemAdapter)
        vRvAdd.setAdapter()
        mAddGMItemAdapter.setOnItemClickListener { view, position, item ->
            GroupMemberAct.start(this@AddGroupManagerAct, sessionKey, 1)
        }
        mMemberOptionAdapter.setOnDelete {
            show()
            // The callback may arrive off the main thread, so both branches post back before
            // touching the adapter or the dialog. On failure the row stays in place.
            IMGroupManager.instance().reqRemoveGroupManager(groupId, setOf(it.peerId), object : ReqCallBack<String> {
                override fun onSuccess(result: String?) {
                    runOnUiThread {
                        mMemberOptionAdapter.notifyRemove(it)
                        dismiss()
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
        setRxBus()
    }

    override fun setObserve() {
        observe(mViewModel?.mGroupList) {
            // Only the first group is used, and an empty or null result leaves the current rows as
            // they are.
            if (it == null || it.isEmpty())return@observe
            val item = it[0]
            val groupManagerList = item.groupManagerList
            if (groupManagerList == null || groupManagerList.isEmpty()) {
                mMemberOptionAdapter.notifyClear()
            } else {
                // Manager ids [3, 7] become "3,7" for the contact lookup. Clearing first keeps a
                // reload from duplicating rows.
                val managerIds = TextUtils.join(",", groupManagerList)
                mMemberOptionAdapter.clear()
                mMemberOptionAdapter.notifyItems(IMContactManager.instance().findContacts(managerIds))
            }
        }
    }

    override fun request() {
        mViewModel?.reqGroupStatus(groupId)
    }

    private fun setRxBus() {
        // Any Int posted under code 10 reloads the manager list.
        RxBus.instance().registerRxBus(this, 10) { _: Int ->
            request()
        }
    }
}
