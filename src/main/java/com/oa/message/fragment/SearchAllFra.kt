/*
 * Searches one key across contacts, groups, departments and chat history, and shows the results
 * either as a combined summary page or as one full category, as the index argument selects.
 * initView stacks the section adapters into vRvSearch, and search, which request calls on lazy
 * load, sends the key to each loader. Contacts and departments are requested from mViewModel and
 * arrive through the observers in setObserve. Groups and chat messages are read synchronously from
 * the local database and bound at once. The searchKey field is shared by every loader and adapter,
 * so search sets it before any loader runs.
 */
package com.oa.message.fragment

import android.os.Bundle
import com.oa.message.MessageAct
import com.oa.message.R
import com.oa.message.activity.SearchAllAct
import com.oa.message.activity.SearchOneChatMsgAct
import com.oa.message.adapter.SearchChatAdapter
import com.oa.message.adapter.SearchTitleAdapter
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.SearchAllViewModel
import com.briverel.base.base.fragment.LazyFragment
import kotlinx.android.synthetic.main.fra_search_about.*
import zcim.lib.DB.DBInterface
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.RecentInfo

class SearchAllFra : LazyFragment<SearchAllViewModel>() {

    override fun lazyLoad() {
        request()
    }

    override fun getLayoutId(): Int = R.layout.fra_search_about

    override fun getViewModel(): SearchAllViewModel = LViewModelProviders(SearchAllViewModel::class.java)

    override fun isUseHeader(): Boolean = false
    override fun isUseStatus(): Boolean = false

    /**
     * Selects the layout: 0 is the summary page with every section, and 1 to 4 show only contacts,
     * groups, departments or chat records. A missing argument falls back to 0.
     */
    val index by lazy { arguments?.getInt("index") ?: 0 }
    /**
     * Read from the host activity's intent. Only when it is 0 does the summary page add and search
     * the chat-record section.
     */
    private val type by lazy { mContext.intent.getIntExtra("type", 0) }

    /**
     * Set by search and passed to every adapter with its rows. An empty key means no search is in
     * effect.
     */
    private var searchKey = ""

    //联系人
    private val mContactTitleAdapter by lazy { SearchTitleAdapter("联系人") }
    private val mContactAdapter by lazy { SearchChatAdapter(mContext) }
    private val mEnterContactAdapter by lazy { SearchTitleAdapter("更多联系人信息", 1) }

    //群组
    private val mGroupTitleAdapter by lazy { SearchTitleAdapter("群组") }
    private val mGroupAdapter by lazy { SearchChatAdapter(mContext) }
    private val mEnterGroupAdapter by lazy { SearchTitleAdapter("更多群组信息", 1) }

    //部门
    private val mPartTitleAdapter by lazy { SearchTitleAdapter("部门") }
    private val mPartAdapter by lazy { SearchChatAdapter(mContext) }
    private val mEnterPartAdapter by lazy { SearchTitleAdapter("更多部门信息", 1) }

    //聊天记录
    private val mChatTitleAdapter by lazy { SearchTitleAdapter("聊天记录") }
    private val mChatAdapter by lazy { SearchChatAdapter(mContext, 1) }
    private val mEnterChatAdapter by lazy { SearchTitleAdapter("更多聊天记录", 1) }

    //本地数据
    private val groupList by lazy { mutableListOf<RecentInfo>() }
    private val chatlist by lazy { mutableListOf<RecentInfo>() }

