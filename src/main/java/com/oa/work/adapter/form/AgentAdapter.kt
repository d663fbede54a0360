/*
 * Lets a form row pick an agent: a click starts mFormAdapter.search under code 105 and, when its
 * callback gives 1, remembers the row. An AgentModel later posted on RxBus with code 105 fills
 * that row with jxsName and fills other rows, matched by exact label, with agent details. It then
 * redraws the list and forgets the row, and events that arrive with no remembered row are ignored.
 */
package com.oa.work.adapter.form

import android.view.View

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.AgentModel
import com.briverel.common.ui.model.FileModel
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class AgentAdapter(val act: AbsActivity, val mFormAdapter: FormAdapter) :
    ItemViewDelegateAdapter<FormModel>(false) {

    internal var selectedModel: FormModel? = null

    init {
        RxBus.instance().registerRxBus(act, 105) { model: AgentModel? ->
            val current = selectedModel ?: return@registerRxBus
            current.value = model?.jxsName
            selectedModel?.postValue = model?.jxsName
            // Every FormModel except delete_rowbox rows gets postValue copied from value,
            // including rows whose label matches none of the cases below.
            mFormAdapter.datas.forEach {
                if (it is FormModel) {
                    if(it.elType=="delete_rowbox")return@forEach
                    if (it.label == "隶属总部") it.value = model?.companyName
                    if (it.label == "机构名称") it.value = model?.orgName
                    if (it.label == "机构代码") it.value = model?.orgCode
                    if (it.label == "单位全称") it.value = model?.agentName
                    if (it.label == "信用代码") it.value = model?.creditCode
                    if (it.label == "手机号码") it.value = model?.telephone
                    if (it.label == "法人/负责人") it.value = model?.corporateName
                    if (it.label == "合同编号") it.value = model?.contractIdentifier
                    // The attachment row gets a one-element JSON list whose file name is the part
                    // of accountApply after the last slash, so "a/b/c.pdf" gives "c.pdf".
                    if (it.label == "附件") it.value = BaseUtils.toJson(listOf(FileModel().apply {
                        url = model?.accountApply
                        name = model?.accountApply?.substringAfterLast("/")
                    }))
                    if (it.label == "图片") it.value = BaseUtils.toJson(model?.idcardAttachList)
                    it.postValue = it.value
                }
            }
            notifyDataSetChanged()
            selectedModel = null
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return
        val view = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)

        view.setTitle(model.label)
        view.setHint(model.placeholder)
        view.setNotNull(model.isFilled ?: false)
        // Content comes straight from value, so fields filled by the RxBus handler appear after
        // notifyDataSetChanged.
        view.setContent(model.value)

        if (model.isHide == null || model.isHide != 1) {
            if (model.opType == null || model.opType != 3) BaseUtils.setVisible(view, 1)
            else BaseUtils.setVisible(view, -1)
        } else {
            BaseUtils.setVisible(view, -1)
        }

        RxClick.click(view) {
            // Any result other than 1 clears the shown content but leaves model.value and
            // selectedModel unchanged.
            mFormAdapter.search(model,105){result: Int ->
                if (result==1) selectedModel = model else view.setContent("")
            }
        }
    }
}
