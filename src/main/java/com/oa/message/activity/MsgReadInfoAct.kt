package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oa.message.R
import com.oa.message.fragment.MsgReadInfoFra
import com.oa.message.viewmodel.MsgReadInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.common.widget.viewpager.BaseVpAdapter
import kotlinx.android.synthetic.main.act_msg_read_info.*
import zcim.lib.DB.DBInterface

/**
 *@des 群信息接收人列表
 */
class MsgReadInfoAct : BaseActivity<MsgReadInfoViewModel>() {

    private val sessionKey by lazy { intent.getStringExtra("sessionKey") }

    private val readIds by lazy { intent.getStringExtra("readIds") }

    private val groupId by lazy { sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1 }

    override fun getViewModel(): MsgReadInfoViewModel? {
        return LViewModelProviders(MsgReadInfoViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_msg_read_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("消息接收人列表")
        val group = DBInterface.instance().queryGroupEntity(sessionKey)
        val ids = if (readIds.isNullOrEmpty()) listOf() else readIds!!.split(",")
        val res = ids.distinct()
        var yi = res.size
        val wei: Int

        val res2centerList = group?.userList
        val res2center = if (res2centerList.isNullOrEmpty()) {
            listOf()
        } else {
            res2centerList.split(",")
        }
        if (res2center.containsAll(res)) {
            yi = res.size
            wei = group?.let { it.getlistGroupMemberIds().size - 1 - yi } ?: 0
        } else {
            // only readers that are still members of the group count as read
            val daolist = res.filter { t -> res2center.contains(t) }
            yi = daolist.size
            wei = group?.let { it.getlistGroupMemberIds().size - 1 - yi } ?: 0
        }

        val fragments = ArrayList<Fragment>()
        val titles = mutableListOf("未读($wei)", "已读($yi)")
        titles.forEachIndexed { index, _ ->
            val fra = MsgReadInfoFra().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
            fragments.add(fra);
        }
        vVpContent.adapter = BaseVpAdapter(supportFragmentManager, fragments).apply {
            this.setTitles(titles)
        }
        vIndicator.bindCommon(vVpContent, 62)
    }


    override fun setObserve() {

    }

    companion object {
        fun start(act: AbsActivity, sessionKey: String?, readIds: String?) {
            val intent = Intent(act, MsgReadInfoAct::class.java)
            intent.putExtra("sessionKey", sessionKey ?: "")
            intent.putExtra("readIds", readIds ?: "")
            act.startActivity(intent)
        }
    }
}