    override fun initView(savedInstanceState: Bundle?) {
        searchKey = mContext.intent.getStringExtra("searchkey") ?: ""

        vRvSearch.getNoDataAdapter()
        // Adapter order here is the on-screen order of the sections. Each section is a title row,
        // then up to four results, then a 'more' row.
        when (index) {
            0 -> {
                vRvSearch.addAdapter(mContactTitleAdapter)
                vRvSearch.addAdapter(mContactAdapter)
                vRvSearch.addAdapter(mEnterContactAdapter)

                vRvSearch.addAdapter(mGroupTitleAdapter)
                vRvSearch.addAdapter(mGroupAdapter)
                vRvSearch.addAdapter(mEnterGroupAdapter)

                vRvSearch.addAdapter(mPartTitleAdapter)
                vRvSearch.addAdapter(mPartAdapter)
                vRvSearch.addAdapter(mEnterPartAdapter)

                if (type == 0) {
                    vRvSearch.addAdapter(mChatTitleAdapter)
                    vRvSearch.addAdapter(mChatAdapter)
                    vRvSearch.addAdapter(mEnterChatAdapter)
                }
            }
            1 -> vRvSearch.addAdapter(mContactAdapter)
            2 -> vRvSearch.addAdapter(mGroupAdapter)
            3 -> vRvSearch.addAdapter(mPartAdapter)
            4 -> vRvSearch.addAdapter(mChatAdapter)
        }
        // Only the department tab pages its results. The other layouts bind once through
        // setAdapter.
        when (index) {
            3 -> vRvSearch.setOnLoadMoreListener { //加载更多
                searchDepart(vRvSearch.getPage())
            }
            else -> vRvSearch.setAdapter()
        }
        // Each 'more' row switches the host pager to the matching single-category tab. The host
        // must be a SearchAllAct, or the cast throws.
        mEnterContactAdapter.setOnItemClickListener { _, _, _ -> (mContext as SearchAllAct).setCurrentItem(1) }
        mEnterGroupAdapter.setOnItemClickListener { _, _, _ -> (mContext as SearchAllAct).setCurrentItem(2) }
        mEnterPartAdapter.setOnItemClickListener { _, _, _ -> (mContext as SearchAllAct).setCurrentItem(3) }
        mEnterChatAdapter.setOnItemClickListener { _, _, _ -> (mContext as SearchAllAct).setCurrentItem(4) }

        // A row marked 1 stands for a session with several hits and opens that session's hit list.
        // Any other row is a single hit and opens the chat at its latest message id.
        mChatAdapter.setOnItemClickListener { _, _, data ->
            when (data) {
                is RecentInfo -> {
                    when (data.getIsSelected()) {
                        1 -> SearchOneChatMsgAct.start(mContext, data.getSessionType(), data.getSessionKey(), searchKey)
                        else -> MessageAct.start(mContext, data.getSessionKey(), data.getLatestMsgId())
                    }
                }
            }
        }
    }

    override fun request() {
        search(searchKey)
    }

    /**
     * A null or empty key clears every section instead of searching. The vRvSearch check stops the
     * loaders while the synthetic view is not available.
     */
    fun search(key: String?) {
        searchKey = key ?: ""
        if (key.isNullOrEmpty()) {
            clear()
            return
        }
        if (vRvSearch == null) return
        when (index) {
            0 -> {
                searchUser()
                searchGroup()
                searchDepart()
                if (type == 0) {
                    searchChatMsg()
                }
            }
            1 -> searchUser()
            2 -> searchGroup()
            3 -> {
                // A new key restarts department paging at page 1, so the observer replaces the
                // list rather than appending to it.
                vRvSearch.setPage(1)
                searchDepart(vRvSearch.getPage())
            }
            4 -> {
                searchChatMsg()
            }
        }
    }

    /**
     * 搜索联系人
     */
    fun searchUser() {
        mViewModel?.searchUser(searchKey)
    }

    /**
     * 本地群组
     */
    fun searchGroup() {
        // Groups match when their main name contains the key as a case-sensitive substring.
        var searchList = DBInterface.instance().loadAllGroup()
        groupList.clear()
        searchList?.forEach {
            if (it.mainName.contains(searchKey)) {
                val info = RecentInfo().apply {
                    sessionType = 2
                    sessionKey = it.sessionKey
                    name = it.mainName
                }
                // A group's avatar is appended only when present, and the avatar list is created
                // first if RecentInfo has none.
                val avastar = it.avatar
                if (avastar != null) {
                    if (info.getAvatar() == null) {
                        info.setAvatar(mutableListOf())
                    }
                    info.getAvatar().add(avastar)
                }
                groupList.add(info)
            }
        }
        when (index) {
            0 -> {
                // The summary keeps at most the first four matches. With 7 groups, indexes 0 to 3
                // are shown along with the title and 'more' rows. With no groups, the title and
                // 'more' rows are hidden and the rows are cleared.
                mGroupAdapter.setDatasAndKey(groupList.filterIndexed { index, _ -> index < 4 }, searchKey)
                if (groupList.isNotEmpty()) {
                    mGroupTitleAdapter.show()
                    mEnterGroupAdapter.show()
                } else {
                    mGroupTitleAdapter.hide()
                    mEnterGroupAdapter.hide()
                    mGroupAdapter.notifyClear()
                }
            }
            else -> {
                mGroupAdapter.setKey(searchKey)
                vRvSearch.setAdapter(mGroupAdapter, groupList.toList())
            }
        }
    }

    /**
     * 搜索部门
     */
    fun searchDepart(page: Int = 1) {
        mViewModel?.searchDepart(searchKey, page)
    }

