/*
 * Lets the user pick members for a group from an organization's contacts and posts the chosen list
 * back over RxBus. The org id and name come from the launch intent, and contacts are requested
 * through the view model. The observer drops the logged-in user, preselects group managers and
 * fills the main list. A search field filters that list into a second adapter, and toggles made
 * there are copied back by id. Edits from PreSelectedAct arrive on RxBus code 20 and are
 * re-applied to both lists, while confirming posts the selection on code 19.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.oa.cloud.R
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.viewmodel.GroupInnerSelectedViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.activity.PreSelectedAct
import com.briverel.common.ui.adapter.DepartMemberAdapter
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.common.ItemInputSearchLayout
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.common.widget.textview.TextViewDrawable

class GroupInnerSelectedAct : BaseActivity<GroupInnerSelectedViewModel>() {

    /**
     * Null when the intent lacks the extra; the name view then gets null text, and request() asks
     * for an empty org id.
     */
    private val mCloudDiskModel: CloudDiskModel? by lazy { intent.getParcelableExtra("diskModel") as CloudDiskModel? }
    private val mDepartMemberAdapter: DepartMemberAdapter by lazy { DepartMemberAdapter() }
    private val mSearchAdapter: DepartMemberAdapter by lazy { DepartMemberAdapter() }
    private val searchList: MutableList<ContactModel> by lazy { mutableListOf<ContactModel>() }

    companion object {
        /**
         * The model must be Parcelable to fit putExtra, and it is read back under the same
         * "diskModel" key.
         */
        fun start(act: AbsActivity, model: CloudDiskModel?) {
            act.startActivity(Intent(act, GroupInnerSelectedAct::class.java).apply {
                putExtra("diskModel", model)
            })
        }
    }

    override fun getViewModel(): GroupInnerSelectedViewModel =
        LViewModelProviders(GroupInnerSelectedViewModel::class.java) as GroupInnerSelectedViewModel
    override fun getLayoutId(): Int = R.layout.act_group_inner_selected

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setTitleTv("添加组内成员", "取消")
        findViewById<TextView>(R.id.vTvName).text = mCloudDiskModel?.orgName
        findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(mDepartMemberAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter()
        mDepartMemberAdapter.setOnItemClickListener { _, _, data ->
            if (data is ContactModel && data.isSelected in 0..1) {
                data.isSelected = if (data.isSelected != 0) 0 else 1
                mDepartMemberAdapter.notifyDataSetChanged()
                // The count label always reads the main adapter's selection, so it is refreshed
                // after every flag change.
                countChange()
            }
        }
        RxClick.click(this, findViewById<TextViewDrawable>(R.id.vTvSelectedCount)) { onClick(it) }
        RxClick.click(this, findViewById<TextView>(R.id.vTvOk)) { onClick(it) }
        setUiLoadLayout()
        request()
        setRxBus()
        initSearch()
    }

    private fun initSearch() {
        findViewById<ItemInputSearchLayout>(R.id.vLySearch).setOnSearch(this) { key ->
            if (key.isEmpty()) {
                BaseUtils.setVisible(findViewById<SuperRecyclerView>(R.id.vRvSearch), -1)
            } else {
                BaseUtils.setVisible(findViewById<SuperRecyclerView>(R.id.vRvSearch), 1)
                searchList.clear()
                // A case-sensitive substring match; items with a null name never match.
                searchList.addAll(mDepartMemberAdapter.datas.filter { it.name?.contains(key) == true })
                mSearchAdapter.clear()
                mSearchAdapter.notifyItems(searchList)
            }
        }
        findViewById<SuperRecyclerView>(R.id.vRvSearch).addAdapter(mSearchAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvSearch).setAdapter()
        mSearchAdapter.setOnItemClickListener { _, _, data ->
            if (data is ContactModel) {
                // Unlike the main list, there is no range check here, so any non-zero flag becomes
                // 0.
                data.isSelected = if (data.isSelected == 0) 1 else 0
                mSearchAdapter.notifyDataSetChanged()
                // Copies the new flag to every main-list item with the same id, so the count and
                // the confirm action, which read only the main adapter, see the change.
                mDepartMemberAdapter.datas.forEach {
                    if (it.id == data.id) {
                        it.isSelected = data.isSelected
                    }
                }
                mDepartMemberAdapter.notifyDataSetChanged()
                countChange()
            }
        }
    }

    private fun searchRxBus() {
        // Search results are resynced only while the search list is shown.
        if (BaseUtils.isVisible(findViewById<SuperRecyclerView>(R.id.vRvSearch))) {
            val ids = mDepartMemberAdapter.selected.map { it.id ?: "" }
            for (data in mSearchAdapter.datas) {
                // A null id becomes the string "null", which does not match the "" used for null
                // selected ids.
                if (ids.contains(data.id.toString())) {
                    data.isSelected = 1
                } else {
                    data.isSelected = 0
                }
            }
            mSearchAdapter.notifyDataSetChanged()
        }
    }

    override fun onTvRightClick() {
        finish()
    }

    override fun request() {
        mViewModel?.reqContacts(mCloudDiskModel?.orgId ?: "")
    }

    private fun setRxBus() {
        // Code 20 matches the code handed to PreSelectedAct in onClick. The received list replaces
        // the whole selection, so items missing from it, managers included, are cleared.
        RxBus.instance().registerRxBus(this, 20) { contactList: List<ContactModel> ->
            val ids = contactList.map { it.id ?: "" }
            for (data in mDepartMemberAdapter.datas) {
                if (ids.contains(data.id)) {
                    data.isSelected = 1
                } else {
                    data.isSelected = 0
                }
            }
            mDepartMemberAdapter.notifyDataSetChanged()
            searchRxBus()
            countChange()
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mContactList) { list ->
            val contacts = list?.filter { contact -> contact.id != LoginHelper.instance().id }
            // Group managers are preselected
            val groupManagerIds = mCloudDiskModel?.groupManagerIds?.split(",") ?: listOf()
            // Flags are only set to 1 here. For example, with managers "a,b", contacts a and b
            // start selected, and any flags the others already carry stay as they are.
            contacts?.forEach { contact ->
                if (groupManagerIds.contains(contact.id)) {
                    contact.isSelected = 1
                }
            }
            findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(mDepartMemberAdapter, contacts)
            // Runs after the list is filled so the label counts the preselected managers.
            countChange()
        }
    }

    fun countChange() {
        findViewById<TextViewDrawable>(R.id.vTvSelectedCount).text = "已选择：${mDepartMemberAdapter.selected.size}人"
    }

    private fun onClick(view: View) {
        val selected = mDepartMemberAdapter.selected
        when (view) {
            findViewById<View>(R.id.vTvSelectedCount) -> {
                if (selected.isEmpty()) {
                    ToastUtils.showToast("请选择成员")
                    return
                }
                val ids = selected.map { it.id ?: "" }
                // Passes the ids as one comma-joined string, for example "a,b".
                PreSelectedAct.start(this@GroupInnerSelectedAct, TextUtils.join(",", ids), 20)
            }
            findViewById<View>(R.id.vTvOk) -> {
                val selectedResult = mDepartMemberAdapter.selected
                when {
                    selected.isEmpty() -> ToastUtils.showToast("请选择成员")
                    // With 6 members selected, the toast shows and the screen stays open.
                    selected.size > 5 -> ToastUtils.showToast("组内成员最多添加5人")
                    else -> {
                        // The selection is posted on code 19 only when it holds between 1 and 5
                        // members.
                        RxBus.instance().post(19, selectedResult)
                        finish()
                    }
                }
            }
        }
    }
}
