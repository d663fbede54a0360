/*
 * Searches one chat session's messages by keyword and lists the matches, and tapping a match opens
 * MessageAct at that message. The query comes from the optional "key" extra or from the search
 * bar, and it is kept in key. Each search queries DBInterface for this session and passes every
 * hit through MsgHelper.searchOneChat. The results then go to the adapter, whose searchkey is set
 * to the same key before every search.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.MessageAct
import com.oa.message.R
import com.oa.message.adapter.SearchMsgListAdapter
import com.oa.message.utils.MsgHelper
import com.briverel.base.base.activity.AbsActivity
import kotlinx.android.synthetic.main.act_search_one_chat_msg.*
import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient

class SearchOneChatMsgAct : AbsActivity() {

    companion object {

        /**
         * @param act 当前页面
         * @param type 类型
         * @param sessionKey 会话的key
         */
        fun start(act: AbsActivity, type: Int, sessionKey: String?, key: String? = null) {
            val intent = Intent(act, SearchOneChatMsgAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("sessionKey", sessionKey)
            if (key != null) {
                intent.putExtra("key", key)
            }
            act.startActivity(intent)
        }
    }

    private val type by lazy { intent.getIntExtra("type", 0) }
    private val sessionKey by lazy { intent.getStringExtra("sessionKey") }
    /**
     * Current query; an empty value means no search runs.
     */
    private var key: String = ""

    override fun isUseHeader(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.act_search_one_chat_msg
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes "", so the search bar is left blank and no search starts on
        // open.
        key = intent.getStringExtra("key") ?: ""
        if (key.isNotEmpty()) {
            vLySearch.setContent(key)
        }

        val recentInfo = IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)
        recentInfo.find { it.sessionKey == sessionKey }

        vRvSearchMsg.addAdapter(mSearchMsgListAdapter)
        vRvSearchMsg.setAdapter()

        mSearchMsgListAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<MessageEntity> {
            override fun onItemClick(itemView: View, position: Int, model: MessageEntity) {
                MessageAct.start(this@SearchOneChatMsgAct, sessionKey, model.msgId)
            }
        })

        // Each submitted query replaces key and the adapter's searchkey, and an empty query clears
        // the list by passing null instead of searching.
        vLySearch.setOnSearch(this) {
            key = it
            mSearchMsgListAdapter.searchkey = key
            if (it.isEmpty()) {
                vRvSearchMsg.setAdapter<SearchMsgListAdapter>(mSearchMsgListAdapter, null)
            } else {
                search()
            }
        }
        if (key.isNotEmpty()) {
            mSearchMsgListAdapter.searchkey = key
            search()
        }
        // The keyboard is posted to open 200 ms later on the search view rather than during setup.
        vLySearch.postDelayed({ vLySearch.showSoftinput() }, 200)
    }

    /**
     * Created lazily on first use, when initView adds it to the recycler view.
     */
    private val mSearchMsgListAdapter by lazy { SearchMsgListAdapter() }
    /**
     * One list is reused for every search and is cleared before being refilled.
     */
    private val searchList by lazy { arrayListOf<MessageEntity>() }

    fun search() {
        if (key.isNotEmpty()) {
            val list = DBInterface.instance().searchMsgByKeywordAndSessionKey(sessionKey, key)
            searchList.clear()
            list?.let {
                it.forEach {
                    // Hits for which searchOneChat returns null are skipped, so the list can be
                    // shorter than the database result.
                    val msg = MsgHelper.instance().searchOneChat(it, key) ?: return@forEach
                    searchList.add(msg)
                }
            }
            vRvSearchMsg.setAdapter<SearchMsgListAdapter>(mSearchMsgListAdapter, searchList)
        }
    }
}
