/*
 * Shows picked contacts, roles or candidates in a five-column grid that ends with an "add" tile,
 * and converts the picked items back into names, ids or CandidateModel lists. The add tile is the
 * String type.toString(). Each notify method takes the tile out, appends the new items and puts
 * the tile back, so it stays last. The isAdd flag decides whether that tile may be added and
 * whether anything can be removed. Tapping the tile opens a picker chosen by type, and tapping a
 * delete icon passes that item to notifyRemove.
 */
package com.oa.work.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.activity.JointlySignAct
import com.briverel.common.ui.model.CandidateModel
import com.oa.work.model.ProcessModel
import com.oa.work.model.RoleModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.helper.router.RouterHelper

class ApproveAdapter(val act: AbsActivity, val type: Int, val mProcessModel: ProcessModel? = null): BaseAdapter<Any>() {
    /**
     * When false, add refuses every String, so the add tile is refused, and remove does nothing at
     * all.
     */
    var isAdd: Boolean = true
    /**
     * Runs after isAdd has been set to true, so the tile added here is accepted.
     */
    init {
        add(type.toString())  //先添加一个“+” 这个对象 作为一个点击事件
    }

    fun setAdd(add: Boolean): ApproveAdapter {
        if (isAdd == add){
            return this
        }
        isAdd = add
        // clear drops the picked items as well as the tile, so switching the flag either way
        // empties the list. With add false, the add on the next line is refused and the list stays
        // empty.
        clear()
        add(type.toString())
        notifyDataSetChanged()
        return this
    }

    /**
     * Only String models are filtered, so picked items are accepted whatever the flag is.
     */
    override fun add(model: Any) {
        if (isAdd || model !is String){
            super.add(model)
        }

    }

    override fun remove(model: Any) {
        if (isAdd){
            super.remove(model)
        }

    }

    /**
     * A null or empty list changes nothing. Items are appended without a duplicate check. Example:
     * [A, "1"] plus [B] becomes [A, B, "1"].
     */
    fun notifyDatas(list: List<ContactModel>?) {
        if (!list.isNullOrEmpty()) {
            remove(type.toString())//列表不为空 先移除“+” 添加完数据后再放到最后
            list.forEach {
                add(it)
            }
            add(type.toString())
            notifyDataSetChanged()
        }

    }

    /**
     * Same tile handling as notifyDatas, for CandidateModel items.
     */
    fun notifyCandidateDatas(list: List<CandidateModel>?) {
        if (!list.isNullOrEmpty()) {
            remove(type.toString())//列表不为空 先移除“+” 添加完数据后再放到最后
            list.forEach {
                add(it)
            }
            add(type.toString())
            notifyDataSetChanged()
        }

    }

    /**
     * Same tile handling as notifyDatas, for RoleModel items.
     */
    fun notifyRoleDatas(list: List<RoleModel>?) {
        if (!list.isNullOrEmpty()) {
            remove(type.toString())//列表不为空 先移除“+” 添加完数据后再放到最后
            list.forEach {
                add(it)
            }
            add(type.toString())
            notifyDataSetChanged()
        }

    }

    /**
     * Joins ContactModel names with commas and skips other item kinds. A null name adds an empty
     * entry, so "A" and null give "A,".
     */
    fun getNames(): String {
        val list = datas.filter { it is ContactModel }.map {
            (it as ContactModel).name?: ""
        }
        return TextUtils.join(",", list)
    }
    /**
     * Maps every item to a CandidateModel and skips the String tile. Roles become type 3 with
     * groupId as value, contacts keep their type (1 when null) with id as value, and candidates
     * pass through unchanged.
     */
    fun getData(): List<CandidateModel> {
        val list = mutableListOf<CandidateModel>()
        datas.forEach { it ->
            when(it){
                is RoleModel -> {
                    val item = CandidateModel().apply {
                        this.type = 3
                        this.name = it.name
                        this.value = it.groupId
                    }
                    list.add(item)
                }
                is ContactModel -> {
                    val item = CandidateModel().apply {
                        this.type = it.type ?:1
                        this.name = it.name
                        this.value = it.id
                    }
                    list.add(item)
                }
                is CandidateModel -> {
                    list.add(it)
                }
            }
        }
        return list
    }

