/*
 * Shows the users of one journal. Depending on the "type" extra, these are the users who read it
 * or the users who did not. start puts the journal id and the type into the intent. initView sets
 * the title and the adapter and then calls request, which asks the view model for the journal by
 * id. When mJournalInfo emits, the observer fills the list with readUserList or notReadUserList.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle

import com.oa.work.R
import com.oa.work.adapter.JournalReadAdapter
import com.oa.work.viewmodel.JournalDetViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import kotlinx.android.synthetic.main.act_journal_read.*

class JournalReadAct : BaseActivity<JournalDetViewModel>() {


    companion object {
        /**
         * type defaults to 1 here, and the lazy field reads it back with the same default. So both
         * an omitted argument and a missing extra give the read list.
         */
        fun start(act: AbsActivity, id: String?, type: Int = 1) {
            val i = Intent(act, JournalReadAct::class.java)
            i.putExtra("id", id)
            i.putExtra("type", type)
            act.startActivity(i)
        }
    }


    private val mJournalReadAdapter by lazy {
        JournalReadAdapter(this)
    }

    private val id by lazy {
        intent.getStringExtra("id")
    }

    private val type by lazy {
        intent.getIntExtra("type", 1)
    }


    override fun getViewModel(): JournalDetViewModel {
        return LViewModelProviders(JournalDetViewModel::class.java)
    }


    override fun getLayoutId(): Int {
        return R.layout.act_journal_read
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = if (type == 1) "已读人员列表" else "未读人员列表"
        mHeaderLayout?.setIvTitle(title)
        vRvContent.addAdapter(mJournalReadAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.reqJournalInfo(id)
    }

    override fun setObserve() {
        observe(mViewModel?.mJournalInfo){
            val list = if (type == 1) it.readUserList else it.notReadUserList
            vRvContent.setAdapter(mJournalReadAdapter,list)
        }
    }
}
