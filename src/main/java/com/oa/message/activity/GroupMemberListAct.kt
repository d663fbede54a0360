/*
 * Shows an IM group's members in three lists: the grouper and managers on top, the remaining
 * members in an alphabet-indexed list, and a search overlay. The group is found through the id
 * parsed from the session key that start passes in the intent. initView attaches the adapters
 * before request fills them from IMGroupManager and IMContactManager. Search only filters what
 * request has already loaded into the member list. A click in any of the three lists opens
 * PersonInfoAct for that user.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.R
import com.oa.message.adapter.GroupMemberAdapter
import com.oa.message.model.GroupMemberModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemInputSearchLayout
import com.briverel.common.widget.header.HeaderViewPager
import com.briverel.common.widget.indexlib.IndexBar.widget.IndexBar
import com.briverel.common.widget.indexlib.suspension.SuspensionDecoration
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import kotlinx.android.synthetic.main.act_group_member_list.*
import zcim.lib.DB.entity.GroupEntity
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.protobuf.helper.EntityChangeEngine

class GroupMemberListAct : AbsActivity(), BaseAdapter.OnItemClickListener<GroupMemberModel> {

    companion object {
        fun start(act: AbsActivity, sessionKey: String?) {
            val i = Intent(act, GroupMemberListAct::class.java)
            i.putExtra("sessionKey", sessionKey)
            act.startActivity(i)
        }
    }

    private val sessionKey: String? by lazy { intent.getStringExtra("sessionKey") }

    private val groupId: Int by lazy {
        // Takes the text after the first "_" and parses it, so "2_105" gives 105; with no "_" the
        // whole key is parsed, and a null or non-numeric key gives -1.
        sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
    }

    private val mManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }

    private val mGMAdapter: GroupMemberAdapter by lazy { GroupMemberAdapter() }

    private val mGroupMemberAdapter: GroupMemberAdapter by lazy { GroupMemberAdapter() }

    private val mSearchAdapter: GroupMemberAdapter by lazy { GroupMemberAdapter() }

    private val searchList: MutableList<GroupMemberModel> by lazy { mutableListOf() }

    override fun getLayoutId(): Int = R.layout.act_group_member_list

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("群成员")
        // Makes the member list the scrollable container, so the header pager scrolls it after the
        // top section.
        vVpHeader.setCurrentScrollableContainer { vRvMemberlist }

        vRvGM.layoutManager = LinearLayoutManager(this)
        vRvGM.adapter = mGMAdapter
        mGMAdapter.setOnItemClickListener(this)

        vRvMemberlist.layoutManager = mManager
        vRvMemberlist.adapter = mGroupMemberAdapter
        mGroupMemberAdapter.setOnItemClickListener(this)

        initSearch()
        request()
    }

    private fun initSearch() {
        vLySearch.setOnSearch(this) {
            // An empty query only toggles vRvSearch and leaves the earlier results in
            // mSearchAdapter.
            if (it.isEmpty()) {
                BaseUtils.setVisible(vRvSearch, -1)
            } else {
                BaseUtils.setVisible(vRvSearch, 1)
                searchList.clear()
                // Case-sensitive substring match on name or pinyinName over mGroupMemberAdapter
                // only, so the grouper and managers never appear in search results.
                val l = mGroupMemberAdapter.datas.filter { model ->
                    model.user.name?.contains(it) == true || model.user.pinyinName?.contains(it) == true
                }
                searchList.addAll(l)
                mSearchAdapter.clear()
                mSearchAdapter.notifyItems(searchList)
            }
        }
        vRvSearch.addAdapter(mSearchAdapter)
        vRvSearch.setAdapter()
        mSearchAdapter.setOnItemClickListener(this)
    }

    override fun onItemClick(itemView: View?, position: Int, model: GroupMemberModel) {
        // Converts the clicked user's peerId into a session key of type 1 for the person screen.
        val sessionKey = EntityChangeEngine.getSessionKey(model.user.peerId, 1)
        PersonInfoAct.start(this, sessionKey)
    }

    override fun request() {
        // An unknown group, including groupId -1, leaves every list unchanged.
        val group: GroupEntity? = IMGroupManager.instance().findGroup(groupId)
        group?.let {
            val list = mutableListOf<GroupMemberModel>()
            val grouper = IMContactManager.instance().findContact(it.grouperId)
            val managers = IMContactManager.instance().findContacts(it.groupManagerIds)
            // Splitting an empty string would yield [""], so a null or empty id string becomes an
            // empty list instead.
            val managerIds = it.groupManagerIds?.takeIf { i -> i.isNotEmpty() }?.split(",") ?: emptyList()
            val members = IMContactManager.instance().findContacts(it.userList)
            mGMAdapter.clear()
            // The grouper is added first, so it heads the top list, ahead of the managers.
            grouper?.let { u ->
                u.setIsGrouper(1)
                mGMAdapter.add(GroupMemberModel(u))
            }
            managers?.forEach { u ->
                u?.setIsManager(1)
                mGMAdapter.add(GroupMemberModel(u))
            }
            mGMAdapter.notifyDataSetChanged()
            // plain members: everyone except the grouper and the managers
            members.filter { m -> grouper?.peerIdStr != m.peerIdStr && m.peerIdStr !in managerIds }.forEach { f ->
                f?.setIsManager(0)
                f?.setIsGrouper(0)
                list.add(GroupMemberModel(f))
            }
            // The sticky section headers are drawn from the same list that the index bar and the
            // adapter receive.
            SuspensionDecoration(this, list)?.setHeaderViewCount(0)?.let { vRvMemberlist.addItemDecoration(it) }
            mIndexBar.setOnIndexPressedListener {
                // Pressing an index letter scrolls the pager past the top list, which brings the
                // indexed member list into view.
                vVpHeader.scrollTo(0, vRvGM.height)
            }
            mIndexBar.setmPressedShowTextView(mTvHint)//设置HintTextView
                .setNeedRealIndex(false)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
            mIndexBar.setmSourceDatas(list)//设置数据
                .setHeaderViewCount(0)
                .invalidate()
            // The plain members fill the indexed list only after the index bar has its data.
            mGroupMemberAdapter.notifyItems(list)
        }
    }
}
