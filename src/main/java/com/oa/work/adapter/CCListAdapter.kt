/*
 * Shows a mixed list of ContactModel, CandidateModel and RoleModel entries as a five-column grid,
 * with a String "add" entry kept last while the list is editable. Callers feed data through the
 * notify methods: contacts and roles are checked by id against entries already held, and the add
 * entry is taken out and put back so new items land before it. getData turns every entry back into
 * a CandidateModel list, and the add entry itself is skipped. Each row's delete icon removes it
 * through notifyRemove, and the add entry's icon opens a three-option bottom dialog.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.oa.work.R
import com.oa.work.activity.RoleAct
import com.oa.work.model.RoleModel
import com.oa.work.widget.OldNewElChoicePopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.dialog.BottomDialog

/**
 * Items are typed as Any, so both bindData and getData branch on the runtime class of each entry.
 */
class CCListAdapter(val act: AbsActivity) : BaseAdapter<Any>() {
    // Trailing "add" entry shown while the list is editable
    private var addStr = "添加"
    var isModify: Boolean = false

    var formId: String? = null
    var userIds: String? = null

    /**
     * Built lazily on first use and reused afterwards; the popup is shown with
     * isDestroyOnDismiss(false), so the same instance can be opened again.
     */
    private val mOldNewElChoicePopup by lazy { OldNewElChoicePopup(act) }

    /**
     * Switching mode clears every entry and leaves only the add entry, even when switching to
     * false. A repeated call with the same value returns early and keeps the data.
     */
    fun setModify(modify: Boolean): CCListAdapter {
        if (isModify == modify) return this
        isModify = modify
        clear()
        add(addStr)
        notifyDataSetChanged()
        return this
    }

    fun notifyCCData(data: List<ContactModel>?) {
        val models: List<Any> = datas
        val models1 = mutableListOf<String?>()
        for (model in models.filterIsInstance<ContactModel>()) {
            models1.add(model.id)
        }

        // Skip contacts that are already in the list
        var list = data
        // The id filter is only applied when contacts are already present. Example: held ids [a,
        // b] and incoming [b, c] add only c. Duplicates inside the incoming list itself are not
        // filtered.
        if(models1.isNotEmpty()) list = data?.filter { it.id !in models1 }

        if (!list.isNullOrEmpty()) {
            // Removing and re-adding the add entry keeps it last, after the new items.
            if (isModify) remove(addStr)
            addAll(list)
            if (isModify) add(addStr)
        }
        notifyDataSetChanged()
    }

    fun notifyCandidateData(data: List<CandidateModel>?) {

        // Candidates are appended without any id check, unlike contacts and roles.
        if (!data.isNullOrEmpty()) {
            if (isModify) remove(addStr)
            addAll(data)
            if (isModify) add(addStr)
        }
        notifyDataSetChanged()
    }

    fun notifyRoleData(data: RoleModel?) {
        val models: List<Any> = datas
        val models1 = mutableListOf<String?>()
        for (model in models.filterIsInstance<RoleModel>()) {
            models1.add(model.id)
        }

        var model = data
        // A null role also yields null here, so both a null input and a role whose id is already
        // held add nothing.
        if(model?.id in models1) model = null

        if (model!=null) {
            if (isModify) remove(addStr)
            add(model)
            if (isModify) add(addStr)
            // Unlike the other notify methods, the view is refreshed only when a role was actually
            // added.
            notifyDataSetChanged()
        }
    }

    fun getData(): List<CandidateModel> {
        val data = arrayListOf<CandidateModel>()
        datas.forEach {
            when (it) {
                is RoleModel -> {
                    data.add(CandidateModel().apply {
                        // Roles are exported with type 3 and their id as value.
                        type = 3
                        name = it.name
                        value = it.id
                    })
                }
                is ContactModel -> {
                    data.add(CandidateModel().apply {
                        // A contact with a null type is exported with type 1.
                        type = it.type ?: 1
                        name = it.name
                        value = it.id
                    })
                }
                is CandidateModel -> {
                    // This assignment also changes the held entry's type before the copy is taken.
                    it.type = it.type ?: 1
                    data.add(it.copy())
                }
            }
        }
        return data
    }


    override fun onCreateLayoutHelper(): LayoutHelper {
        // setAutoExpand(false) keeps a short last row at the five-column width instead of
        // stretching its cells.
        val helper = GridLayoutHelper(5)
        helper.setAutoExpand(false)
        helper.vGap = BaseUtils.getDimen(R.dimen.x10)
        helper.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        helper.setMarginRight(BaseUtils.getDimen(R.dimen.x16))
        return helper
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_cc_list

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vIvNext = holder.getView<ImageView>(R.id.vIvNext)
        // Rows are recycled, so both icons are reset for every entry; only the add entry switches
        // them with -1.
        BaseUtils.setVisible(vIvNext, 1)
        BaseUtils.setVisible(vIvDel, 1)
        // Clears any click handler left on a recycled icon by the add entry, so only the add entry
        // opens the dialog.
        vIvIcon.setOnClickListener(null)
        when (model) {
            is ContactModel -> {
                vTvName.text = model.name
                GlideHelper.instance().loadCircle(vIvIcon, model.icon)
            }
            is CandidateModel -> {
                vTvName.text = model.name
                // A candidate whose value is "3" shows the flag drawable, as roles do, instead of
                // a circular avatar.
                if (model.value == "3") {
                    GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
                } else {
                    GlideHelper.instance().loadCircle(vIvIcon, model.icon)
                }
            }
            is RoleModel -> {
                vTvName.text = model.name
                GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
            }
            is String -> {
                BaseUtils.setVisible(vIvNext, -1)
                BaseUtils.setVisible(vIvDel, -1)
                vTvName.text = model
                GlideHelper.instance().load(vIvIcon, R.drawable.ic_add)

                RxClick.click(vIvIcon) {
                    BottomDialog()
                            .setDatas("指定人员", "指定角色", "表单字段").setonItemClickListener { _, _, o ->
                                when (o.toString()) {
                                    "指定人员" -> {
                                        RouterHelper.builOrignSelected(act, 8)
                                    }
                                    "指定角色" -> {
                                        RoleAct.start(act)
                                    }
                                    "表单字段" -> {
                                        XPopup.Builder(act)
                                                .hasShadowBg(true)
                                                .isThreeDrag(false)
                                                .isDestroyOnDismiss(false)
                                                .popupPosition(PopupPosition.Right)
                                                .asCustom(mOldNewElChoicePopup)
                                                .show()
                                    }
                                }
                            }.show(act.supportFragmentManager, "b")
                }
            }
        }

        // This handler is also set on the add entry, whose delete icon was switched with -1 above.
        RxClick.click(vIvDel) {
            notifyRemove(model)
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {

    }
}
