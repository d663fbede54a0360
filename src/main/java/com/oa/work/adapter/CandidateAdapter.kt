/*
 * Shows a five-column grid of approval candidates built from contacts, and turns them back into
 * JSON grouped by parent entry. notifyUser converts each ContactModel into a CandidateModel and
 * rebuilds the list. bindData picks how each tile looks and what a tap does from type, subType,
 * canAdd and parentId. Tapping an add tile opens a two-option BottomDialog that routes through
 * RouterHelper from the host activity. getData then collects every entry that has a parentId under
 * the canAdd entry whose value matches it.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.activity.JointlySignAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.dialog.BottomDialog
import kotlin.random.Random

class CandidateAdapter(val act: AbsActivity) : BaseAdapter<CandidateModel>() {

    /**
     * Sentinel tile marked by type -1, which bindData draws as the add button; the same instance
     * is reused on every rebuild.
     */
    private val addModel: CandidateModel by lazy {
        CandidateModel().apply {
            this.type = -1
        }
    }

    /**
     * Scratch list reused by getData, which clears it on each call, so it holds only the latest
     * result.
     */
    private val candidates: MutableList<List<CandidateModel>> by lazy {
        arrayListOf<List<CandidateModel>>()
    }

    var isModify = false
    /**
     * Filled when a canAdd tile is tapped, recording which entry and which adapter position opened
     * the dialog.
     */
    var parentModel: CandidateModel? = null
    var curPosition = 0

    /**
     * Any real change clears every item and leaves only the add tile, whether b is true or false;
     * an unchanged value leaves the list alone.
     */
    fun setModify(b: Boolean): CandidateAdapter {

        if (isModify == b) return this

        isModify = b

        clear()

        add(addModel)

        notifyDataSetChanged()

        return this

    }

    /**
     * Replaces all items; a null list leaves the adapter empty apart from the add tile when
     * isModify is set.
     */
    fun notifyUser(datas: List<ContactModel>?) {

        clear()

        datas?.forEachIndexed { i, t ->

            val model = CandidateModel().apply {
                // A type 8 contact can take children if it comes first or if its subType is 1,
                // missing or not numeric. For example, type 8 with subType "0" at index 2 keeps
                // the model's default canAdd, while subType "x" gives 1.
                if (i == 0 && t.type == 8) {
                    this.canAdd = 1
                } else if (t.type == 8 && (t.subType?.toIntOrNull() ?: 1) == 1) {
                    this.canAdd = 1
                }
                this.type = t.type ?: 1
                this.subType = t.subType?.toIntOrNull() ?: 1
                this.name = t.name
                this.value = t.id
                this.icon = t.icon
                // An id of "0" is replaced with a numeric string from the default Random,
                // plus 1000.
                if (value == "0") {
                    value = (Random.nextInt() + 1000).toString()
                }
            }

            this.add(model)

        }

        if (isModify) add(addModel)

        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_candidate
    }

    override fun onItemClickListener(View: View, position: Int, t: CandidateModel?) {

    }

    override fun bindData(holder: BaseViewHolder, position: Int, t: CandidateModel) {

        val vIvDel = holder.getView(R.id.vIvDel) as ImageView
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vIvNext = holder.getView(R.id.vIvNext) as ImageView

        // Holders are recycled, so the icon listener is cleared before any branch sets a new one.
        vIvIcon.setOnClickListener(null)

        // Only entries that hang under a parent get a delete button, which removes that entry
        // through notifyRemove.
        if (t.parentId?.isNotEmpty() == true) {
            BaseUtils.setVisible(vIvDel, 1)
            RxClick.click(vIvDel) {
                notifyRemove(t)
            }
        } else {
            BaseUtils.setVisible(vIvDel, -1)
        }

        // Add tile: no arrow or delete button, and a tap offers the two routing choices with
        // request codes 1 and 12.
        if (t.type == -1) {
            BaseUtils.setVisible(vIvNext, -1)
            BaseUtils.setVisible(vIvDel, -1)
            vTvName.text = "添加"
            vIvIcon.setImageResource(R.drawable.ic_add)
            RxClick.click(vIvIcon) {

                BottomDialog().setDatas(arrayOf("指定人员", "会签"))
                        .setonItemClickListener { v, key, value ->
                            when (value.toString()) {
                                "指定人员" -> {
                                    RouterHelper.builOrign(act, 1)
                                }
                                "会签" -> {
                                    RouterHelper.builOrignSelected(act, 12)
                                }
                            }

                        }
                        .show(act.supportFragmentManager, "ex")
            }

        } else {
            // A parent entry keeps its name but shows the add icon, so tapping it adds children
            // under this entry.
            if (t.canAdd == 1) {

                vTvName.text = t.name

                with(GlideHelper.instance()) {

                    this.load(vIvIcon, R.drawable.ic_add)
                }

                RxClick.click(vIvIcon) {
                    curPosition = position
                    parentModel = t
                    BottomDialog().setDatas(arrayOf("指定人员", "会签"))
                            .setonItemClickListener { v, key, value ->
                                when (value.toString()) {
                                    "指定人员" -> {
                                        RouterHelper.builOrign(act, 1)
                                    }
                                    "会签" -> {
                                        RouterHelper.builOrignSelected(act, 12)
                                    }
                                }

                            }
                            .show(act.supportFragmentManager, "1221")
                }
            } else {
                // Type 8 with subType 0 shows the default portrait instead of its own icon.
                if (t.type == 8 && t.subType == 0) {
                    vTvName.text = t.name
                    GlideHelper.instance().load(vIvIcon, R.drawable.tt_default_portrait)
                } else {
                    // Type 4 entries show a fixed label and flag, and a tap opens JointlySignAct
                    // with the entry's value.
                    if (t.type == 4) {
                        vTvName.text = "会签"
                        GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
                        RxClick.click(vIvIcon){
                            JointlySignAct.start(act,t.value)
                        }
                    } else {
                        vTvName.text = t.name
                        with(GlideHelper.instance()) {
                            this.loadCircle(vIvIcon, t.icon)
                        }
                    }

                }
            }

            BaseUtils.setVisible(vIvNext, 1)
            // The arrow after a tile is hidden on the last position, so arrows appear only between
            // items.
            if (position == datas.size - 1) {
                BaseUtils.setVisible(vIvNext, -1)
            } else {
                BaseUtils.setVisible(vIvNext, 1)
            }

        }
    }

    /**
     * Builds one list per canAdd entry, in list order, holding the entries whose parentId equals
     * that parent's value. For example, parents with values "5" and "7" and two children with
     * parentId "5" give [[c1,c2],[]]. Children that match no parent are left out.
     */
    fun getData(): String {

        val models = datas.filter {

            it.parentId.isNullOrEmpty().not()

        }

        val parents: List<CandidateModel> = datas.filter {

            it.canAdd == 1

        }

        candidates.clear()

        parents.forEach {
            val child = models.filter { i ->
                i.parentId == it.value
            }
            candidates.add(child)

        }


        return BaseUtils.toJson(candidates)

    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Five columns; with auto-expand off, a short last row is not stretched to fill the width.
        return GridLayoutHelper(5).apply {
            this.setAutoExpand(false)
            this.vGap = BaseUtils.getDimen(R.dimen.x10)
            this.marginLeft = BaseUtils.getDimen(R.dimen.x16)
            this.marginRight = BaseUtils.getDimen(R.dimen.x16)
        }
    }

}