    fun getIds(): String {
        // The tile counts toward size, so this early return fires only for a list that is truly
        // empty; a list holding only the tile also yields "" through the join below.
        if (datas.size < 1) {
            return ""
        }
        if(type == 0) {

            // A type 0 list whose process has actType "generalGroup" returns role group ids; every
            // other case returns contact ids, with null ids as empty entries.
            if (mProcessModel?.actType == "generalGroup"){
                val list = datas.filter { it is RoleModel }.map {
                    (it as RoleModel).groupId?: ""
                }
                return TextUtils.join(",", list)
            }
        }
        val list = datas.filter { it is ContactModel }.map {
            (it as ContactModel).id?: ""
        }

        return TextUtils.join(",", list)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_approved
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vIvNext = holder.getView<ImageView>(R.id.vIvNext)
        // A listener is set on each bind, carrying this position's model. The tile opens a picker
        // by type, and a type 4 contact opens JointlySignAct with its id.
        RxClick.click(vIvIcon) {
            if (model is String) {
                when (type) { //按类型进入不同的选择页
                    0 -> {
                            RouterHelper.builOrign(act, 1)
                    }
                    1 -> {
                        // Non-contacts, the tile included, map to "", so [c1, c2, "1"] gives
                        // "c1,c2,".
                        val list = datas.map {
                            if (it is ContactModel) it.id else ""
                        }
                        val ids = TextUtils.join(",", list)
                        RouterHelper.builOrignSelected(act,8,ids)

                        vIvNext.setImageResource(R.drawable.ic_add_1)
                    }
                }
            }
            else if (model is ContactModel){
                if (model.type == 4){
                    JointlySignAct.start(act, model.id)
                }
            }
        }
        when (type) {
            0 -> {
                vIvNext.setImageResource(R.drawable.ic_next)  //按类型显示下一步箭头 或者 +
            }
            1 -> {

                    vIvNext.setImageResource(R.drawable.ic_add_1)

            }
        }
        // Per the existing comments, -1 hides a view and 1 shows it, so the tile shows neither
        // arrow nor delete icon.
        if (model is String) {
            BaseUtils.setVisible(vIvNext, -1)
            BaseUtils.setVisible(vIvDel, -1)
            vTvName.text = "添加"
            vIvIcon.setImageResource(R.drawable.ic_add)
        } else {
            BaseUtils.setVisible(vIvNext, 1)
            BaseUtils.setVisible(vIvDel, 1)

            // While the tile is present it is the last item, so every picked item keeps its arrow.
            // Without the tile, the final picked item hides it.
            if (position == datas.size-1) {//最后一项不显示下一步
                BaseUtils.setVisible(vIvNext, -1)

            } else {
                BaseUtils.setVisible(vIvNext, 1)
            }
            if (model is ContactModel) {
                // A type 4 contact shows the jointly-sign flag and label instead of its avatar and
                // name.
                if (model.type != null && model.type == 4){
                    GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
                    vTvName.text = "[会签]"
                }else{
                    GlideHelper.instance().loadCircle(vIvIcon, model.icon)
                    vTvName.text = model.name  //头像名字
                }
                if (model.isSelected == 1) {  //已选定的不显示删除
                    BaseUtils.setVisible(vIvDel, -1)
                }

            }
            else if (model is RoleModel){
                vTvName.text = model.name  //头像名字
                GlideHelper.instance().loadCircle(vIvIcon, "")
            }
            else if (model is CandidateModel){
                vTvName.text = model.name  //头像名字
                GlideHelper.instance().loadCircle(vIvIcon, "")
            }
        }
        // Delete hands the bound model to notifyRemove. The tile's delete icon is hidden above.
        RxClick.click(vIvDel) {
            notifyRemove(model)
        }
    }

    /**
     * Left empty; taps are handled by the listeners set in bindData.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {

    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return GridLayoutHelper(5).apply { //每行5个
            setVGap(BaseUtils.getDimen(R.dimen.x10))
            setAutoExpand(false)
            marginLeft = BaseUtils.getDimen(R.dimen.x16)
            marginRight = marginLeft
        }
    }

}
