/*
 * Lets the user review and edit an approval chain before submitting it. The caller passes
 * candidate models, a hint text and a form id as intent extras. initView adjusts the candidates,
 * stacks four adapters into one list view, seeds the CC list from the shared newNoticeList and
 * registers RxBus listeners. Those listeners feed contact, role and manager picks back into the
 * adapters, while submit packs both adapters' data into an ApproveParam posted on event 88; the
 * screen closes when event 90 arrives.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.oa.work.R
import com.oa.work.adapter.ApproverAdapter
import com.oa.work.adapter.CCListParentAdapter
import com.oa.work.adapter.CCTitleAdapter
import com.oa.work.model.ReportToModel
import com.oa.work.model.RoleModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.dialog.BottomItemDialog
import com.briverel.common.widget.dialog.PromptDialog
import kotlinx.android.synthetic.main.act_candidate.*
import kotlin.random.Random

class CandidateAct : AbsActivity() {

    private val mApprovedTitleAdapter by lazy { TitleAdapter("审批人") }
    private val mCandidateAdapter by lazy { ApproverAdapter(this) }
    private val mCCListTitleAdapter by lazy { CCTitleAdapter(this) }
    private val mCCListAdapter by lazy { CCListParentAdapter(this).setModify(true) }

    /**
     * Null when no "data" extra was sent, which the safe calls below skip over.
     */
    private val data: ArrayList<CandidateModel>? by lazy { intent!!.getParcelableArrayListExtra("data") }
    private val hints: String by lazy { intent!!.getStringExtra("hints") ?: "" }
    private val formId: String by lazy { intent!!.getStringExtra("formId") ?: "" }

    companion object {
        /**
         * Shared across instances and read once in initView to prefill the CC list, so it must be
         * set before the activity starts.
         */
        var newNoticeList: List<CandidateModel>? = null //这个只是为了让抄送的数据共用

        fun start(ctx: AbsActivity, list: List<CandidateModel>?, hints: String?, formId: String?) {
            val intent = Intent(ctx, CandidateAct::class.java)
            // The cast needs the list to be an ArrayList at runtime, and its items must be
            // Parcelable to travel in the intent.
            intent.putParcelableArrayListExtra("data", list as ArrayList<out Parcelable>)
            intent.putExtra("hints", hints)
            intent.putExtra("formId", formId)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_candidate
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("审批人", "提交")

        vRvCandidate.addAdapter(mApprovedTitleAdapter)

        // A value of "0" becomes a random number from 1000 to 1999, e.g. nextInt giving 437 yields
        // "1437".
        data?.forEach { it ->
            if (it.value == "0") {
                it.value = (Random.nextInt(1000) + 1000).toString()
            }
        }
        //添加多个多人的标识
        data?.forEachIndexed { index, candidateModel ->
            if (index == 0 && candidateModel.type != null && candidateModel.type == 8) {
                candidateModel.canAdd = 1
            } else {
                if (candidateModel.type != null
                        && candidateModel.type == 8
                        && candidateModel.subType != null
                        && candidateModel.subType == 1) {
                    candidateModel.canAdd = 1
                }
            }
        }

        // Adapters show in the order they are added, and setAdapter runs only after all four are
        // in place.
        mCandidateAdapter.addAll(data)
        vRvCandidate.addAdapter(mCandidateAdapter)
        vRvCandidate.addAdapter(mCCListTitleAdapter)
        mCCListTitleAdapter.formId = formId
        vRvCandidate.addAdapter(mCCListAdapter)
        vRvCandidate.setAdapter()
        mCCListAdapter.notifyCandidateData(newNoticeList)

        setRxBus()

        //提示一次
        if (hints.isNotEmpty()) {
            val act = this
            val runnable = Runnable {
                PromptDialog(act)
                        .setContent(hints)
                        .isSingle()
                        .setRight("确定")
                        .show() }
            vRvCandidate.postDelayed(runnable, 200)
        }
    }

    override fun onTvRightClick() {
        submit()
    }

    /**
     * Called without an id from the toolbar, or with the manager picked in the event 89 dialog;
     * this screen stays open after posting.
     */
    private fun submit(assignManagerId: String? = null) {
        val param = ApproveParam()
        param.newNoticeStr = BaseUtils.toJson(mCCListAdapter.getData())
        param.assignManagerId = assignManagerId
        param.nextCandidates = mCandidateAdapter.getData()
        RxBus.instance().post(88, param)
    }

    private fun setRxBus() {
        // Picking a manager reruns submit with its id; the pick itself is not stored here.
        RxBus.instance().registerRxBus(this, 89) { it: List<ReportToModel> ->
            //只获取到当前点击的直属上级信息，并没有保存
            BottomItemDialog<ReportToModel>()
                    .setTitle("请选择直属上级")
                    .setDatas(it)
                    .setonItemClickListener { _, _, model ->
                        if (model != null) {
                            submit(model.id)
                        } }
                    .show(supportFragmentManager, "11") }
        RxBus.instance().registerRxBus(this, 90) { _: Int -> finish() }
        RxBus.instance().registerRxBus(this, 91) { list: List<ContactModel> ->
            if (mCandidateAdapter.datas.size > 8) {
                ToastUtils.showToast("审批人不能超过8个")
                return@registerRxBus
            }
            // Several contacts become one type 4 entry with names and ids comma-joined in matching
            // order, e.g. ids 1 and 2 give value "1,2".
            val ids = list.map { it.id }
            val names = list.map { it.name }
            val model = CandidateModel()
            model.type = 4
            model.name = TextUtils.join(",", names)
            model.value = TextUtils.join(",", ids)
            // The new entry gets the adapter's current parent and replaces the item at its current
            // position.
            model.parentId = mCandidateAdapter.parentModel?.value
            mCandidateAdapter.notifyItem(mCandidateAdapter.curPosition, model)
        }
        RxBus.instance().registerRxBus(this, 18) { it: ContactModel ->
            if (mCandidateAdapter.datas.size > 8) {
                ToastUtils.showToast("审批人不能超过8个")
                return@registerRxBus
            }
            val model = CandidateModel()
            // A contact without a type falls back to type 1.
            model.type = it.type ?: 1
            model.name = it.name
            model.value = it.id
            model.icon = it.icon
            model.parentId = mCandidateAdapter.parentModel?.value
            mCandidateAdapter.notifyItem(mCandidateAdapter.curPosition, model)
        }
        //抄送多人
        RxBus.instance().registerRxBus(this, 13) { it: List<ContactModel>? ->
            mCCListAdapter.notifyCCData(it)
        }
        //角色
        RxBus.instance().registerRxBus(this, 36) { it: RoleModel ->
            mCCListAdapter.notifyRoleData(it)
        }
        //重新发起的节点
        RxBus.instance().registerRxBus(this, 96) { it: CandidateModel ->
            if (mCCListAdapter.isFormAgain(it)) return@registerRxBus
            mCCListAdapter.notifyCandidateData(listOf(it))
        }
    }
}
