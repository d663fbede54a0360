/*
 * Builds a contacts screen as one list of six stacked adapters: an organization section with fixed
 * rows, a group chat section and a message assistant section. request() asks
 * CommunicateViewModel.reqGroupInfo() for data, and the observed mSystemList and mGroupList refill
 * the assistant and group adapters. Reloads are triggered on first setup, by pull-to-refresh, by
 * RxBus tags 42 and 10001, and by group dismiss or member-away events from EventBus. The fragment
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package com.oa.message

import android.os.Bundle
import com.oa.message.activity.OrignAct
import com.oa.message.activity.OrignLevelAct
import com.oa.message.activity.SearchAllAct
import com.oa.message.adapter.CommunicateAdapter
import com.oa.message.adapter.MyGroupListAdapter
import com.oa.message.utils.GroupUserManager
import com.oa.message.viewmodel.CommunicateViewModel
import com.oa.my.model.SystemModel
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.adapter.DepartTitleAdapter
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.utils.LoginHelper
import de.greenrobot.event.EventBus
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fra_communicate.*
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.protobuf.helper.EntityChangeEngine

class CommunicateFra : BaseFragment<CommunicateViewModel>() {
    override fun getViewModel(): CommunicateViewModel = LViewModelProviders(CommunicateViewModel::class.java) as CommunicateViewModel

    override fun getLayoutId(): Int {
        return R.layout.fra_communicate
    }

    private val mOrignTitleAdapter by lazy { DepartTitleAdapter("组织通讯录") }
    private val mOrignAdapter by lazy { CommunicateAdapter(false) }
    private val mGroupTitleAdapter by lazy { DepartTitleAdapter("群聊") }
    private val mMyGroupListAdapter by lazy { MyGroupListAdapter(mContext) }

    private val mSystemTitleAdapter by lazy { DepartTitleAdapter("消息助手") }
    private val mSystemAdapter by lazy { CommunicateAdapter(true) }

    override fun initView(bundle: Bundle?) {
        // The check keeps a second initView call from registering the same fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this)
        }

        // 搜索页通过 RxBus 标签 48 回传关键字
        RxClick.click(this, vLayoutSearch) { RouterHelper.buildCommonSearch(mContext, 48) }

        mHeaderLayout?.setTvTitle("通讯录", "");
        // The order of addAdapter calls is the order of sections on screen, and setAdapter must
        // run after every adapter is added.
        vRvContent.addAdapter(mOrignTitleAdapter)
        vRvContent.addAdapter(mOrignAdapter)
        vRvContent.addAdapter(mGroupTitleAdapter)
        vRvContent.addAdapter(mMyGroupListAdapter)
        vRvContent.addAdapter(mSystemTitleAdapter)
        vRvContent.addAdapter(mSystemAdapter)
        vRvContent.setAdapter()

        // The assistant title is always shown, while the group title below toggles with its data.
        mSystemTitleAdapter.show()
        mSystemAdapter.setOnItemClickListener { _, _, itemData ->
            if (itemData is SystemModel) {
                // A null id falls back to -1 before the session key is built.
                val sessionKey = EntityChangeEngine.getSessionKey(itemData.id ?: -1, 1)
                MessageAct.start(mContext, sessionKey)
            }
        }

        mOrignTitleAdapter.show()
        mOrignAdapter.notifyOrign()
        // Rows are matched only by position, so this relies on the row order set up by
        // notifyOrign; positions above 2 do nothing.
        mOrignAdapter.setOnItemClickListener { _, position, _ ->
            when (position) {
                0 -> {
                    OrignAct.start(mContext)
                }
                // Branches 1 and 2 both clear GroupUserManager's stored entries and add the root
                // entry before opening the level screen. They differ only in using the user's org
                // or company id and name, which stay null when no user is logged in.
                1 -> {
                    // 跳转到部门二级页面
                    GroupUserManager.instance().resetorign()
                    GroupUserManager.instance().addOrign("通讯录", "-2")
                    val loginUser = LoginHelper.instance().user
                    val departModel = DepartModel()
                    departModel.id = loginUser?.orgId;
                    departModel.name = loginUser?.orgName
                    OrignLevelAct.start(mContext, departModel);
                }
                2 -> {
                    // 跳转到公司二级页面
                    GroupUserManager.instance().resetorign()
                    GroupUserManager.instance().addOrign("通讯录", "-2")
                    val loginUser = LoginHelper.instance().user
                    val departModel = DepartModel()
                    departModel.id = loginUser?.companyId;
                    departModel.name = loginUser?.companyName
                    OrignLevelAct.start(mContext, departModel);
                }
            }
        }

        // A pull starts a reload, and onCompleted ends the indicator.
        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                request()
            }
        })
        setUiLoadLayout()
        request()
        setRxBus()

    }


    override fun onCompleted() {
        // Stops the pull-to-refresh indicator that the handler set up in initView started.
        vRefresh?.refreshComplete()
    }

    override fun request() {
        mViewModel?.reqGroupInfo()
    }

    override fun setObserve() {
        observe(mViewModel?.mSystemList) {
            // Clearing first makes each emission replace the list instead of appending to it.
            mSystemAdapter.clear()
            mSystemAdapter.notifyItems(it)
        }
        observe(mViewModel?.mGroupList) {
            mMyGroupListAdapter.clear()
            mMyGroupListAdapter.notifyItems(it)
            // A null or empty list hides the group header so that no empty section is titled.
            if (it == null || it.isEmpty()) {
                mGroupTitleAdapter.hide();
            } else {
                mGroupTitleAdapter.show();
            }
        }
    }

    private fun setRxBus() {
        // Tag 48 matches the tag passed to buildCommonSearch, so the returned keyword opens the
        // search-all screen with type 1.
        RxBus.instance().registerRxBus<String>(this, 48) { keyWord ->
            SearchAllAct.start(mContext, keyWord, 1)
        }
        // Tags 42 and 10001 only trigger a reload; their Int payload is ignored.
        RxBus.instance().registerRxBus<Int>(this, 42) {
            request()
        }
        RxBus.instance().registerRxBus<Int>(this, 10001) {
            request()
        }
    }

    fun onEventMainThread(event: GroupEvent) {
        when (event.event) {
            // Only dismiss and member-away events reload the lists; every other group event is
            // ignored.
            GroupEvent.Event.GROUP_INFO_DISMISS,
            GroupEvent.Event.GROUP_INFO_AWAY_MEMBER -> request()
            else -> {
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
