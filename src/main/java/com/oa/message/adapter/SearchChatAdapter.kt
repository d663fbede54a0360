/*
 * Binds mixed search results (recent sessions as RecentInfo, contacts and departments) into one
 * row layout and routes taps by the row's model type. Callers store a search key with setKey or
 * one of the setDatasAndKey overloads. bindData reads that key later and passes it to TextSpan for
 * each name and message snippet, so the key must be set before the rows bind. The type flag
 * decides whether recent-session rows also show their latest message. Clicks only act when act is
 * non-null.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.MessageAct
import com.oa.message.R
import com.oa.message.activity.PersonInfoAct
import com.oa.message.utils.GroupUserManager
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.common.widget.textview.TextSpan

import zcim.lib.imservice.entity.RecentInfo
import zcim.lib.protobuf.helper.EntityChangeEngine

/**
 * 搜索
 */
class SearchChatAdapter(val act:AbsActivity?, val type:Int=0):BaseAdapter<Any>(){

    /**
     * Read at bind time, not when it is set, so a new value only affects rows bound afterwards;
     * that is why both setDatasAndKey overloads assign it before handing over the data.
     */
    private var searchKey:String=""

    /**
     * Replaces the current items: the key is stored first, then the old list is cleared, then the
     * new datas are handed to notifyItems.
     */
    fun setDatasAndKey(datas: List<Any>?, key: String){
        setKey(key)
        clear()
        super.notifyItems(datas)
    }

    fun setKey(searchKey: String){
        this.searchKey = searchKey
    }

    /**
     * Variant that lets the SuperRecyclerView attach this adapter together with the datas; the key
     * is set beforehand so the first bind already uses it.
     */
    fun setDatasAndKey(rv:SuperRecyclerView, datas: List<Any>?, key: String){
        setKey(key)
        rv.setAdapter(this, datas)
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_search_chat

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any?) {
        val ivIcon = holder.getView(R.id.vIvPortrait) as ImageView
        val tvContent = holder.getView(R.id.vTvName) as TextView
        val tvDec = holder.getView(R.id.vTvDec) as TextView

        when(model){
            is RecentInfo -> {
                val glideHelper = GlideHelper.instance()
                glideHelper.loadCircle(ivIcon, model.avatarUrl)
                // Prefers the remark and falls back to the name only when the remark is null or
                // empty.
                var remarkName = model.remark
                if (remarkName.isNullOrEmpty()){
                    remarkName = model.name
                }

                if (!remarkName.isNullOrEmpty()){
                    TextSpan(tvContent, remarkName).setTextSpanColor(searchKey, R.color.cl_00AC96).text()
                }
                // With type 0 the description view gets setVisible(-1) and no message text; any
                // other type fills it with latestMsgData when that is non-empty.
                if (type == 0){
                    BaseUtils.setVisible(tvDec, -1)
                }else{
                    // 最近消息
                    val msgData = model.latestMsgData
                    if (msgData.isNotEmpty()){
                        BaseUtils.setVisible(tvDec, 1)
                        TextSpan(tvDec, msgData).setTextSpanColor(searchKey, R.color.cl_00AC96).text()
                    }
                }
            }
            is ContactModel -> {
                BaseUtils.setVisible(tvDec, -1)
                val name = model.name
                val glideHelper = GlideHelper.instance()
                glideHelper.loadCircle(ivIcon, model.icon?:"")
                if (!name.isNullOrEmpty()){
                    TextSpan(tvContent, name).setTextSpanColor(searchKey, R.color.cl_00AC96).text()
                }
            }
            is DepartModel ->{
                BaseUtils.setVisible(tvDec, -1)
                val name = model.name
                val glideHelper = GlideHelper.instance()
                glideHelper.load(ivIcon, R.drawable.ic_depart_defalut_head)
                if (!name.isNullOrEmpty()){
                    TextSpan(tvContent, name).setTextSpanColor(searchKey, R.color.cl_00AC96).text()
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {
        // Without an activity there is nothing to start from, so taps are ignored.
        if (act==null)return
        when(model){
            is RecentInfo -> {
                MessageAct.start(act, model.sessionKey)
            }
            is ContactModel ->{
                // A missing or non-numeric id becomes -1 before the session key is built; for
                // example "42" gives 42, while "abc" or null gives -1.
                val buddyIdInt = model.id?.toIntOrNull()?:-1
                // 1: single-chat session type
                PersonInfoAct.start(act, EntityChangeEngine.getSessionKey(buddyIdInt, 1))
            }
            is DepartModel ->{
                // Resets the shared group-user state before opening the department level, then
                // passes a new DepartModel that carries only the tapped id and name.
                GroupUserManager.instance().reset()
                RouterHelper.buildOrginLevel(act, DepartModel().apply {
                    id = model.id
                    name = model.name
                })
            }
        }

    }
}