    override fun setObserve() {
        // Contact results arrive after searchUser, so they are bound using whatever searchKey
        // holds at that moment. A null list is handled like an empty one.
        observe(mViewModel?.mSearchList) {
            when (index) {
                0 -> {
                    mContactAdapter.setDatasAndKey(it?.filterIndexed { index, _ -> index < 4 }, searchKey)
                    if (!it.isNullOrEmpty()) {
                        mContactTitleAdapter.show()
                        mEnterContactAdapter.show()
                    } else {
                        mContactTitleAdapter.hide()
                        mEnterContactAdapter.hide()
                        mContactAdapter.notifyClear()
                    }
                }
                else -> {
                    mContactAdapter.setKey(searchKey)
                    vRvSearch.setAdapter(mContactAdapter, it)
                }
            }
        }
        observe(mViewModel?.mDepartDatas) {
            when (index) {
                0 -> {
                    mPartAdapter.setDatasAndKey(it?.filterIndexed { index, _ -> index < 4 }, searchKey)
                    if (!it.isNullOrEmpty()) {
                        mPartTitleAdapter.show()
                        mEnterPartAdapter.show()
                    } else {
                        mPartTitleAdapter.hide()
                        mEnterPartAdapter.hide()
                        mPartAdapter.notifyClear()
                    }
                }
                else -> {
                    mPartAdapter.setKey(searchKey)
                    // Page 1 replaces the department list, and later pages fetched by load-more
                    // are appended through setLoadMore.
                    if (vRvSearch.getPage() == 1) {
                        vRvSearch.setAdapter(mPartAdapter, it)
                    } else {
                        vRvSearch.setLoadMore(mPartAdapter, it)
                    }
                }
            }
        }
    }

    /**
     * 本地聊天记录
     */
    fun searchChatMsg() {
        // Each recent session is queried separately for messages containing the key, so the work
        // grows with the number of sessions.
        var searchList = IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)
        chatlist.clear()
        searchList?.forEach {
            var list = DBInterface.instance().searchMsgByKeywordAndSessionKey(it.sessionKey, searchKey)
            // One hit becomes a row built by MsgHelper for that message and marked 0. Two or more
            // hits mark the session row itself 1 with a count text, so 3 hits gives "3 条相关记录".
            // Zero hits add nothing, and a null row from MsgHelper is skipped.
            when (list.size) {
                1 -> {
                    val info = MsgHelper.instance().search(list.get(0), searchKey, it)
                    if (info != null) {
                        info.setIsSelected(0)
                        chatlist.add(info)
                    }
                }
                else -> if (list.size > 1) {
                    it.setIsSelected(1)
                    it.setLatestMsgData("${list.size} 条相关记录")
                    chatlist.add(it)
                }
            }
        }
        when (index) {
            0 -> {
                mChatAdapter.setDatasAndKey(chatlist.filterIndexed { index, _ -> index < 4 }, searchKey)
                if (chatlist.isNotEmpty()) {
                    mChatTitleAdapter.show()
                    mEnterChatAdapter.show()
                } else {
                    mChatTitleAdapter.hide()
                    mEnterChatAdapter.hide()
                }
            }
            else -> {
                mChatAdapter.setKey(searchKey)
                vRvSearch.setAdapter(mChatAdapter, chatlist.toList())
            }
        }
    }

    /**
     * Only the paged department tab has a load-more state to mark as failed.
     */
    override fun onError() {
        super.onError()
        if (index == 3) vRvSearch?.loadFailed()
    }

    /**
     * For the tab that shows a category alone, that category's list is reset to null through
     * setAdapter. Everywhere else, that section's title is hidden and its rows are cleared. All
     * four 'more' rows are hidden whatever the index.
     */
    fun clear() {
        if (index == 1) {
            vRvSearch.setAdapter(mContactAdapter, null)
        } else {
            mContactTitleAdapter.hide()
            mContactAdapter.notifyClear()
        }
        if (index == 2) {
            vRvSearch.setAdapter(mGroupAdapter, null)
        } else {
            mGroupTitleAdapter.hide()
            mGroupAdapter.notifyClear()
        }
        if (index == 3) {
            vRvSearch.setAdapter(mPartAdapter, null)
        } else {
            mPartTitleAdapter.hide()
            mPartAdapter.notifyClear()
        }
        mEnterContactAdapter.hide()
        mEnterGroupAdapter.hide()
        mEnterPartAdapter.hide()
        mEnterChatAdapter.hide()
        if (index == 4) {
            vRvSearch.setAdapter(mChatAdapter, null)
        } else {
            mChatTitleAdapter.hide()
            mChatAdapter.notifyClear()
        }
    }
}
