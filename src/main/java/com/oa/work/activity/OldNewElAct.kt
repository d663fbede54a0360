/*
 * Lets the user pick a department (type 1) or a contact (any other type) for a form, and hands the
 * pick back through RxBus code 96. Both modes load their rows through getOldNewElType with the
 * form id and type. A contact click tags the model, posts it and closes at once. A department
 * click only stores the model and opens RoleAct. The role then arrives on RxBus code 97, where its
 * name and id are copied onto the stored department before it is posted and the screen closes.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.adapter.OldNewElDepartAdapter
import com.oa.work.model.RoleModel
import com.oa.work.viewmodel.OldNewElVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.CandidateModel
import kotlinx.android.synthetic.main.act_old_new_el.*

class OldNewElAct : BaseActivity<OldNewElVM>() {

    companion object {
        fun start(act: AbsActivity, formId: String?, type: Int) {
            val i = Intent(act, OldNewElAct::class.java)
            i.putExtra("formId", formId)
            i.putExtra("type", type)
            act.startActivity(i)
        }
    }

    // This holds the department clicked before RoleAct opens. It stays null until a department row
    // is clicked, so the code 97 handler reaches it only through safe calls.
    private var departModel: CandidateModel? = null

    private val formId by lazy {
        intent?.getStringExtra("formId")
    }

    private val type by lazy {
        // Because of intent?., type is an Int?, so type == 1 and when (type) compare a nullable
        // value. With an intent present, a missing extra still gives 1.
        intent?.getIntExtra("type", 1)
    }

    private val mOldNewElDepartAdapter by lazy {
        OldNewElDepartAdapter()
    }
    private val mContactsAdapter by lazy {
        ContactsAdapter()
    }

    override fun getViewModel(): OldNewElVM {
        return LViewModelProviders(OldNewElVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_old_new_el
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = if (type == 1) "选择部门" else "选择联系人"
        mHeaderLayout?.setIvTitle(title)
        if (type != 1) {
            vRvContent.addAdapter(mContactsAdapter)
            mContactsAdapter.setOnItemClickListener { _, _, model ->
                if (model is CandidateModel) {
                    // type 5 with subType 2 marks a contact pick. The department path sets subType
                    // 1 instead, so the two picks posted on code 96 differ.
                    model.type = 5
                    model.subType = 2
                    RxBus.instance().post(96, model)
                    finish()
                }
            }
        } else {
            vRvContent.addAdapter(mOldNewElDepartAdapter)
            mOldNewElDepartAdapter.setOnItemClickListener { _, pos, model ->
                if (model is CandidateModel) {
                    departModel = model
                    // The department is not posted yet. It must wait for the role that comes back
                    // on code 97.
                    RoleAct.start(this,1)
                }
            }
        }
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
        // The role picked in RoleAct completes the selected department
        RxBus.instance().registerRxBus(this, 97) { it: RoleModel? ->
            departModel?.type = 5
            departModel?.subType = 1
            departModel?.groupName = it?.name
            departModel?.groupId = it?.id
            RxBus.instance().post(96, departModel)
            finish()
        }
    }

    override fun request() {
        mViewModel?.getOldNewElType(this.formId,type)
    }

    override fun setObserve() {
        // The list goes to the same adapter that initView added for this mode: the department
        // adapter for type 1, the contacts adapter otherwise.
        observe(mViewModel?.oldnewElList) { list ->
            when (type) {
                1 -> vRvContent.setAdapter(mOldNewElDepartAdapter, list)
                else -> vRvContent.setAdapter(mContactsAdapter, list)
            }
        }
    }

    inner class ContactsAdapter : BaseAdapter<CandidateModel>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_jointly_sign
        }

        /**
         * Each row shows the candidate's icon, loaded as a circle, and its name.
         */
        override fun bindData(holder: BaseViewHolder, position: Int, model: CandidateModel) {
            val vIvPortrait: ImageView = holder.getView(R.id.vIvPortrait) as ImageView
            val vTvName: TextView = holder.getView(R.id.vTvName) as TextView
            GlideHelper.instance().loadCircle(vIvPortrait, model.icon)
            vTvName.text = model.name
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: CandidateModel?) {

        }
    }
}
