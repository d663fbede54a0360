/*
 * Wraps a single shared CCListNewAdapter in a vlayout section. The outer row binds a RecyclerView
 * with a FlexboxLayoutManager to that inner adapter. Every notify call is forwarded to the inner
 * adapter and then followed by refreshItem on this adapter. Reads such as getData and isFormAgain
 * also go to the inner adapter's stored items.
 */
package com.oa.work.adapter

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.oa.work.R
import com.oa.work.model.RoleModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import android.view.View

class CCListParentAdapter(val act: AbsActivity) : BaseAdapter<String>() {

    /**
     * Created on first use and reads isModify only at that moment, so setModify must be called
     * before any notify, getData, isFormAgain or bind call; later changes do not reach the inner
     * adapter.
     */
    private val mCCListNewAdapter by lazy { CCListNewAdapter(act).setModify(isModify) }

    var isModify: Boolean = false

    fun setModify(isModify: Boolean): CCListParentAdapter {
        this.isModify = isModify
        return this
    }

    fun notifyCCData(list: List<ContactModel>?) {
        mCCListNewAdapter.notifyCCData(list)
        refreshItem()
    }

    fun notifyCandidateData(list: List<CandidateModel>?) {
        mCCListNewAdapter.notifyCandidateData(list)
        refreshItem()
    }

    fun notifyRoleData(list: RoleModel?) {
        mCCListNewAdapter.notifyRoleData(list)
        refreshItem()
    }

    fun getData(): List<CandidateModel> {
        return mCCListNewAdapter.getData()
    }

    /**
     * Only stored CandidateModel items are checked, and both value and groupId must be equal: a
     * candidate with value x and groupId g matches a stored x with g, but not x with another
     * group. Contacts and roles never match.
     */
    fun isFormAgain(model: CandidateModel?): Boolean {
        val datas = mCCListNewAdapter.datas
        for (any in datas) {
            if (any is CandidateModel && any.value == model?.value && any.groupId == model?.groupId) {
                return true
            }
        }
        return false
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_cc_list_parent
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String) {
        val vRvContent = holder.getView<RecyclerView>(R.id.vRvContent)
        // A new layout manager is set on each bind, while the same inner adapter instance is
        // reused.
        vRvContent.layoutManager = FlexboxLayoutManager(act)
        vRvContent.adapter = mCCListNewAdapter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
            .apply {
                setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
                setMarginBottom(BaseUtils.getDimen(R.dimen.x10))
            }
    }
}
